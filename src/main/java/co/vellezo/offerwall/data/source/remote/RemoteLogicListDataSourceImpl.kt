/*
 * Implements the banner and popup streams by calling the list API service directly.
 */
package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.api.ListApi
import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.Popups
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.schedulers.SchedulerRegistry

class RemoteLogicListDataSourceImpl: RemoteLogicListDataSource {

    /**
     * Each request runs on SchedulerRegistry.secondary and emits on the Android main thread, and
     * errors pass through unchanged to subscribers.
     */
    override fun getBanners(): Observable<Banners> =
        ListApi.service.getBanners()
            .subscribeOn(SchedulerRegistry.secondary)
            .observeOn(AndroidSchedulers.mainThread())

    override fun getPopups(): Observable<Popups> =
        ListApi.service.getPopups()
            .subscribeOn(SchedulerRegistry.secondary)
            .observeOn(AndroidSchedulers.mainThread())
}
