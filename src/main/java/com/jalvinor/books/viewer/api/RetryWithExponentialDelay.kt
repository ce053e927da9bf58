/*
 * Acts as a retry handler that waits multiplier to the power of attempt before each retry, capped
 * at maxDelay. It stops once filter rejects the error or the total time waited would pass
 * retryTimeLimit.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Function as h_2
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class RetryWithExponentialDelay(
    private val maxDelay: Long,
    private val retryTimeLimit: Long,
    /** [maxDelay], [retryTimeLimit]에 사용될 time unit */
    private val timeUnit: TimeUnit = TimeUnit.SECONDS,
    private val filter: (Throwable) -> Boolean = { true },
    private val multiplier: Float = 2.0f
) : h_2<Flowable<Throwable>, Flowable<*>> {
    // Both counters persist across calls, so a reused instance keeps its spent budget. A rejected
    // error advances neither.
    private var attempt = 0
    private var delayedTotal = 0L

    override fun apply(attempts: Flowable<Throwable>): Flowable<*> {
        return attempts.flatMap(h_2 {
            // For example, with the defaults, maxDelay 5 and retryTimeLimit 10, the waits are 1, 2
            // and 4, totalling 7. The next wait of 8 is capped at 5, giving 12, which passes the
            // limit, so the error is emitted.
            val delay = multiplier.pow(attempt).toLong().coerceAtMost(maxDelay)

            if (filter(it) && (delayedTotal + delay <= retryTimeLimit)) {
                delayedTotal += delay
                attempt += 1
                Flowable.timer(delay, this.timeUnit, Schedulers.computation())
            } else {
                Flowable.error<Long>(it)
            }
        })
    }
}
