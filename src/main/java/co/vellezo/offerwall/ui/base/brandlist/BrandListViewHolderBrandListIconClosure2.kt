/*
 * Finds the list_icon image view under the held view, repeating the id search each time it is
 * invoked.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import co.vellezo.offerwall.R

internal class BrandListViewHolderBrandListIconClosure2(private val view: View) : (() -> AppCompatImageView) {
    override fun invoke(): AppCompatImageView = view.findViewById(R.id.list_icon)
}
