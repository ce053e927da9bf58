/*
 * Fetches the Google Play install referrer through a pooled service client and maps it into a
 * GoogleReferrerInfo. The pool's factory lambda builds the client from the context. request does
 * its work on the IO dispatcher, and close releases the client.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.service.google.referrer.GoogleReferrerClient
import co.ab180.airbridge.internal.service.google.referrer.GoogleReferrerData
import co.ab180.airbridge.internal.referrer.GoogleReferrerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GoogleInstallReferrerRunner(context: Context) :
    InstallReferrerRunner<GoogleReferrerInfo> {

    private val pool =
        ServiceClientRunner<GoogleReferrerData> {
            GoogleReferrerClient(
                context
            )
        }

    override fun close() {
        pool.closeClient()
    }

    override suspend fun request(): GoogleReferrerInfo? {

        return withContext(Dispatchers.IO) {
            try {

                val data = pool.request() ?: return@withContext null
                // A null result or a null referrer gives null. The other fields are passed through
                // as received: both client and server timestamps, the instant-app parameter and
                // the install version.
                val referrer = data.referrer ?: return@withContext null

                GoogleReferrerInfo(
                    referrer,
                    data.referrerClickTimestampSeconds,
                    data.referrerClickTimestampServerSeconds,
                    data.installBeginTimestampSeconds,
                    data.installBeginTimestampServerSeconds,
                    data.googlePlayInstantParam,
                    data.installVersion,
                )
            } catch (e: Exception) {
                // Any Exception is returned as null instead of propagating to the caller.
                null
            }
        }
    }
}
