/*
 * Reacts to reader bus events by kind, casting each event to the type its kind expects and
 * changing state on the activity. The changes cover bookmark markers and menu, open fragments,
 * speech playback, view visibility during a reload, page info and moving to the next book. A kind
 * paired with the wrong event type fails at the cast.
 */
package com.jalvinor.books.viewer.reader.epub

import android.view.View
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.ContentReloadEvent
import com.jalvinor.books.viewer.reader.LayoutChangedEvent
import com.jalvinor.books.viewer.reader.PageCountRequestEvent
import com.jalvinor.books.viewer.reader.ReadSelectionAloudEvent
import com.jalvinor.books.viewer.reader.ScrollEndReachedEvent
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import app.callbacks.TypoSettingsFragment
import functions.Consumer
import util.Searcher as EpubPageMath

class ReaderActivityEventConsumer(
    @JvmField val kind: Int,
    @JvmField val activity: EPubReaderActivity
) : Consumer<Any?> {
    override fun accept(event: Any?) {
        when (kind) {
            0 -> {
                val bookmarkEvent = event as LocationEvent
                val pager = activity.pager
                val targetLocation = bookmarkEvent.location as EpubLocation

                // The marker and menu change only when the bookmark's page, found from
                // pageOffsets, is the page now shown; bookmarks on other pages leave the UI
                // untouched.
                if (EpubPageMath.findPage(
                        targetLocation,
                        pager.pageOffsets
                    ) == activity.pager.getCurrentPage()
                ) {
                    activity.setBookmarkVisible(
                        ReaderLayout.Bookmark.RIGHT,
                        bookmarkEvent.enabled
                    )
                    activity.updateBookmarkMenu(bookmarkEvent.enabled)
                }
            }
            1 -> {
                event as LayoutChangedEvent
                // This check must run before closeCurrentFragment so it sees the fragment that was
                // open.
                if (activity.currentFragment?.javaClass == TypoSettingsFragment::class.java) {
                    activity.reopenTypoSettings = true
                }

                activity.closeCurrentFragment()
                activity.reloadContent()
            }
            2 -> {
                event as ReadSelectionAloudEvent
                val selectionRange = activity.selection.serializedRange
                // With no serialized selection nothing is spoken, but the selection is still
                // cleared below.
                if (selectionRange != null) {
                    // While in speech mode, playback is paused and the range is handed to the page
                    // script to play; otherwise speech starts fresh from the range.
                    if (activity.isTtsMode) {
                        activity.pauseTts()
                        activity.webView.evaluate("tts.playChunksBySerializedRange('$selectionRange')")
                    } else {
                        activity.startTts(selectionRange)
                    }
                }
                activity.selection.clear()
            }
            3 -> {
                event as ContentReloadEvent
                val highlightView = activity.highlightView
                highlightView.highlights.clear()
                highlightView.focusedHighlight = null
                highlightView.focusedArea = null
                // The last location is saved before loading stops and the content is hidden, so
                // the reload has a place to return to.
                activity.locationToRestore = activity.pager.lastLocation
                activity.webView.view.stopLoading()

                activity.ttsController?.stop()
                activity.ttsController?.reset()

                activity.readerLayout.setContentVisible(false)
                activity.pageContainer.visibility = View.INVISIBLE
                activity.findViewById<View>(R.id.include_page_fold_progress).visibility = View.INVISIBLE

                // The speech notice is shown again during the reload unless the user has dismissed
                // it.
                if (!activity.ttsPreferences.isNoticeDismissed) {
                    activity.findViewById<View>(R.id.fragment_tts_notice_root).visibility = View.VISIBLE
                }

                // A spine index of -1 skips the restore; otherwise isRestoringChunk is set before
                // restoreChunk is called.
                val restoreChunkNumber = activity.pager.getSpineIndex()
                if (restoreChunkNumber != -1) {
                    activity.isRestoringChunk = true
                    activity.webView.restoreChunk(restoreChunkNumber)
                }
            }
            4 -> {
                event as PageCountRequestEvent
                activity.refreshPageInfo(true)
            }
            5 -> {
                event as ScrollEndReachedEvent

                // Reaching the end acts only when no location is pending, scroll mode is on and
                // auto next book is off. It then opens the next book if there is one, or shows the
                // end page.
                if (
                    activity.pager.pendingLocation == null
                    && activity.pager.bookSettings.isEpubScrollModeEnabled()
                    && !activity.appSettings.isAutoNextBookEnabled()
                ) {
                    if (activity.hasNextBook()) {
                        activity.openNextBook()
                    } else {
                        activity.showBookEndPage()
                    }
                }
            }
            else -> {
                // Any other kind receives a plain Boolean telling whether a bookmark was added;
                // the menu is always updated.
                val added = event as Boolean

                activity.updateBookmarkMenu(added)

                // In scroll mode, the marker goes through setBookmarkVisible unless speech is
                // actively playing (speech mode and not paused). Otherwise it is set directly on
                // the reader layout.
                if (
                    activity.pager.bookSettings.isEpubScrollModeEnabled()
                    && !(activity.isTtsMode && !activity.ttsPaused)
                ) {
                    activity.setBookmarkVisible(
                        ReaderLayout.Bookmark.RIGHT,
                        added
                    )
                } else {
                    activity.readerLayout.setBookmark(ReaderLayout.Bookmark.RIGHT, added)
                }
            }
        }
    }
}
