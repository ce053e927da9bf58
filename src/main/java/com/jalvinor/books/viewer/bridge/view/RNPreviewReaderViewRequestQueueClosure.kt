/*
 * Drains the request channel until it closes, running each request in its own child coroutine of
 * the given scope, with concurrency bounded by the queue's semaphore. While a request runs, its
 * Job is kept in pending under its id. An id found in pendingIds makes a not-yet-started request
 * be skipped once.
 */
package com.jalvinor.books.viewer.bridge.view

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.CursorUtil

class RNPreviewReaderViewRequestQueueClosure(
    private val requestQueue: RequestQueue
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (request in requestQueue.channel) {
            // Requests whose id was marked before they started are skipped.
            if (request.id in requestQueue.pendingIds) {
                requestQueue.pendingIds.remove(request.id)
            } else {
                // Acquiring before launch suspends the loop, so no further requests are read while
                // every permit is held.
                requestQueue.semaphore.acquire()
                scope.launch {
                    requestQueue.pending[request.id] = coroutineContext[Job]!!

                    try {
                        request.operation()
                    } catch (e: CancellationException) {
                        // no-op
                    } catch (e: Exception) {
                        CursorUtil.logException(e, PreviewReaderView::class.java)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        // The finally runs on success, error or cancellation, so each permit is
                        // returned and both id entries are cleared.
                        requestQueue.semaphore.release()

                        requestQueue.pending.remove(request.id)
                        requestQueue.pendingIds.remove(request.id)
                    }
                }
            }
        }
    }
}
