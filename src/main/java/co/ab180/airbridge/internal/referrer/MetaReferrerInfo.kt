/*
 * All four fields are nullable and default to null, so MetaReferrerInfo() builds an empty value.
 */
package co.ab180.airbridge.internal.referrer

internal data class MetaReferrerInfo(
    val referrer: String? = null,

    val actualTimestampSeconds: Long? = null,

    val isCT: Int? = null,

    val error: String? = null,
)
