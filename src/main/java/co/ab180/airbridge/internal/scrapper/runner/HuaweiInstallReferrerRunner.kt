/*
 * Reads this app's install referrer through a service client and, if that gives nothing, falls
 * back to a content provider query keyed by the package name. Both paths run on the IO dispatcher
 * and turn any exception into null. The service client lives in a ServiceClientRunner, which
 * close() releases.
 */
package co.ab180.airbridge.internal.scrapper.runner

import android.content.Context
import android.net.Uri
import co.ab180.airbridge.internal.referrer.HuaweiReferrerInfo
import co.ab180.airbridge.internal.thirdparty.huawei.installreferrer.ReferrerDetails
import co.ab180.airbridge.internal.thirdparty.huawei.installreferrer.a_2
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HuaweiInstallReferrerRunner(context: Context) : InstallReferrerRunner<HuaweiReferrerInfo> {

    /**
     * Holding the application context keeps the runner from pinning a shorter-lived context.
     */
    private val context = context.applicationContext
    /**
     * The factory runs on every request, so each call gets a new client.
     */
    private val client = ServiceClientRunner<ReferrerDetails> { a_2(context) }

    private suspend fun getHuaweiInstallReferrerByAIDL(): HuaweiReferrerInfo? {
        return withContext(Dispatchers.IO) {
            try {
                // A null result or a null referrer ends this path with null, so request falls
                // through to the content provider.
                val details = client.request() ?: return@withContext null
                val installReferrer = details.installReferrer ?: return@withContext null
                // Milliseconds become whole seconds by integer division, for example 12345 gives
                // 12, and a missing value becomes 0.
                val clickTime = details.referrerClickTimestampMillis?.div(1000) ?: 0
                val installBeginTime = details.installBeginTimestampMillis?.div(1000) ?: 0
                HuaweiReferrerInfo(installReferrer, clickTime, installBeginTime)
            } catch (ignored: Exception) {
                null
            }
        }
    }

    private suspend fun getHuaweiInstallReferrerByContentResolver(): HuaweiReferrerInfo? {
        return withContext(Dispatchers.IO) {
            val contentProviderUri = Uri.parse("content://com.huawei.appmarket.commondata/item/5")
            val referrerProviderParam = arrayOf(context.packageName)
            try {
                // A null cursor makes the whole block null through the safe call.
                context.contentResolver.query(
                    contentProviderUri,
                    null,
                    null,
                    referrerProviderParam,
                    null
                )?.use {
                    it.moveToFirst()
                    val referrerInfo = it.getString(0)
                    // These columns are parsed as Long without unit conversion, and a non-numeric
                    // string throws NumberFormatException, which the catch below turns into null.
                    val clickTime = it.getString(1)?.toLong() ?: 0
                    val installBeginTime = it.getString(2)?.toLong() ?: 0
                    HuaweiReferrerInfo(referrerInfo, clickTime, installBeginTime)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun request(): HuaweiReferrerInfo? {
        return withContext(Dispatchers.IO) {
            // The content provider is queried only when the service client path returns null.
            getHuaweiInstallReferrerByAIDL() ?: getHuaweiInstallReferrerByContentResolver()
        }
    }

    override fun close() {
        client.closeClient()
    }
}
