/*
 * Holds an advertising ID with its limit-ad-tracking flag, and prints both through toString.
 */
package co.ab180.airbridge.common

data class AdvertisingIdInfo(val id: String, val isLimitAdTrackingEnabled: Boolean) {
    override fun toString(): String {
        return "AdvertisingIdInfo(id=$id" +
                ", isLimitAdTrackingEnabled=$isLimitAdTrackingEnabled" +
                ")"
    }
}
