package com.jalvinor.books.viewer.common

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.AttributionToolParams
import com.jalvinor.books.viewer.main.AttributionToolParamsRequest
import java.util.concurrent.TimeUnit

/** Gets the attribution tool's parameters (a JSON text) from the front end, which holds them. */
object AttributionToolParamsLoader {
    private const val TIMEOUT_SECONDS = 3L

    /**
     * Asks the front end and waits for its answer; null when it does not answer in time.
     * Blocks: call it off the main thread.
     */
    @JvmStatic
    fun fetchAttributionToolParams(): String? {
        val answer = RxBus.asObservable(AttributionToolParams::class.java, false)
            .firstElement()
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .map { it.params }
            .onErrorComplete()
            .cache()
        // Subscribed before the request goes out, so an immediate answer is not missed.
        answer.subscribe()
        RxBus.post(AttributionToolParamsRequest())
        return answer.blockingGet()
    }
}
