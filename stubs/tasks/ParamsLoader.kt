// Stand-in for the offerwall SDK (not served): fills in the device's advertising details, then marks the parameters ready. Without Google
// Play services the advertising id stays unset.
package tasks

import android.content.Context
import android.os.Build
import co.vellezo.offerwall.OfferwallParams
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class ParamsLoader(private val params: OfferwallParams, private val context: Context) : Runnable {
    override fun run() {
        params.deviceBrand = Build.BRAND
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            params.advertisingId = info.id
            params.isLimitAdTracking = info.isLimitAdTrackingEnabled
        } catch (e: Exception) {
            e.message
        } finally {
            params.initialized = true
        }
    }
}
