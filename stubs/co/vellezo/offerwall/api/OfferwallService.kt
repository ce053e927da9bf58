// Stand-in for the offerwall SDK (not served): the calls the SDK makes to its server. The offerwall network is not reached here: the
// base URLs (UrlInfos) point at this machine, so every call ends in its error path.
package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.FindChildAdResult
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.PlacementList
import co.vellezo.offerwall.data.Popups
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.Tag
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface OfferwallService {
    class TagList(val tags: List<Tag>, val lastUpdatedAt: String?)

    @GET("ads")
    fun fetchAdList(@Query("from") from: String): Observable<Response<Ads>>

    @GET("ads/{id}")
    fun fetchAd(@Path("id") adId: Int, @Query("from") from: String): Observable<Ad>

    @GET("placements/{id}/ad")
    fun getAd(@Path("id") placementId: Int, @Query("from") from: String): Observable<Ad>

    @POST("ads/{id}/participate")
    fun participate(@Path("id") adId: Int): Observable<Response<Participate>>

    @GET("ads/{id}/child")
    fun findChildAd(@Path("id") adId: Int): Observable<FindChildAdResult>

    @POST("impressions")
    fun sendImpression(@Body impressions: List<@JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @GET("tags")
    fun getTags(): Observable<TagList>

    @GET("placements")
    fun getPlacements(): Observable<Response<PlacementList>>

    @GET("banners")
    fun getBanners(): Observable<Banners>

    @GET("popups")
    fun getPopups(): Observable<Popups>

    @POST("share/{target}")
    fun generateShareLink(@Path("target") target: String, @Body body: RequestBody): Observable<ShareLinkResult>

    @POST("postback")
    fun postback(@Query("click_key") clickKey: String): Observable<ResponseBody>

    @POST("install")
    fun reportInstall(@Query("click_key") clickKey: String): Observable<ResponseBody>
}
