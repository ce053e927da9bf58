/*
 * Finds the list_title text view under the held view, repeating the id search each time it is
 * invoked.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import co.vellezo.offerwall.R

internal class BrandListViewHolderBrandListTitleClosure2(private val view: View) : (() -> AppCompatTextView) {
    override fun invoke(): AppCompatTextView = view.findViewById(R.id.list_title)
}
