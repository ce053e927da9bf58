/*
 * Looks up the brand_description text view inside the given view on every call, without caching.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import co.vellezo.offerwall.R

internal class BrandBannerViewHolderBrandDescriptionClosure2(val view: View) : () -> AppCompatTextView {
    override fun invoke() = view.findViewById<AppCompatTextView>(R.id.brand_description)
}
