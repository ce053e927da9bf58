/*
 * Looks up the brand_icon_image image view inside the given view on every call, without caching.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import co.vellezo.offerwall.R

internal class BrandBannerViewHolderBrandIconImageClosure2(val view: View) : () -> AppCompatImageView {
    override fun invoke() = view.findViewById<AppCompatImageView>(R.id.brand_icon_image)
}
