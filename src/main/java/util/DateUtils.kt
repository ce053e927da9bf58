package util

import java.util.Date

/** Date helpers under the name the bridge imports. */
object DateUtils {
    @JvmStatic
    fun formatDate(date: Date): String = dates.formatDate(date)
}
