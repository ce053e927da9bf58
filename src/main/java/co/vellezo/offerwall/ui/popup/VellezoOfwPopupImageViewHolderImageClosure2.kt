/*
 * A no-argument function that looks up the popup image view by id inside the given view each time
 * it is invoked.
 */
package co.vellezo.offerwall.ui.popup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import co.vellezo.offerwall.R

internal class VellezoOfwPopupImageViewHolderImageClosure2(private val view: View) : () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView =
        view.findViewById(R.id.vellezo_ofw_popup_image_view)
}
