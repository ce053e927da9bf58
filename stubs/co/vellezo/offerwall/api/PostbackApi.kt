// Stand-in for the offerwall SDK (not served): reports to the server that a participation was completed.
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

internal object PostbackApi {
    private val service by lazy {
        co.vellezo.offerwall.networks.ApiClient.create(
            OfferwallService::class.java, VellezoInternal.urlInfo.postbackUrl
        ) as OfferwallService
    }

    fun postback(clickKey: String): Observable<ResponseBody> =
        service.postback(clickKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
