// Stand-in for the offerwall SDK (not served): hands tracked events to the remote tracking source.
package co.vellezo.offerwall

import co.vellezo.offerwall.data.repo.TrackingRepository
import co.vellezo.offerwall.data.source.remote.TrackingRemoteDataSource

class TrackingRepositoryImpl(private val remote: TrackingRemoteDataSource) : TrackingRepository {
    override fun track(category: String, action: String, params: Map<String, Any?>) {
        remote.trackAttributes(action, category, params)
    }
}
