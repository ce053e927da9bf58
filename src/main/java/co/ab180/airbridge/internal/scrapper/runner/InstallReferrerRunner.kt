/*
 * Closeable source whose suspending request returns a referrer result or null.
 */
package co.ab180.airbridge.internal.scrapper.runner

import java.io.Closeable

internal interface InstallReferrerRunner<R : Any> : Closeable {
    override fun close()

    suspend fun request(): R?
}
