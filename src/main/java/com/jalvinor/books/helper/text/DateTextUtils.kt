package com.jalvinor.books.helper.text

object DateTextUtils {
    /**
     * How long ago [time] was, in the largest whole unit (weeks down to seconds), or
     * [tooMuchElapsed] once more than three weeks have passed.
     */
    @JvmStatic
    fun formatElapsedTime(time: Long, tooMuchElapsed: String): String {
        val elapsed = System.currentTimeMillis() - time
        val diffWeeks = elapsed / (1000L * 60L * 60L * 24L * 7L)
        val diffDays = elapsed / (1000L * 60L * 60L * 24L)
        val diffHours = elapsed / (1000L * 60L * 60L)
        val diffMinutes = elapsed / (1000L * 60L)
        val diffSeconds = elapsed / 1000L
        return when {
            diffWeeks > 3L -> tooMuchElapsed
            diffWeeks > 0L -> "${diffWeeks}주 전"
            diffDays > 0L -> "${diffDays}일 전"
            diffHours > 0L -> "${diffHours}시간 전"
            diffMinutes > 0L -> "${diffMinutes}분 전"
            diffSeconds > 10L -> "${diffSeconds}초 전"
            else -> "방금 전"
        }
    }
}
