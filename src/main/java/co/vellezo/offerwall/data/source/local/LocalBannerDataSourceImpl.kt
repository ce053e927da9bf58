/*
 * Caches banners in memory, sorting them by descending priority when saved; getBanners returns an
 * empty list before the first save and after clear.
 */
package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.Banners

class LocalBannerDataSourceImpl : LocalBannerDataSource {

    private var cacheBanners: List<Banner>? = null

    /**
     * True before any save and after clear, so callers can tell an unfilled cache from a saved
     * empty list.
     */
    override fun isNull() = cacheBanners == null

    override fun getBanners(): List<Banner> {
        return cacheBanners ?: emptyList()
    }

    override fun saveBanners(banners: Banners) {
        cacheBanners = banners.banners.sortedWith(PRIORITY_DESC)
    }

    override fun clear() {
        cacheBanners = null
    }

    companion object {
        private val PRIORITY_DESC = Comparator<Banner> { banner1, banner2 -> banner2.priority.compareTo(banner1.priority) } // desc
    }
}
