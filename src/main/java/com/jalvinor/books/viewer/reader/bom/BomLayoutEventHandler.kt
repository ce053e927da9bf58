/*
 * Serves as filter and handler for layout bus events. test, by kind, passes reader updates only
 * outside continuous scroll and page changes only when the location is below the page count, e.g.
 * 0 to 9 of 10 pages; accept reapplies margins or font as flagged.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.common.getCutoutTopInset
import com.jalvinor.books.viewer.reader.LayoutUpdateEvent
import com.jalvinor.books.viewer.reader.ReaderUpdateEvent
import com.jalvinor.books.viewer.reader.PageChangedEvent
import functions.Predicate
import functions.ValueConsumer

class BomLayoutEventHandler(val activity: BomReaderActivity, val kind: Int) : Predicate<Any>, ValueConsumer<Any> {
    override fun accept(o: Any) {
        val event = o as LayoutUpdateEvent
        if (event.isMarginsChanged) {
            activity.bookControl.updateMargins(activity.getCutoutTopInset())
        }
        if (event.isFontChanged) {
            activity.bookControl.applyFont(activity.bookControl.bomRenderer)
        }
        // Runs on every accepted event, even with neither flag set.
        activity.bookPageView.selectNodeAt(activity.bookControl.currentPage)
    }

    override fun test(o: Any) = when (kind) {
        0 -> {
            (o as ReaderUpdateEvent)
            !activity.isContinuousScroll()
        }
        else -> (o as PageChangedEvent).location < activity.bookControl.pageLocations.size
    }
}
