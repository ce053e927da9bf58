/*
 * Fetches referrer details through one client created at construction and maps them to
 * OneStoreReferrerInfo on the IO dispatcher.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.external.onestore.referrer.OneStoreReferrerClient
import co.ab180.airbridge.internal.referrer.OneStoreReferrerInfo
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OneStoreInstallReferrerRunner(context: Context) :
    InstallReferrerRunner<OneStoreReferrerInfo> {

    private val client = OneStoreReferrerClient(context)

    override suspend fun request(): OneStoreReferrerInfo? {
        return withContext(Dispatchers.IO) {
            try {
                // use closes the client once fetchDetails returns or throws, and a null result
                // makes the whole request null.
                client.use { it.fetchDetails() }?.let {
                    // If either the pid or the referrer is missing, the request returns null
                    // instead of a partial result.
                    val pid = it.pid ?: return@withContext null
                    val referrer = it.referrer ?: return@withContext null
                    OneStoreReferrerInfo(
                        pid,
                        referrer,
                        it.referrerClickTimestampSeconds,
                        it.installBeginTimestampSeconds
                    )
                }
            } catch (ignored: Exception) {
                null
            }
        }
    }

    override fun close() {
        // This is the same client that request closes through use.
        client.close()
    }
}
