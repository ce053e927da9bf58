/*
 * Serves offerwall ads, tabs, placements, banners and popups by choosing between local stores and
 * remote sources. Each read takes the local path when the store has data and the dirty flags and
 * remote expiry allow it. Otherwise it fetches remotely, saves tabs and ads, recomputes
 * per-reward-type totals into preferences, and then answers from the local store. When
 * call-to-action is enabled in the web view params, list and pager results are zipped with banners
 * or popups and turned into display entities that only keep items whose campaign ad passes the
 * visibility rules. The two dirty flags are shared state: clearAll sets both, and successful
 * remote loads reset each one.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.BannerDisplayType
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.ListEntity
import co.vellezo.offerwall.data.ListPagerEntity
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Popup
import co.vellezo.offerwall.data.PopupDisplayType
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.ShowStatus
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.toAdBannerEntity
import co.vellezo.offerwall.data.toAdPopupEntity
import co.vellezo.offerwall.data.toImageBannerEntity
import co.vellezo.offerwall.data.toImagePopupEntity
import co.vellezo.offerwall.data.source.local.LocalBannerDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSource
import co.vellezo.offerwall.utils.RewardTypeRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class AdRepository(
    private var localDataSource: LocalAdDataSource,
    private var remoteDataSource: RemoteAdDataSource,
    private val localBannerDataSource: LocalBannerDataSource,
    private val remoteLogicListDataSource: RemoteLogicListDataSource
) : AdDataSource {

    /**
     * Forces the next ad read to go remote. It starts false, so until clearAll runs, only remote
     * expiry or an empty local store triggers a refetch; a successful remote load resets it.
     */
    private var cacheIsDirty = false

    /**
     * Starts true, so the first placement request always goes remote even when the local store
     * already holds placements.
     */
    private var placementCacheIsDirty = true

    /**
     * The result always reaches the caller through the callback: from the remote path after it has
     * saved and re-read locally, or directly from the local store.
     */
    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        if (localDataSource.isEmpty()) {
            // Local data source has not been initiated. Fetch data from remote data source.
            getAdListFromRemoteDataSouce(from, callback)
            return
        }
        if (getCacheIsDirty()) {
            // Cache is set to dirty. Fetch data from remote data source.
            getAdListFromRemoteDataSouce(from, callback)
            return
        } else {
            // Request from local storage
            localDataSource.getAdList(from, callback)
        }
    }

    /**
     * Both branch conditions are checked when this method is called, not on subscription. The
     * local branch reads localDataSource.getAds() immediately and wraps that snapshot with just.
     */
    fun getAds(from: String): Observable<Ads> {
        return if (localDataSource.isEmpty()) {
            // Local data source has not been initiated. Fetch data from remote data source.
            getAdsRemoteDataSource(from)
        }
        else if (getCacheIsDirty()) {
            // Cache is set to dirty. Fetch data from remote data source.
            getAdsRemoteDataSource(from)
        }
        else {
            // Request from local storage
            Observable.just(localDataSource.getAds())
        }
    }

    /**
     * Ad detail is never cached; each call goes to the remote source.
     */
    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        return getAdFromRemoteDataSource(adId, from, callback)
    }

    /**
     * Empties both local stores and marks both caches dirty, so the next ad, list and placement
     * reads all refetch.
     */
    fun clearAll() {
        localDataSource.clear()
        localBannerDataSource.clear()
        cacheIsDirty = true
        placementCacheIsDirty = true
    }

    fun getCacheIsDirty(): Boolean {
        // The ad cache counts as dirty if either the flag is set or the remote source reports its
        // data as expired.
        return cacheIsDirty || remoteDataSource.isExpired()
    }

    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) {
        localDataSource.getCachedAdList(tabSlug, callback)
    }

    /**
     * Ads and tags always come from the local cache for the tab; banners are only fetched and
     * attached when call-to-action is enabled.
     */
    fun getListEntity(tabSlug: String): Observable<ListEntity> {
        val cachedList = localDataSource.getCachedAdList(tabSlug)
        if (VellezoInternal.webViewParams.isCallToActionEnabled.not()) {
            return cachedList.map {
                ListEntity(
                    ads = it.first,
                    tags = it.second,
                    banners = emptyList()
                )
            }
        } else {
            val bannersObservable = getBanners()
            // zip emits once both sources have emitted. Because getBanners falls back to an empty
            // list on error, a banner failure yields a list with no banners rather than an error.
            return Observable.zip(
                cachedList,
                bannersObservable,
                BiFunction<Pair<List<Ad>, List<Tag>>, List<Banner>, ListEntity> { adsAndTags, banners ->
                    val ads = adsAndTags.first
                    val tags = adsAndTags.second
                    val bannerEntities = createBannerEntities(ads, banners)
                    ListEntity(
                        ads = ads,
                        tags = tags,
                        banners = bannerEntities
                    )
                }
            )
        }
    }

    /**
     * Same pattern as getListEntity, but built on getAds, so it may trigger a remote ad fetch.
     */
    fun getListPagerEntity(from: String): Observable<ListPagerEntity> {
        val ads = getAds(from)
        if (VellezoInternal.webViewParams.isCallToActionEnabled.not()) {
            return ads.map {
                ListPagerEntity(
                    ads = it.ads,
                    tabs = it.tabs,
                    popupEntities = emptyList()
                )
            }
        } else {
            val banners = getBanners()
            val popups = getPopups()

            // The banner value is discarded in the combiner. Zipping it still makes the emission
            // wait for getBanners, which also fills the local banner store when it fetches
            // remotely.
            return Observable.zip(
                ads,
                banners,
                popups,
                Function3<Ads, List<Banner>, List<Popup>, ListPagerEntity> { adsAndTabs, _, popups ->
                    val adList = adsAndTabs.ads
                    val popupEntities = createPopupEntities(adList, popups)
                    ListPagerEntity(
                        ads = adsAndTabs.ads,
                        tabs = adsAndTabs.tabs,
                        popupEntities = popupEntities
                    )
                }
            )
        }
    }

    /**
     * A visible popup with a campaignId is kept only if an ad with that campaign exists and has
     * call-to-action enabled. An ad with showStatus -1 is kept only for TESTER popups. For
     * example, a popup for campaign 7 with no matching ad is skipped. A popup without campaignId
     * keeps ad null, so it can produce an image entity but never an ad entity.
     */
    private fun createPopupEntities(ads: List<Ad>, popups: List<Popup>): List<PopupEntity> {
        if (popups.isEmpty()) {
            return listOf()
        }
        val popupEntities = mutableListOf<PopupEntity>()
        for (popup in popups) {
            if (popup.isVisible.not()) {
                continue
            }
            var ad: Ad? = null
            if (popup.campaignId != null) {
                // Linear search; the first ad with a matching campaignId wins.
                for (_ad in ads) {
                    if (_ad.campaignId == popup.campaignId) {
                        ad = _ad
                        break
                    }
                }
                if (ad == null || ad.isCallToActionEnabled().not()) {
                    continue
                } else {
                    if (ad.showStatus == -1
                        && popup.showStatus != ShowStatus.TESTER) {
                        continue
                    }
                }
            }

            // ad may be null here, in which case the URL is returned unchanged.
            val landingUrl = replaceLandingUrl(ad, popup.landingUrl)

            when (popup.popupDisplayTypeId) {
                PopupDisplayType.POPUP_IMAGE_ONLY -> {
                    popupEntities.add(
                        popup.toImagePopupEntity(landingUrl)
                    )
                }
                // Reached with a null ad only when the popup has no campaignId; in that case
                // nothing is added.
                PopupDisplayType.AD_RESOURCE -> {
                    if (ad != null) {
                        popupEntities.add(
                            popup.toAdPopupEntity(ad, landingUrl)
                        )
                    }
                }
                PopupDisplayType.NONE -> {}
            }
        }
        return popupEntities
    }

    private fun replaceLandingUrl(ad: Ad?, landingUrl: String): String {
        // Every occurrence of the placeholder is replaced. For example, "p?id={ad_id}" with ad id
        // 42 becomes "p?id=42".
        return if (ad != null && landingUrl.contains("{ad_id}")) {
            landingUrl.replace("{ad_id}", ad.id.toString())
        } else {
            landingUrl
        }
    }

    /**
     * Applies the same campaign, call-to-action and showStatus rules as createPopupEntities, but
     * to banners, with banner.isVisible() as the first filter.
     */
    private fun createBannerEntities(ads: List<Ad>, banners: List<Banner>): List<BannerEntity> {
        if (banners.isEmpty()) {
            return listOf()
        }
        val bannerEntities = mutableListOf<BannerEntity>()
        for (banner in banners) {
            if (banner.isVisible().not()) {
                continue
            }
            var ad: Ad? = null
            if (banner.campaignId != null) {
                for (_ad in ads) {
                    if (_ad.campaignId == banner.campaignId) {
                        ad = _ad
                        break
                    }
                }
                if (ad == null || ad.isCallToActionEnabled().not()) {
                    continue
                } else {
                    if (ad.showStatus == -1
                        && banner.showStatus != ShowStatus.TESTER) {
                        continue
                    }
                }
            }

            val landingUrl = replaceLandingUrl(ad, banner.landingUrl)

            when (banner.bannerDisplayTypeId) {
                BannerDisplayType.POPUP_IMAGE_ONLY -> {
                    bannerEntities.add(
                        banner.toImageBannerEntity(landingUrl)
                    )
                }
                // As with popups, a banner with no campaignId has no ad, so AD_RESOURCE adds
                // nothing for it.
                BannerDisplayType.AD_RESOURCE -> {
                    if (ad != null) {
                        bannerEntities.add(
                            banner.toAdBannerEntity(ad, landingUrl)
                        )
                    }
                }
                BannerDisplayType.NONE -> {}
            }
        }
        return bannerEntities
    }


    fun getLocalDataSource(): LocalAdDataSource {
        return localDataSource
    }

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        // Goes remote when no placements are stored or the placement cache is dirty; the remote
        // path saves the placements and then answers from local.
        if (localDataSource.isPlacementEmpty() || placementCacheIsDirty) {
            getPlacementListFromRemote(callback)
        } else {
            localDataSource.getPlacementList(callback)
        }
    }

    /**
     * Uses the stored totals unless they are missing or the tooltip expiry time is earlier than
     * the current server time. In that case the stored value is cleared and a remote ad load is
     * triggered with from "tooltip". The callback runs on both success and failure; after a
     * failure it reports whatever the store holds after the reset.
     */
    fun getTotalValidRewards(callBack: (Map<RewardType, Int>) -> Unit) {
        if (
            OfwSdkUtils.preferenceStore.getStringPreference(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS) == null
            || OfwSdkUtils.preferenceStore.getLongPreference(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT) <
                    OfwSdkUtils.currentServerTimeMillis()
        ) {
            // if not exists or expired, delete and check again
            OfwSdkUtils.preferenceStore.putStringPreference(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, null)
            getAdListFromRemoteDataSouce("tooltip", object: AdDataSource.LoadAdListCallback {
                override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                    callBack(getTotalValidRewardsImpl())
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    callBack(getTotalValidRewardsImpl())
                }
            })
        } else {
            // immediately return
            callBack(getTotalValidRewardsImpl())
        }
    }

    /**
     * Keys that RewardType.fromJson does not recognise are skipped. If reading or parsing throws,
     * the entries collected so far are returned, which may be an empty map.
     */
    fun getTotalValidRewardsImpl(): Map<RewardType, Int> {
        val rewards = mutableMapOf<RewardType, Int>()
        try {
            val json = JSONObject(
                OfwSdkUtils.preferenceStore.getStringPreference(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS)
            )
            json.keys().forEach { key ->
                val rewardType = RewardType.Companion.fromJson(key)
                if (rewardType != null) {
                    rewards[rewardType] = json.getInt(key)
                }
            }
        } catch (e: Exception) {
            e.message
        }
        return rewards
    }


    /**
     * The body is the SDK params map plus ad_id. The request is subscribed on the IO scheduler and
     * delivers on the Android main thread.
     */
    fun generateShareLink(adId: Int, target: String): Observable<ShareLinkResult> {
        val body = JSONObject(VellezoInternal.params.toHashMap())
        body.put("ad_id", adId)
        val requestBody: RequestBody = body.toString().toRequestBody(ApiClient.MEDIA_TYPE_JSON_OBJECT)
        return ApiClient.service.generateShareLink(target, requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRemoteDataSource(): RemoteAdDataSource {
        return remoteDataSource
    }

    fun getPlacementCacheIsDirty(): Boolean {
        return placementCacheIsDirty
    }

    fun setLocalDataSource(localDataSource: LocalAdDataSource) {
        this.localDataSource = localDataSource
    }

    fun setCacheIsDirty(cacheIsDirty: Boolean) {
        this.cacheIsDirty = cacheIsDirty
    }

    fun setRemoteDataSource(remoteDataSource: RemoteAdDataSource) {
        this.remoteDataSource = remoteDataSource
    }

    fun setPlacementCacheIsDirty(placementCacheIsDirty: Boolean) {
        this.placementCacheIsDirty = placementCacheIsDirty
    }

    /**
     * On success, the order matters: clear the dirty flag, save tabs, save ads, recompute totals,
     * then re-read. The re-read makes the caller get the local store's view filtered by from, not
     * the raw remote list. Failures are passed straight to the caller and leave the flag
     * unchanged.
     */
    fun getAdListFromRemoteDataSouce(from: String, callback: AdDataSource.LoadAdListCallback) {
        remoteDataSource.getAdList(from, object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                setCacheIsDirty(false)
                localDataSource.saveTabList(tabs)
                localDataSource.saveAdList(adList)

                // save total valid rewards
                try {
                    val rewards = mutableMapOf<RewardType, Int>()
                    // Totals count only ads with call-to-action enabled, grouped by reward type id
                    // and summed. For example, rewards 100 and 50 of type 1 and 30 of type 2 give
                    // {type1: 150, type2: 30}. Ids the registry cannot resolve are skipped. reduce
                    // never sees an empty group, because groupBy only creates non-empty lists.
                    localDataSource.getAdListWithSync()
                        .asSequence()
                        .filter { it.isCallToActionEnabled() }
                        .groupBy { it.rewardTypeId }
                        .forEach { (rewardTypeId: Int?, ads: List<Ad>) ->
                            val rewardType =
                                RewardTypeRegistry.findRewardType(rewardTypeId!!) ?: return@forEach
                            val sum = ads.asSequence().map { it.reward }.reduce { s1, s2 -> s1+s2 }
                            rewards[rewardType] = sum
                        }
                    val json = JSONObject()
                    rewards.forEach { entry ->
                        json.put(entry.key.toJsonString(), entry.value)
                    }
                    // Keys are written with toJsonString so that getTotalValidRewardsImpl can map
                    // them back through RewardType.fromJson.
                    OfwSdkUtils.preferenceStore.putStringPreference(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, json.toString())
                } catch (e: Exception) {
                    e.message
                }

                // The callback is answered only after saving, so the local store is already
                // populated when the caller reads it.
                localDataSource.getAdList(from, callback)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    /**
     * Mirrors getAdListFromRemoteDataSouce inside map. The save and totals side effects run on
     * each emission, on whatever thread the remote observable emits on.
     */
    private fun getAdsRemoteDataSource(from: String): Observable<Ads> {
        return remoteDataSource.getAds(from)
            .map {
                setCacheIsDirty(false)
                localDataSource.saveTabList(it.tabs)
                localDataSource.saveAdList(it.ads)

                // save total valid rewards
                try {
                    val rewards = mutableMapOf<RewardType, Int>()
                    localDataSource.getAdListWithSync()
                        .asSequence()
                        .filter { it.isCallToActionEnabled() }
                        .groupBy { it.rewardTypeId }
                        .forEach { (rewardTypeId: Int?, ads: List<Ad>) ->
                            val rewardType =
                                RewardTypeRegistry.findRewardType(rewardTypeId!!) ?: return@forEach
                            val sum = ads.asSequence().map { it.reward }.reduce { s1, s2 -> s1+s2 }
                            rewards[rewardType] = sum
                        }
                    val json = JSONObject()
                    rewards.forEach { entry ->
                        json.put(entry.key.toJsonString(), entry.value)
                    }
                    OfwSdkUtils.preferenceStore.putStringPreference(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, json.toString())
                } catch (e: Exception) {
                    e.message
                }

                // Returns the freshly saved local data rather than the remote payload.
                localDataSource.getAds()
            }
    }

    /**
     * Forwards both outcomes unchanged; nothing is stored locally.
     */
    private fun getAdFromRemoteDataSource(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        remoteDataSource.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad?) {
                callback.onAdLoaded(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    /**
     * Clears the placement dirty flag and saves before answering from the local store; on failure
     * the flag stays set, so the next call retries remotely.
     */
    private fun getPlacementListFromRemote(callback: AdDataSource.LoadPlacementListCallback) {
        remoteDataSource.getPlacementList(object : AdDataSource.LoadPlacementListCallback {
            override fun onPlacementListLoaded(placementList: List<Placement>) {
                setPlacementCacheIsDirty(false)
                localDataSource.savePlacementList(placementList)

                localDataSource.getPlacementList(callback)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    /**
     * Fetches remotely only when the local banner store reports isNull. The result is saved and
     * re-read from local. Any error from either path becomes an empty list, so the zips in
     * getListEntity and getListPagerEntity still emit.
     */
    private fun getBanners(): Observable<List<Banner>> {
       return (if (localBannerDataSource.isNull()) {
            remoteLogicListDataSource.getBanners()
                .map {
                    localBannerDataSource.saveBanners(it)
                    localBannerDataSource.getBanners()
                }
        } else {
            Observable.just(localBannerDataSource.getBanners())
        }).onErrorReturn { emptyList<Banner>() }
    }

    /**
     * Popups have no local cache and are fetched remotely on every call. Errors become an empty
     * list.
     */
    private fun getPopups(): Observable<List<Popup>> {
        return remoteLogicListDataSource.getPopups()
            .map { it.popups }
            .onErrorReturn { emptyList<Popup>() }
    }

    /**
     * POPUP_PRIORITY_DESC sorts popups by priority, highest first. For example, with priorities 5
     * and 2 the comparator returns 2.compareTo(5), which is negative, so the priority-5 popup
     * comes first.
     */
    companion object {

        // Orders popups by descending priority
        val POPUP_PRIORITY_DESC: Comparator<Popup> =
            Comparator { popup1, popup2 -> popup2.priority.compareTo(popup1.priority) }
    }
}
