// Stand-in for the offerwall SDK (not served): records what the user does in the offerwall.
package co.vellezo.offerwall.data.repo

interface TrackingRepository {
    fun track(category: String, action: String, params: Map<String, Any?>)
}
