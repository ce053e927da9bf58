/*
 * Opens a fresh client per request, closes any earlier one first, and clears the stored reference
 * afterwards, while closeClient lets an owner close a client still in use.
 */
package co.ab180.airbridge.internal.scrapper.runner

import co.ab180.airbridge.internal.external.service.client.InstallReferrerClient
import kotlin.io.use

internal class ServiceClientRunner<T : Any>(private val clientFactory: () -> InstallReferrerClient<T>?) {

    private var client: InstallReferrerClient<T>? = null

    fun closeClient() {
        client?.close()
        client = null
    }

    suspend fun request(): T? {
        client?.close()
        val newClient = clientFactory()
        client = newClient
        // use closes the client after its request.
        return newClient?.use { it.request() }.also {
            this@ServiceClientRunner.client = null
        }
    }
}
