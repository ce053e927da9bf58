/*
 * Implements several one-argument reader callbacks as a Function1 chosen by kind, all bound to one
 * EPubReaderActivity, and casts the input per branch. Kinds 1 and 2 convert an index into a page
 * number capped at the page count. Kind 3 sets a fixed TTS speaker, and the default branch maps a
 * Rect into content coordinates.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Rect
import com.jalvinor.books.viewer.reader.tts.PowerTTSManager
import com.jalvinor.books.viewer.reader.CommonReaderSettings

// Reader callback taking one argument, picked by [kind].
class ReaderFunction(val kind: Int, val activity: EPubReaderActivity) : kotlin.jvm.functions.Function1<Any, Any?> {

    override fun invoke(input: Any): Any? {
        when (kind) {
            0 -> {
                val serializedRange = input as String
                // Clears the pending flag, then starts TTS from the range stored on the activity
                // rather than from the input.
                activity.ttsRangePending = false
                activity.startTtsFromRange(activity.temporarySelectedRangeForTts)
                return Unit
            }
            1 -> {
                val i = input as Int
                if (activity.getPageController().isDualPageMode()) {
                    // In dual-page mode, index i maps to page 2i+1. With 20 pages, i=3 gives
                    // min(20, 7) = 7 and i=12 gives 20.
                    return Math.min(activity.getPageCount(), i * 2 + 1)
                }

                return Math.min(activity.getPageCount(), i)
            }
            2 -> {
                val i = input as Int
                var newPageNumber: Int
                if (activity.getPageController().isDualPageMode()) {
                    // Dual-page mode adds one, so i=5 gives 6, while single-page mode keeps 5.
                    // Both results are capped by getPageCount().
                    newPageNumber = Math.min(activity.getPageCount(), i + 1)
                } else {
                    newPageNumber = Math.min(activity.getPageCount(), i)
                }

                return newPageNumber
            }
            3 -> {
                val text = input as String
                val readerActivity = activity
                readerActivity.ttsController?.setSpeaker(CommonReaderSettings.TTSSpeaker.Minjun)
                return Unit
            }
            else -> {
                val rect = input as Rect
                return activity.toContentRect(rect)
            }
        }
    }
}
