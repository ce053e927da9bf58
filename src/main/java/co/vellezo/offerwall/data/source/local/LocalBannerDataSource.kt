/*
 * Defines a banner store that can be read, replaced and cleared, with a check for whether anything
 * has been saved.
 */
package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.Banners

interface LocalBannerDataSource {
    fun isNull(): Boolean

    fun getBanners(): List<Banner>

    fun saveBanners(banners: Banners)

    fun clear()
}
