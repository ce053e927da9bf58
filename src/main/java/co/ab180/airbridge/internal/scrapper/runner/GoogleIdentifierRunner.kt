/*
 * Reads the Google advertising identifier through a pooled service client and returns it only when
 * IdentifierValidator accepts it. The pool's factory lambda builds the client from the context,
 * and close releases that client.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.service.google.identifier.GoogleIdentifierClient
import co.ab180.airbridge.internal.service.google.identifier.GoogleIdentifierData
import co.ab180.airbridge.internal.util.IdentifierValidator
import co.ab180.airbridge.internal.referrer.IdentifierInfo

internal class GoogleIdentifierRunner(context: Context) :
    InstallReferrerRunner<IdentifierInfo> {

    private val pool =
        ServiceClientRunner<GoogleIdentifierData> {
            GoogleIdentifierClient(
                context
            )
        }

    override fun close() {
        pool.closeClient()
    }

    override suspend fun request(): IdentifierInfo? {
        // Unlike the referrer runners, this runs on the caller's dispatcher with no try/catch, so
        // exceptions from the pool reach the caller.
        val data = pool.request() ?: return null
        return if (IdentifierValidator.isValid(data.uuid)) {
            IdentifierInfo(data.uuid, data.limitAdTracking)
        } else {
            null
        }
    }
}
