/*
 * Value pair holding an advertising identifier and its limit-ad-tracking flag.
 */
package co.ab180.airbridge.internal.advertising

data class AdvertisingInfo(
    val id: String,
    val limitAdTrackingEnabled: Boolean
)
