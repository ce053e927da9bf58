// Stand-in for the offerwall SDK (not served): the SDK's client of its logic server; the host app rebuilds the service when it picks
// another server.
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Participate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import retrofit2.Response

internal object ApiClient {
    @JvmField
    val MEDIA_TYPE_JSON_OBJECT: MediaType = "application/json; charset=utf-8".toMediaType()

    @JvmField
    val mediaType: MediaType = MEDIA_TYPE_JSON_OBJECT

    @JvmField
    var service: OfferwallService = co.vellezo.offerwall.networks.ApiClient.create(
        OfferwallService::class.java, VellezoInternal.urlInfo.logicUrl
    ) as OfferwallService

    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun fetchAd(adId: Int, from: String): Observable<Ad> = service.fetchAd(adId, from).onMain()

    fun getAd(placementId: Int, from: String): Observable<Ad> = service.getAd(placementId, from).onMain()

    fun participate(adId: Int): Observable<Response<Participate>> = service.participate(adId).onMain()

    /** The participation itself, failing when the server refuses it. */
    fun participateSingle(adId: Int): Observable<Participate> =
        service.participate(adId).map { response ->
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            response.body() ?: throw IllegalStateException("empty participation")
        }.onMain()

    fun sendImpression(impressions: List<Any?>): Observable<ResponseBody> = service.sendImpression(impressions).onMain()
}
