package analytics

import android.util.Log

/** Records the reader's usage events (page views, settings, speakers, open and close) per book. */
object Analytics {

    /** Books whose "open" event was recorded in this process. */
    @JvmField
    val openedBookIds: MutableSet<String> = HashSet()

    @JvmStatic
    fun logEvent(bookId: String?, event: String, params: Map<String, Any?>?) {
        Log.i("Analytics", "$event book=$bookId ${params.orEmpty()}")
    }

    /** Records [event] for [bookId] and tells whether it was recorded. */
    @JvmStatic
    fun afterSubscribing(bookId: String?, event: String, params: Map<String, Any?>?): Boolean {
        if (bookId == null) return false
        logEvent(bookId, event, params)
        return true
    }

    /** The books whose "open" event was recorded, under the reader screen's name. */
    @JvmStatic
    val sessions: MutableSet<String> get() = openedBookIds

    /** Records [event] for [bookId] and tells whether it was recorded. */
    @JvmStatic
    fun track(bookId: String?, event: String, params: Map<String, Any?>?): Boolean = afterSubscribing(bookId, event, params)
}
