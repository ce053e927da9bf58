// Stand-in for the offerwall SDK (not served): a source of ads, tabs and placements that answers through callbacks.
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag

interface AdDataSource {
    interface LoadAdListCallback {
        fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>)

        fun onDataNotAvailable(throwable: Throwable)
    }

    interface LoadAdListCallback2 {
        fun onAdListLoaded(adList: List<Ad>, tags: List<Tag>)
    }

    interface GetAdCallback {
        fun onAdLoaded(ad: Ad?)

        fun onDataNotAvailable(throwable: Throwable)
    }

    interface LoadPlacementListCallback {
        fun onPlacementListLoaded(placementList: List<Placement>)

        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getAdList(from: String, callback: LoadAdListCallback)

    fun getAd(adId: Int, from: String, callback: GetAdCallback)

    fun getCachedAdList(tabSlug: String, callback: LoadAdListCallback2)

    fun getPlacementList(callback: LoadPlacementListCallback)
}
