/*
 * Serves as a retry handler for an Rx stream, mapping each upstream error to a timer that triggers
 * a resubscription or to the error itself. It retries up to maxAttempts times, waiting delay in
 * timeUnit each time, and rethrows TimeoutException at once when retryWhenTimeout is false.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Function as h_2
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RetryWithDelay(
    private val maxAttempts: Int,
    private val delay: Long,
    private val timeUnit: TimeUnit = TimeUnit.SECONDS,
    private val retryWhenTimeout: Boolean = true
) : h_2<Flowable<Throwable>, Flowable<*>> {
    /**
     * Kept on the instance, so reusing one instance for several streams shares a single attempt
     * budget.
     */
    private var retryCount = 0

    override fun apply(attempts: Flowable<Throwable>): Flowable<*> {
        return attempts.flatMap(h_2 {
            retryCount += 1
            // For example, with maxAttempts 3, errors one to three wait and retry, and the fourth
            // is passed downstream.
            if (retryCount <= maxAttempts && (retryWhenTimeout || it !is TimeoutException)) {
                return@h_2 Flowable.timer(this.delay, this.timeUnit, Schedulers.computation())
            } else {
                return@h_2 Flowable.error<Nothing>(it)
            }
        })
    }
}
