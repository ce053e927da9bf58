/*
 * Reads the Huawei advertising identifier through a pooled service client. It returns the
 * identifier with its limit-ad-tracking flag only when IdentifierValidator accepts the UUID, and
 * close releases the pooled client.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import co.ab180.airbridge.internal.service.huawei.identifier.HuaweiIdentifierClient
import co.ab180.airbridge.internal.service.huawei.identifier.HuaweiIdentifierData
import co.ab180.airbridge.internal.util.IdentifierValidator
import co.ab180.airbridge.internal.referrer.IdentifierInfo

internal class HuaweiIdentifierRunner(context: Context) :
    InstallReferrerRunner<IdentifierInfo> {

    private val pool =
        ServiceClientRunner<HuaweiIdentifierData> {
            HuaweiIdentifierClient(
                context
            )
        }

    override fun close() {
        pool.closeClient()
    }

    override suspend fun request(): IdentifierInfo? {
        val data = pool.request() ?: return null
        return if (IdentifierValidator.isValid(data.uuid)) {
            IdentifierInfo(data.uuid, data.limitAdTracking)
        } else {
            // An identifier that fails validation is dropped as null, the same result as when the
            // pool returns no data.
            null
        }
    }
}
