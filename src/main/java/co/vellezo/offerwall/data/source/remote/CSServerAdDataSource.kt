/*
 * Loads offerwall data from the server and records cache metadata taken from response headers.
 * Both ad-list paths, the callback-based getAdList and the Observable-based getAds, parse
 * X-Expired-At and X-Tooltip-Expired-At into epoch milliseconds in OfwSdkUtils.preferenceStore.
 * isExpired later compares the stored ad-list expiry against server time. Both paths also compare
 * X-Tag-Last-Updated-At with the stored tag version and, on any difference, call getTagList, which
 * saves the tag JSON and then the new version.
 */
package co.vellezo.offerwall.data.source.remote

import android.annotation.SuppressLint
import android.content.SharedPreferences
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.PreferenceManager.Companion.Field
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.api.ListApi
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.RemoteAdDataSource
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import app.schedulers.SchedulerRegistry
import util.ColorUtils

internal class CSServerAdDataSource() : RemoteAdDataSource {

    /**
     * Separate preferences that hold the serialized tag list; they are created on first use, so
     * the application context must be non-null by then or the !! throws.
     */
    private val pref: SharedPreferences by lazy {
        ColorUtils.getPreferences(VellezoInternal.getApplicationContext()!!)
    }

    @SuppressLint("CheckResult")
    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        // Headers are processed before the success check, so expiry and tag version are updated
        // even for unsuccessful responses, while a network error goes straight to the error
        // handler.
        ListApi.fetchAdList(from)
            .subscribe({
                val expiredAt = it.raw().headers["X-Expired-At"]
                val prefs = OfwSdkUtils.preferenceStore
                if (expiredAt != null) {
                    // The Z pattern expects an RFC 822 offset such as +0900, and the parsed
                    // instant is stored as milliseconds since the epoch.
                    val m = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(expiredAt)
                    prefs.putLongPreference(Field.AD_LIST_EXPIRED_AT, m.time)
                }

                val tooltipExpiredAt = it.raw().headers["X-Tooltip-Expired-At"]
                if (tooltipExpiredAt != null) {
                    val n = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(tooltipExpiredAt)
                    prefs.putLongPreference(Field.TOOL_TIP_EXPIRED_AT, n.time)
                }

                // Reload tags when the server reports a different tag version than the stored one
                val currentTagLastUpdatedAt = prefs.getStringPreference(Field.TAG_LAST_UPDATED_AT)
                val lastUpdatedAt = it.raw().headers["X-Tag-Last-Updated-At"]
                // This compares nullable strings, so a missing header with a stored version
                // triggers a reload, while both missing does not.
                if (currentTagLastUpdatedAt != lastUpdatedAt) {
                    getTagList()
                }

                when {
                    // A successful response with a null body calls neither callback, and a
                    // non-successful one reports a Throwable with no message.
                    it.raw().isSuccessful -> it.body()?.let { body ->
                        callback.onAdListLoaded(body.ads, body.tabs)
                    }
                    else -> callback.onDataNotAvailable(Throwable())
                }
            }, {
                callback.onDataNotAvailable(it)
            })
    }

    @SuppressLint("CheckResult")
    override fun getAd(
        adId: Int,
        from: String,
        callback: AdDataSource.GetAdCallback
    ) {
        ApiClient.fetchAd(adId, from)
            .subscribe({
                if (it != null) {
                    callback.onAdLoaded(it)
                }
            }, {
                callback.onDataNotAvailable(it)
            })
    }

    override fun getCachedAdList(
        tabSlug: String,
        callback: AdDataSource.LoadAdListCallback2
    ) {
    }

    fun getTagList() {
        ApiClient.service.getTags()
            .subscribeOn(SchedulerRegistry.secondary)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The list is written before its version, so a stored version always follows a
                // completed list write.
                ColorUtils.putString(pref, "tag_list", Gson().toJson(it.tags))
                val prefs = OfwSdkUtils.preferenceStore
                prefs.putStringPreference(Field.TAG_LAST_UPDATED_AT, it.lastUpdatedAt)
            }, {
            })
    }

    override fun isExpired(): Boolean {
        // Expired only when server time is strictly later than the stored expiry: a stored 1000
        // with current 1001 gives true, and equal values give false.
        val currentTime = OfwSdkUtils.currentServerTimeMillis()

        val prefs = OfwSdkUtils.preferenceStore
        val expiredAt = prefs.getLongPreference(Field.AD_LIST_EXPIRED_AT)

        return currentTime > expiredAt
    }

    /**
     * Same header handling as getAdList, but run inside map; a non-successful response is thrown,
     * so subscribers receive it through onError.
     */
    override fun getAds(from: String): Observable<Ads> =
        ListApi.fetchAdList(from)
            .map {
                val expiredAt = it.raw().headers["X-Expired-At"]
                val prefs = OfwSdkUtils.preferenceStore
                if (expiredAt != null) {
                    val m = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(expiredAt)
                    prefs.putLongPreference(Field.AD_LIST_EXPIRED_AT, m?.time ?: 0)
                }

                val tooltipExpiredAt = it.raw().headers["X-Tooltip-Expired-At"]
                if (tooltipExpiredAt != null) {
                    val n = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(tooltipExpiredAt)
                    prefs.putLongPreference(Field.TOOL_TIP_EXPIRED_AT, n?.time ?: 0)
                }

                // Reload tags when the server reports a different tag version than the stored one
                val currentTagLastUpdatedAt = prefs.getStringPreference(Field.TAG_LAST_UPDATED_AT)
                val lastUpdatedAt = it.raw().headers["X-Tag-Last-Updated-At"]
                if (currentTagLastUpdatedAt != lastUpdatedAt) {
                    getTagList()
                }

                when {
                    it.raw().isSuccessful -> it.body()?.let { body ->
                        Ads(body.ads, body.tabs)
                    }
                    else -> throw Exception("response is not successful")
                }

            }

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        // Results arrive on the Android main thread, and a successful response with a null body
        // calls no callback.
        ListApi.service.getPlacements()
            .subscribeOn(SchedulerRegistry.secondary)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when {
                    it.raw().isSuccessful -> it.body()?.let { body ->
                        callback.onPlacementListLoaded(body.placements)
                    }
                    else -> callback.onDataNotAvailable(Throwable())
                }
            }, {
                callback.onDataNotAvailable(it)
            })
    }

    override fun fetchTagList() {
        val prefs = OfwSdkUtils.preferenceStore
        // Fetches tags only when no version was ever stored; later version changes are detected in
        // the ad-list responses.
        if (prefs.getStringPreference(Field.TAG_LAST_UPDATED_AT) == null) {
            getTagList()
        }
    }
}
