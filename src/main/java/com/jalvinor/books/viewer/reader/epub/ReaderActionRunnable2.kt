/*
 * Bundles several small reader callbacks into one Runnable whose branch is chosen by kind. target
 * and argument are untyped, and each branch casts them to what it expects, so a mismatched kind
 * throws ClassCastException. Kind 0 wires the content view and restores saved state, and 1 shows
 * the table-of-contents label. Kind 2 lays out the page container, 3 applies a TTS speaker and 4
 * ends the scroll-guide spinner. Any other kind drives in-page search.
 */
package com.jalvinor.books.viewer.reader.epub

import android.os.Bundle
import android.util.Size
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.tts.XVoiceTTSEngine
import com.jalvinor.books.viewer.reader.view.PagingReaderLayout

// Runs one of several reader callbacks, picked by [kind].
class ReaderActionRunnable2(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * Shortcut for kind 1. The activity becomes target and the layout becomes argument, matching
     * the casts in that branch.
     */
    constructor(layout: PagingReaderLayout, activity: EPubReaderActivity) : this(1, activity, layout)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as EPubReaderActivity
                // The content view is wired on every run, whether or not saved state exists.
                activity.getReaderContentView().bookControl = activity.getPageController()
                activity.getReaderContentView().selectionManager = activity.getSelectionManager()

                val savedInstanceState = argument as Bundle?
                if (savedInstanceState != null) {
                    activity.restoreState(savedInstanceState)
                    activity.lastSearchState = savedInstanceState.getBundle("last_search_state")
                    activity.temporarySelectedRangeForTts = savedInstanceState.getString("temporary_selected_range_for_tts")
                }

                // With no saved state, the null-safe call yields null, which differs from any
                // non-null book id. So a fresh start runs onBookChanged and then onFreshStart.
                if (savedInstanceState?.getString("book_id") != activity.getBookId()) {
                    activity.onBookChanged()
                }

                if (savedInstanceState == null) {
                    activity.onFreshStart()
                }
                return
            }
            1 -> {
                val layout = argument as PagingReaderLayout
                val activity = target as EPubReaderActivity
                val tocLabel = activity.getPageController().getTocLabel(activity.getPageController().getCurrentPage())
                layout.setInfoText(tocLabel ?: "", CommonReaderSettings.InfoDisplayType.TOC_LABEL)
                return
            }
            2 -> {
                val size = argument as Size
                (target as EPubReaderActivity).getPageContainer().layout(0, 0, size.width, size.height)
                return
            }
            3 -> {
                val activity = target as EPubReaderActivity
                activity.getAiTtsDownloadTooltip().hideWithAnimation(null)
                val handler = argument as EpubBusEventHandler
                val readerActivity = handler.activity
                // Falls back to the engine's default speaker when none is selected. Nothing is set
                // if ttsController is null.
                val ttsSpeaker = readerActivity.selectedTtsSpeaker ?: XVoiceTTSEngine.defaultSpeaker
                readerActivity.ttsController?.setSpeaker(ttsSpeaker)
                return
            }
            4 -> {
                val spinner = target as EPubScrollGuideSpinner
                spinner.active = false
                // After the progress bar is dimmed, the wrapped ReaderActionRunnable runs in the
                // same call.
                spinner.progressBar.alpha = 0.15f
                (argument as ReaderActionRunnable).run()
            }
            else -> {
                // Here target is a String. The literal "null" moves the search to the next spine,
                // and anything else is a word to show text around.
                val spineIndex = target as String
                val activity = argument as EPubTextSearchResultActivity
                if (spineIndex == "null") {
                    activity.getSearchWebView().evaluateScript("android.searchNextSpine()")
                } else {
                    // Single quotes are escaped because the word is placed inside a single-quoted
                    // JavaScript string; for example, it's becomes it\'s.
                    val word = spineIndex.replace("'", "\\'")

                    activity.getSearchWebView().evaluateScript("android.textAroundSearchResult('$word', reader.textAroundSearchResult(10, 100), reader.getPageOfSearchResult())")
                }
                return
            }
        }
    }
}
