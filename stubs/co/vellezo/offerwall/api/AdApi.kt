// Stand-in for the offerwall SDK (not served): reports an app installed through an ad.
package co.vellezo.offerwall.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

object AdApi {
    @JvmStatic
    fun reportInstall(clickKey: String): Observable<ResponseBody> =
        ApiClient.service.reportInstall(clickKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
