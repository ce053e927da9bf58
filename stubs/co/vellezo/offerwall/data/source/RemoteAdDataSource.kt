// Stand-in for the offerwall SDK (not served): the offerwall server as a source of ads.
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ads
import io.reactivex.Observable

interface RemoteAdDataSource : AdDataSource {
    fun isExpired(): Boolean

    fun getAds(from: String): Observable<Ads>

    fun fetchTagList()
}
