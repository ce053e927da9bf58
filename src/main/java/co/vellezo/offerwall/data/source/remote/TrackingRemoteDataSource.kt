/*
 * Declares tracking operations: setting identifiers, recording named events with attributes, and
 * flushing.
 */
package co.vellezo.offerwall.data.source.remote

interface TrackingRemoteDataSource {
    fun setNAdvertisingId(nAdvertisingId: String?)
    fun setNUid(nUid: String?)
    fun trackAttributes(eventName: String, parent: String, vararg objs: Any?)
    fun flush()
}
