/*
 * Applies bus events to a BomReaderActivity, choosing the reaction by the kind fixed at
 * construction: kind 0 reloads and redraws highlights on a reader update, kind 1 dismisses the
 * selection menu and selection when a bookmark is selected, and every other kind handles a page
 * change.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.BookmarkSelection
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.ReaderUpdateEvent
import functions.ValueConsumer

class BomActionEventHandler(val activity: BomReaderActivity, val kind: Int) : ValueConsumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                o as ReaderUpdateEvent
                val bookHighlightView = activity.bookPageView.highlightView
                bookHighlightView.reloadHighlights()
                bookHighlightView.invalidate()
            }
            1 -> {
                (o as BookmarkSelection)
                val controller = activity.selectionController
                controller.menu.dismiss()
                controller.hideSelection()
            }
            else -> {
                val page = (o as PageChangedEvent).location
                activity.hideLastPageView()
                BomReaderActivity.onPageChanged(activity, page)
                // Page-view logging is posted 500 ms later on the page view's queue, after the
                // page change has been applied.
                activity.bookPageView.postDelayed(
                    { activity.logPageView() },
                    500
                )
            }
        }
    }
}
