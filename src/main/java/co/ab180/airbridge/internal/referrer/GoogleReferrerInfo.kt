/*
 * Immutable value pairing referrer timestamps with their server counterparts, plus an instant flag
 * and a nullable installVersion.
 */
package co.ab180.airbridge.internal.referrer

internal data class GoogleReferrerInfo(
    val referrer: String,
    val referrerClickTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
    val googlePlayInstantParam: Boolean,
    val installVersion: String?,
)
