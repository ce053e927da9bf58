/*
 * Keeps ads, tabs and placements in memory and stores publisher app configs as JSON in shared
 * preferences. Saving an ad or placement list first copies over the priority of any entry with the
 * same id already cached, then replaces the old contents. saveAdList also drops ads not visible
 * for the current gender and birth year. Every ad read goes through getSortedList, and tab lookups
 * filter that list by the tab's id unless the tab's slug is "all".
 */
package co.vellezo.offerwall.data.source.local

import util.ColorUtils
import io.reactivex.Observable
import android.content.SharedPreferences
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.PubAppConfig
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.LocalAdDataSource
import com.google.gson.Gson

class MemoryCacheAdDataSource : LocalAdDataSource {
    /**
     * Created on first access, so the application context must be non-null by then or the !!
     * assertion throws.
     */
    private val pref: SharedPreferences by lazy { ColorUtils.getPreferences(VellezoInternal.getApplicationContext()!!) }

    /**
     * Keyed by ad id, so saving an ad with an existing id replaces the earlier entry.
     */
    var cachedAdList = LinkedHashMap<Int, Ad>()

    private var cachedTabList: List<Tab> = mutableListOf()

    var cachedPlacementList: List<Placement> = mutableListOf()

    override fun isEmpty() = cachedAdList.isEmpty()

    override fun isPlacementEmpty() = cachedPlacementList.isEmpty()

    override fun getAds(): Ads {
        return Ads(getSortedList(), cachedTabList)
    }

    override fun getAdList(
        from: String,
        callback: AdDataSource.LoadAdListCallback
    ) {
        callback.onAdListLoaded(getSortedList(), cachedTabList)
    }

    override fun getCachedAdList(
        tabSlug: String,
        callback: AdDataSource.LoadAdListCallback2
    ) {
        // If no tab has this slug, the callback is never invoked.
        cachedTabList.firstOrNull { it.slug == tabSlug }?.let { tab ->
            callback.onAdListLoaded(
                getSortedList().filter { tab.slug == "all" || it.tabId == tab.id },
                tab.tagList
            )
        }
    }

    override fun getCachedAdList(tabSlug: String): Observable<Pair<List<Ad>, List<Tag>>> {
        cachedTabList.firstOrNull { it.slug == tabSlug }?.let { tab ->
            return Observable.just(
                Pair(
                    getSortedList().filter { tab.slug == "all" || it.tabId == tab.id },
                    tab.tagList
                )
            )
        }
        return Observable.empty()
    }

    override fun getAdListWithSync(): List<Ad> = getSortedList()

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        callback.onPlacementListLoaded(cachedPlacementList)
    }

    /**
     * Sorts by priority descending, then by completed ascending. Because sortedWith is stable, ads
     * with the same completed value keep their priority order. For example, priorities 5, 3 and 1,
     * where only the 5 ad has the higher completed value, come out as 3, 1, 5.
     */
    fun getSortedList() = cachedAdList.values.sortedWith(PRIORITY_DESC).sortedWith(COMPLETE)

    override fun getPubAppConfigs(): List<PubAppConfig> {
        return ColorUtils.loadPubAppConfigs(pref)
    }

    override fun setPubAppConfigs(configs: List<PubAppConfig>): Boolean {
        return ColorUtils.saveString(pref, "pub_app_configs", Gson().toJson(configs))
    }

    override fun getAd(
            adId: Int,
            from: String,
            callback: AdDataSource.GetAdCallback
    ) {

    }

    override fun saveAdList(adList: List<Ad>) {
        // Must run before clear, because it reads the priorities still held in cachedAdList.
        val adjusted = adjustPriority(adList)
        cachedAdList.clear()
        adjusted.forEach {
            if (it.isVisible(VellezoInternal.params.gender, VellezoInternal.params.birthYear)) {
                saveAd(it)
            }
        }
    }

    override fun saveAd(ad: Ad) {
        cachedAndPerform(ad) {
        }
    }

    override fun savePlacementList(placementList: List<Placement>) {
        placementList.map {
            // Priorities come from the previously cached placement with the same slug, so a
            // placement with a new slug keeps its incoming priorities.
            Placement(it.name, it.slug, adjustPriority(it.ads, cachedPlacementList.firstOrNull { _it -> _it.slug == it.slug }?.ads))
        }.run {
            cachedPlacementList = this
        }
    }

    override fun saveTabList(tabList: List<Tab>?): String {
        tabList?.let {
            cachedTabList = it
            // Returns the slug of the last selected tab, or "all" when none is selected; a null
            // list leaves the cached tabs unchanged.
            return it.lastOrNull { it.selected }?.slug ?: "all"
        }
        return "all"
    }

    fun cachedAndPerform(ad: Ad, perform: (Ad) -> Unit) {
        cachedAdList[ad.id] = ad
        perform(ad)
    }

    /**
     * Empties only the ads; tabs and placements stay cached.
     */
    override fun clear() {
        cachedAdList.clear()
    }

    // Carries over the priority of ads already in the cache
    private fun adjustPriority(adList: List<Ad>): List<Ad> {
        return adList.map { ad ->
            cachedAdList[ad.id]?.let { cached ->
                ad.priority = cached.priority
            }
            ad
        }
    }

    /**
     * Performs the same carry-over against a given list, changing the incoming ads in place and
     * returning them in their original order.
     */
    private fun adjustPriority(newAdList: List<Ad>, cachedAdList: List<Ad>?): List<Ad> {
        return newAdList.fold(mutableListOf()) { acc, ad ->
            acc.apply {
                cachedAdList?.firstOrNull { it.id == ad.id }?.let { cached ->
                    ad.priority = cached.priority
                }
                add(ad)
            }
        }
    }

    private val PRIORITY_DESC = Comparator<Ad> { o1, o2 -> o2.priority.compareTo(o1.priority) } // desc
    private val COMPLETE = Comparator<Ad> { o1, o2 -> (o1.completed).compareTo(o2.completed) } // asc
}
