/*
 * Handles reader bus events, with the constructor type code selecting the branch in accept. Type 1
 * saves a highlight from a sticky ActivityRequest. Type 3 stops read-aloud, type 4 applies a
 * read-aloud state change, and type 5 shows or hides a page element through script. Any other
 * code, 2 included, updates the pagination progress, the toolbar page state and the saved search
 * bundle. The test gate is the same for every type, so these run only while the activity has a
 * pending last page.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import android.os.Bundle
import androidx.core.os.BundleCompat
import callbacks.Predicate
import callbacks.ValueConsumer
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.ElementVisibility
import com.jalvinor.books.viewer.reader.TtsStateEvent
import com.jalvinor.books.viewer.reader.activity.hideToolbarWithMode
import com.jalvinor.books.viewer.reader.view.PagingReaderLayout
import java.util.Locale
import app.reader.ui.ReaderTarget

class EpubBusEventHandler(val type: Int, val activity: EPubReaderActivity) : ReaderTarget, ValueConsumer<Any>, Predicate<Any> {

    override fun accept(event: Any) {
        when (type) {
            1 -> {
                val request = event as ActivityRequest
                // The sticky request is handled once; a reader opened later does not replay it.
                RxBus.removeSticky(request)
                // requireNotNull throws IllegalArgumentException when the extras hold no
                // EpubLocation under "location".
                val location: EpubLocation = requireNotNull(BundleCompat.getSerializable(request.extras, "location", EpubLocation::class.java))
                val extras: Bundle = request.extras
                val range: String? = extras.getString("range")
                val text: String? = extras.getString("text")
                val readerState: ReaderState = activity.readerState()
                val highlightColor = readerState.highlights.getCurrentHighlightSetting().currentColor
                // The highlight takes the colour currently chosen in the highlight settings, while
                // range and text may be null.
                readerState.addHighlight(location, range, text, request.action, highlightColor)
                // The toast variant depends on whether the request carries an action, with null
                // and empty treated alike.
                activity.showSaveToast(request.action.isNullOrEmpty())
            }
            3 -> {
                activity.stopTts()
            }
            4 -> {
                val tts = event as TtsStateEvent
                // The first argument is the inverse of the event's enabled flag, and the second is
                // true only when read-aloud turns on while the last page is suppressed.
                activity.updateTtsMode(!tts.enabled, tts.enabled && activity.suppressLastPage)
            }
            5 -> {
                val visibility = event as ElementVisibility
                // Locale.US keeps the formatting independent of the device locale; hidden true
                // with id "n3" yields reader.content.setHidden(true, 'n3').
                activity.webView.evaluateScript(String.format(Locale.US, "reader.content.setHidden(%s, '%s')", visibility.hidden.toString(), visibility.elementId))
            }
            else -> {
                val isPaginating: Boolean = activity.readerState().isPaginating
                val readerLayout: PagingReaderLayout = activity.pagingReaderLayout()
                readerLayout.setPaginating(isPaginating)
                if (isPaginating) {
                    val readerState: ReaderState = activity.readerState()
                    // For example, 5 paginated spines at spine index 8 give 4*100/8 = 50. Spine
                    // index 0 yields 0 without dividing, and max keeps an empty list, (0-1)*100/8
                    // = -12, at 0.
                    readerLayout.setWaitingProgress(if (readerState.getSpineIndex() != 0) Math.max(0, (readerState.paginatedSpines.size - 1) * 100 / readerState.getSpineIndex()) else 0)
                    activity.hideToolbarWithMode(3)
                }
                // A page count of 0 gives -1, which is passed on unchanged to the toolbar and the
                // read-aloud panel.
                val lastPageIndex: Int = activity.readerState().getPageCount() - 1
                activity.toolbar().setPageState(lastPageIndex, isPaginating)
                if (activity.ttsEnabled) {
                    // requireNotNull throws if read-aloud is enabled but the control panel has not
                    // been created.
                    requireNotNull(activity.ttsControlPanel).setPageMax(lastPageIndex)
                }
                val bundle: Bundle? = activity.lastSearchBundle
                if (bundle != null) {
                    val originalKeyword: String? = bundle.getString("last_search_keyword")
                    val newBundle = Bundle()
                    // The saved search bundle is replaced by a fresh one holding only the keyword,
                    // so any other keys it held are dropped.
                    activity.lastSearchBundle = newBundle
                    newBundle.putString("last_search_keyword", originalKeyword)
                }
            }
        }
    }

    override fun test(event: Any): Boolean {
        return activity.hasPendingLastPage()
    }
}
