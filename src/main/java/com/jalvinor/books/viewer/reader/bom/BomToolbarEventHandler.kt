/*
 * Handles toolbar bus events by kind and filters highlight events: kind 1 reapplies margins after
 * a settings change, reloads the book unless the typography overlay is open, then reports the
 * current page again; other kinds reset the page slider maximum. test passes highlight events only
 * outside continuous scroll.
 */
package com.jalvinor.books.viewer.reader.bom

import app.callbacks.TypoSettingsFragment
import com.jalvinor.books.viewer.common.getCutoutTopInset
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.PageCountChangedEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import functions.Predicate
import functions.ValueConsumer

class BomToolbarEventHandler(val activity: BomReaderActivity, val kind: Int) : Predicate<Any>, ValueConsumer<Any> {
    override fun accept(o: Any) {
        when (kind) {
            1 -> {
                (o as ReaderSettingsChangedEvent)
                activity.bookControl.updateMargins(activity.getCutoutTopInset())
                // The overlay is compared by exact class, so only that fragment class prevents the
                // reload.
                if (activity.overlayFragment?.javaClass != TypoSettingsFragment::class.java) {
                    activity.bookControl.loadBook()
                }
                BomReaderActivity.onPageChanged(activity, activity.bookControl.currentPage)
            }
            else -> {
                (o as PageCountChangedEvent)
                // The maximum is the last page index, e.g. 120 pages give 119.
                activity.toolbar.setPageMax(activity.bookControl.pageLocations.size - 1, activity.isContinuousScroll())
            }
        }
    }

    override fun test(o: Any): Boolean {
        o as HighlightEvent
        return !activity.isContinuousScroll()
    }
}
