// Stand-in for the offerwall SDK (not served): the in-memory cache of what the server sent.
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.PubAppConfig
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import io.reactivex.Observable

interface LocalAdDataSource : AdDataSource {
    fun isEmpty(): Boolean

    fun isPlacementEmpty(): Boolean

    fun getAds(): Ads

    fun getCachedAdList(tabSlug: String): Observable<Pair<List<Ad>, List<Tag>>>

    fun getAdListWithSync(): List<Ad>

    fun getPubAppConfigs(): List<PubAppConfig>

    fun setPubAppConfigs(configs: List<PubAppConfig>): Boolean

    fun saveAdList(adList: List<Ad>)

    fun saveAd(ad: Ad)

    fun savePlacementList(placementList: List<Placement>)

    /** Returns the slug of the tab to select. */
    fun saveTabList(tabList: List<Tab>?): String

    fun clear()
}
