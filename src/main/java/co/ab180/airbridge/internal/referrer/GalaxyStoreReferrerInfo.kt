/*
 * Immutable value holding a non-null referrer string and two timestamp fields.
 */
package co.ab180.airbridge.internal.referrer

internal data class GalaxyStoreReferrerInfo(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
)
