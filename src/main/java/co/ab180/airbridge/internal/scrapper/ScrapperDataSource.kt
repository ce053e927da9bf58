/*
 * Declares suspending fetches for the advertising identifier, the limit-ad-tracking identifier and
 * session data, plus a release hook, on a closeable source.
 */
package co.ab180.airbridge.internal.scrapper

import co.ab180.airbridge.internal.referrer.IdentifierInfo
import java.io.Closeable

internal interface ScrapperDataSource : Closeable {
    suspend fun fetchAdvertisingId(): IdentifierInfo?

    suspend fun fetchSessionData(): SessionData.ServerResponsePayload?

    suspend fun fetchLimitAdTracking(): IdentifierInfo?

    fun release()
}
