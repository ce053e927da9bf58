/*
 * Looks up the banner image under the given root view on each call and returns it typed as an
 * AppCompatImageView.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import co.vellezo.offerwall.R

internal class VellezoOfwBannerImageViewHolderImageClosure2(private val view: View) : Function0<AppCompatImageView> {
    override fun invoke(): AppCompatImageView {
        return view.findViewById(R.id.ofw_banner_image)
    }
}
