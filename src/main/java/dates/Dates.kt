package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats [date] as an ISO 8601 UTC timestamp (e.g. 2024-03-01T09:30:00.000Z) for the JavaScript side. */
fun formatDate(date: Date): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
