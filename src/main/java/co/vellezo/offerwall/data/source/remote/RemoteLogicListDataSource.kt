/*
 * Declares the two remote list streams, one for banners and one for popups.
 */
package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.Popups
import io.reactivex.Observable

interface RemoteLogicListDataSource {
    fun getBanners(): Observable<Banners>
    fun getPopups(): Observable<Popups>
}
