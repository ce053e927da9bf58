/*
 * Keeps the highlight overlay, the selection and speech state in step with bus events, and filters
 * page-location events. A new highlight gets its rectangles from the selection locations saved
 * when it was created, or else from highlightLocationCache. Failing both, it asks the web view for
 * them and returns without redrawing. Each kind casts the event to its own type, and test admits
 * events only while a page is loaded and the spine index is in range.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.CurrentLocationEvent
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.ExpandSelectionEvent
import com.jalvinor.books.viewer.reader.HighlightChangedEvent
import com.jalvinor.books.viewer.reader.HighlightSelectionEvent
import com.jalvinor.books.viewer.reader.PageLocationEvent
import com.jalvinor.books.viewer.reader.TtsUtteranceEvent
import functions.Consumer
import functions.Predicate
import java.util.Collections

class ReaderHighlightEventHandler(
    @JvmField val kind: Int,
    @JvmField val activity: EPubReaderActivity
) : Consumer<Any?>, Predicate<Any?> {
    override fun accept(event: Any?) {
        when (kind) {
            0 -> {
                val highlightEvent = event as HighlightChangedEvent
                // During layout, the event is not applied. It is reposted to the bus after 100 ms
                // and repeats the same way for as long as isLayouting stays true.
                if (activity.isLayouting) {
                    activity.webView.view.postDelayed(ReaderDeferredActionRunnable(highlightEvent, 0), 100L)
                } else {
                    val added = highlightEvent.added
                    val highlight = highlightEvent.highlight
                    if (added) {
                        // While annotations are locked, an added highlight is ignored entirely,
                        // with no overlay item and no redraw.
                        if (!activity.pager.isAnnotationLocked) {
                            val item = HighlightHolder(highlight)
                            activity.highlightView.addHighlight(item)
                            val activeChunks = activity.pendingHighlightLocations

                            // Rectangles saved by the selection branch are used once and cleared,
                            // so a later highlight cannot pick them up.
                            if (activeChunks != null && !activeChunks.isEmpty()) {
                                item.rects = Collections.unmodifiableList(activity.pendingHighlightLocations!!)
                                activity.pendingHighlightLocations = null
                            } else {
                                val serializedRange = item.toLocation().serializedRange
                                // On a cache miss, rects are requested for the last overlay index,
                                // the item just added. The highlight stays without rects and the
                                // redraw is skipped until they arrive.
                                if (!activity.highlightLocationCache.containsKey(serializedRange)) {
                                    activity.webView.requestHighlightRects(
                                        activity.highlightView.highlightsCount - 1,
                                        serializedRange
                                    )
                                    activity.markHighlightsPending()
                                    return
                                }
                                item.rects = Collections.unmodifiableList(activity.highlightLocationCache[serializedRange]!!)
                            }

                            activity.redrawHighlights()
                        }
                    } else {
                        val highlightView = activity.highlightView
                        // Removal drops every overlay item whose annotation equals the changed
                        // one, then redraws.
                        highlightView.highlights.removeIf { it.annotation.equalTo(highlight) }
                        activity.redrawHighlights()
                    }
                }
            }
            1 -> {
                val selectionEvent = event as HighlightSelectionEvent
                val selectionRange = activity.selection.serializedRange

                if (selectionRange != null) {
                    // Copied into a new list because the selection is cleared at the end of this
                    // branch, and the pending locations must outlive it.
                    val selectionLocations = ArrayList(Collections.unmodifiableList(activity.selection.locations))
                    activity.pendingHighlightLocations = selectionLocations
                    // With no color in the event, the current highlight setting's color is used.
                    val highlightColor = selectionEvent.color ?: activity.pager.highlights!!.getCurrentHighlightSetting().currentColor
                    val pager = activity.pager
                    val selectedText = activity.selection.selectedText
                    pager.addHighlight(pager.getCurEpubLocation(), selectionRange, selectedText, null, highlightColor)

                    // Speech is refreshed only when in speech mode and actually playing.
                    if (activity.isTtsMode && activity.isTtsPlaying) {
                        activity.refreshTts()
                    }
                }

                // The selection is cleared even when there was no range to highlight.
                activity.selection.clear()
            }
            2 -> {
                event as ExpandSelectionEvent
                // The cross-page flag is reset before the page script is asked to extend the
                // selection.
                activity.isSelectingAcrossPages = false
                activity.webView.evaluate("reader.sel.expandSelectionIntoNextPage()")
            }
            3 -> {
                val ttsEvent = event as TtsUtteranceEvent
                val status = ttsEvent.status

                // Status is compared by identity. START passes the timestamp to the controller,
                // FINISH marks it not playing and drops the current chunk, and any other status is
                // ignored.
                if (status === Events.Status.START) {
                    activity.ttsController?.onUtteranceStart(ttsEvent.timestamp)
                } else if (status === Events.Status.FINISH) {
                    val controller = activity.ttsController
                    if (controller != null) {
                        controller.listener.setPlaying(false)
                        controller.currentChunk = null
                    }
                }
            }
            else -> {
                event as CurrentLocationEvent
                // Only asks the page script for the node location at the top of the current page;
                // the event carries nothing used here.
                activity.webView.evaluate("reader.getNodeLocationOfCurrentPage('top')")
            }
        }
    }
    override fun test(event: Any?): Boolean {
        event as PageLocationEvent

        // The event's contents are not inspected. A spine index of -1 rejects it.
        val inProgress = activity.isPageLoaded() && activity.pager.getSpineIndex() != -1

        // The bound is inclusive: with 10 page indexes, spine 10 passes and spine 11 fails.
        return inProgress && activity.pager.getSpineIndex() <= activity.pager.getPageIndexes().size
    }
}
