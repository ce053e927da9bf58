/*
 * Immutable value of pid, referrer and two timestamps, none nullable.
 */
package co.ab180.airbridge.internal.referrer

internal data class OneStoreReferrerInfo(
    val pid: String,
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
    )
