/*
 * Turns an event end-time string into epoch milliseconds each time timer is read.
 */
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat

data class EventEndTimer(
    val timerTime: String
) {
    /**
     * Parsed afresh on every get, with a numeric zone offset such as +0900, and any parse error
     * yields 0.
     */
    var timer: Long = 0
        get() = try {
            timerTime?.let {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .parse(it).time
            } ?: 0
        } catch (e: Exception) {
            0
        }
        set(value) {
            field = value
        }
}
