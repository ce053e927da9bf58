/*
 * Looks up the banner subtitle under the given root view on each call and returns it typed as an
 * AppCompatTextView.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import co.vellezo.offerwall.R

internal class VellezoOfwBannerAdViewHolderSubTitleClosure2(private val view: View) : Function0<AppCompatTextView> {
    override fun invoke(): AppCompatTextView {
        return view.findViewById(R.id.ofw_banner_sub_title)
    }
}
