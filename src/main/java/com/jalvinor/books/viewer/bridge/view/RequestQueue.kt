/*
 * Holds requests in a bounded channel for a coroutine launched at construction, with a five-permit
 * semaphore and maps of pending entries.
 */
package com.jalvinor.books.viewer.bridge.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

data class Request(
    val id: String,
    val operation: suspend () -> Any?
)

class RequestQueue {
    /**
     * Holds up to 1000 requests; send suspends while it is full.
     */
    val channel = Channel<Request>(1000)
    val semaphore = Semaphore(5)
    val pending = ConcurrentHashMap<String, Any>()
    val pendingIds = ConcurrentHashMap.newKeySet<String>()
    /**
     * SupervisorJob keeps one failing child from cancelling the other coroutines in this scope.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        scope.launch(block = RNPreviewReaderViewRequestQueueClosure(this))
    }

    /**
     * Suspends while the channel is full and returns the new random request id.
     */
    suspend fun enqueue(operation: suspend () -> Any?): String {
        val id = UUID.randomUUID().toString()
        channel.send(Request(id, operation))
        return id
    }
}
