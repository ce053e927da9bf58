/*
 * Fetches the Meta referrer on the IO dispatcher with the given app id and returns null when no id
 * is set.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.external.meta.referrer.MetaReferrerClient
import co.ab180.airbridge.internal.referrer.MetaReferrerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MetaInstallReferrerRunner(
    private val context: Context,
    private val facebookAppId: String?
) : InstallReferrerRunner<MetaReferrerInfo> {

    override suspend fun request(): MetaReferrerInfo? {
        return withContext(Dispatchers.IO) {
            try {
                val facebookAppId = facebookAppId ?: return@withContext null
                // The client is built inside each request, so no state outlives the call.
                val details = MetaReferrerClient(context, facebookAppId).fetchDetails()
                MetaReferrerInfo(
                    details.referrer,
                    details.actualTimestampSeconds,
                    details.isCT
                )
            } catch (e: Exception) {
                // A failure gives a result that carries only the error message, so callers can
                // tell an error apart from a missing app id.
                MetaReferrerInfo(referrerError = e.message)
            }
        }
    }

    override fun close() {
        // Do nothing
    }
}
