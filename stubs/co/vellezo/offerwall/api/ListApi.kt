// Stand-in for the offerwall SDK (not served): the SDK's client of its list server; the host app rebuilds the service when it picks
// another server.
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ads
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

internal object ListApi {
    @JvmField
    var service: OfferwallService = co.vellezo.offerwall.networks.ApiClient.create(
        OfferwallService::class.java, VellezoInternal.urlInfo.logicListUrl
    ) as OfferwallService

    fun fetchAdList(from: String): Observable<Response<Ads>> =
        service.fetchAdList(from).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
