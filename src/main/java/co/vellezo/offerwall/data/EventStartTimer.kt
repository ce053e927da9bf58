/*
 * Wraps an event's start time string and alert message.
 */
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat

data class EventStartTimer(
    val timerTime: String,
    var alertMessage: String?
) {
    var timer: Long = 0
        get() {
            return try {
                // Recomputed on each read; unparseable text yields 0 milliseconds.
                timerTime?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(it).time } ?: 0
            } catch (e: Exception) {
                0
            }
        }
}
