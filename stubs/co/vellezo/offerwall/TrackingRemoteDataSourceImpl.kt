// Stand-in for the offerwall SDK (not served): the SDK's event tracking service is analytics and is not reached here: events are dropped.
package co.vellezo.offerwall

import co.vellezo.offerwall.data.source.remote.TrackingRemoteDataSource

class TrackingRemoteDataSourceImpl : TrackingRemoteDataSource {
    override fun setNAdvertisingId(nAdvertisingId: String?) {}

    override fun setNUid(nUid: String?) {}

    override fun trackAttributes(eventName: String, parent: String, vararg objs: Any?) {}

    override fun flush() {}
}
