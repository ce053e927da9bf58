/*
 * Gets an advertising identifier and its limit-ad-tracking flag by binding to a service in the
 * Huawei package. request binds through the inherited bindService and, once a binder arrives,
 * builds an AdvertisingInfo from it and resumes the waiting coroutine. The other overrides supply
 * the package name, the bind intent, an install check and a client name.
 */
package co.ab180.airbridge.internal.advertising

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.internal.thirdparty.common.client.ServiceClient
import co.ab180.airbridge.internal.util.resumeSafely
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal class HuaweiIdentifierClient(context: Context) : ServiceClient<AdvertisingInfo>(context) {

    companion object {
        private const val TIMEOUT_MS = 10_000L
        private const val HUAWEI_PACKAGE_NAME = "com.huawei.hwid"
        private const val SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE"
    }

    override val targetPackage: String
        get() = HUAWEI_PACKAGE_NAME

    override suspend fun request(): AdvertisingInfo? {
        // Waits for the bound service's reply; stays null when it does not arrive within TIMEOUT_MS
        var result: AdvertisingInfo? = null
        withTimeoutOrNull(TIMEOUT_MS) {
            result = suspendCancellableCoroutine<AdvertisingInfo?> {
                // With BuildConfig.RESTRICTED set, the || short-circuits so no bind is attempted
                // and null returns at once; a false result from bindService also resumes with null
                // instead of waiting out the timeout.
                if (BuildConfig.RESTRICTED || !bindService { binder: IBinder ->
                        val service = HuaweiIdentifierService(binder)
                        it.resumeSafely(
                            AdvertisingInfo(
                                service.getId(),
                                service.isLimitAdTrackingEnabled()
                            )
                        )
                    }
                ) {
                    it.resumeSafely(null)
                }
            }
        }
        // A null here covers restricted builds, failed binds and timeouts alike.
        return result
    }

    /**
     * Reports true only if the package is installed; NameNotFoundException means it is absent.
     */
    override fun isAvailable(): Boolean {
        return try {
            context.packageManager.getPackageInfo(
                HUAWEI_PACKAGE_NAME,
                PackageManager.GET_META_DATA
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun createServiceIntent(): Intent =
        Intent(SERVICE_ACTION).apply { setPackage(HUAWEI_PACKAGE_NAME) }

    override fun getClientName(): String = "Huawei/AdvertisingIdClient"
}
