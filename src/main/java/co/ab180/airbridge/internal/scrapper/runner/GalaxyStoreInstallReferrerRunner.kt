/*
 * Fetches the Galaxy Store install referrer through a pooled service client and turns it into a
 * GalaxyStoreReferrerInfo. The pool gets a factory lambda that builds the client from the context.
 * request does its work on the IO dispatcher, and close releases the client through the same pool.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.service.galaxystore.referrer.GalaxyStoreReferrerClient
import co.ab180.airbridge.internal.service.galaxystore.referrer.GalaxyStoreReferrerData
import co.ab180.airbridge.internal.referrer.GalaxyStoreReferrerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalaxyStoreInstallReferrerRunner(context: Context) :
    InstallReferrerRunner<GalaxyStoreReferrerInfo> {

    private val pool =
        ServiceClientRunner<GalaxyStoreReferrerData> {
            GalaxyStoreReferrerClient(
                context
            )
        }

    override fun close() {
        pool.closeClient()
    }

    override suspend fun request(): GalaxyStoreReferrerInfo? {
        return withContext(Dispatchers.IO) {
            try {
                // A missing result and a missing referrer string both return null from the
                // withContext block, the same value a failure gives.
                val data = pool.request() ?: return@withContext null
                val referrer = data.referrer ?: return@withContext null

                GalaxyStoreReferrerInfo(
                    referrer,
                    data.referrerClickTimestampSeconds,
                    data.installBeginTimestampSeconds,
                )
            } catch (e: Exception) {
                // Any Exception from the client or from building the info is returned as null
                // rather than thrown.
                null
            }
        }
    }
}
