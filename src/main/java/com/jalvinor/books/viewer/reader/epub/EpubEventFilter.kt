/*
 * Supplies shared predicates that screen bus events before they reach the EPUB reader, plus an
 * error consumer that discards any Throwable. Each companion instance fixes one type code. Codes
 * 0, 2 and 3 pass only events whose location is an EpubLocation, code 1 passes valid highlights,
 * and codes 4 and 5 pass highlight requests that are not bookmarks. Every branch casts the event
 * first, so an event of the wrong class throws ClassCastException instead of returning false.
 */
package com.jalvinor.books.viewer.reader.epub

import androidx.core.os.BundleCompat
import callbacks.Predicate
import callbacks.ValueConsumer
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.annotations.HighlightManager

class EpubEventFilter(val type: Int) : ValueConsumer<Throwable>, Predicate<Any> {
    // Errors are ignored.
    override fun accept(throwable: Throwable) {
    }

    override fun test(event: Any): Boolean {
        when (type) {
            0 -> {
                event as LocationEvent
                return event.location is EpubLocation
            }
            1 -> {
                event as HighlightEvent
                return event.highlight.isValid()
            }
            2 -> {
                event as LocationHolder<*>
                return event.location is EpubLocation
            }
            3 -> {
                event as ActivityRequest
                // Passes only when the extras hold an EpubLocation under "location", which is the
                // same key that EpubBusEventHandler later requires.
                return BundleCompat.getSerializable(event.extras, "location", EpubLocation::class.java) != null
            }
            else -> {
                event as ActivityRequest
                // A missing or null "type" entry counts as "highlight".
                val highlightType: String? = event.extras.getString("type", "highlight")
                val highlightIndex: HighlightManager.Index? = BundleCompat.getSerializable(event.extras, "highlight_index", HighlightManager.Index::class.java)
                // A request passes only if it is not a bookmark, names no existing highlight index
                // and does not ask to finish.
                return highlightType != "bookmark" && highlightIndex == null && !event.shouldFinish
            }
        }
    }

    companion object {

        @JvmField
        val locationEventFilter = EpubEventFilter(0)

        @JvmField
        val validEventFilter = EpubEventFilter(1)

        @JvmField
        val locationQueryFilter = EpubEventFilter(2)

        @JvmField
        val locationBundleFilter = EpubEventFilter(3)

        @JvmField
        val nonBookmarkHighlightFilter = EpubEventFilter(4)

        /**
         * Code 5 has no branch of its own, so defaultFilter applies the same check as
         * nonBookmarkHighlightFilter.
         */
        @JvmField
        val defaultFilter = EpubEventFilter(5)
    }
}
