/*
 * Reacts to reader events through a single class whose constructor type code picks the branch used
 * in both accept and test. In accept, type 1 resets the selection status. Type 2 opens the memo
 * dialog. Every other type redraws the pages. In test, type 3 and type 4 pass events only while
 * read-aloud is on, and every other type waits for a pending last page. The three click methods
 * forward the read-aloud panel's buttons to the activity's controller.
 */
package com.jalvinor.books.viewer.reader.epub

import callbacks.Predicate
import callbacks.ValueConsumer
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.MemoEvent
import com.jalvinor.books.viewer.reader.StatusHolder
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class EpubActivityEventHandler(val type: Int, val activity: EPubReaderActivity) : ValueConsumer<Any>, Predicate<Any> {

    override fun accept(event: Any) {
        when (type) {
            1 -> {
                activity.statusHolder().reset()
            }
            2 -> {
                // Type 2 expects a MemoEvent, and any other event class throws ClassCastException
                // here.
                val memoEvent = event as MemoEvent
                if (activity.ttsEnabled) {
                    activity.stopTts()
                }
                // Read-aloud is stopped and the status reset before the memo dialog opens, and the
                // selected text is read only after that reset.
                activity.statusHolder().reset()
                val annotation = memoEvent.annotation as Annotation
                activity.showMemoDialog(annotation, activity.statusHolder().selectedText)
            }
            else -> {
                activity.refreshPages()
                // Each type other than 1 and 2 lands here, taking the page index file name the
                // rendering context holds after the redraw.
                activity.pageIndexFileName = activity.renderingContext.pageIndexFileName
            }
        }
    }

    override fun test(event: Any): Boolean {
        when (type) {
            3 -> {
                val statusHolder = event as StatusHolder
                // Type 3 expects a StatusHolder and passes it only when its status is FINISH,
                // read-aloud is on and the last page is not suppressed.
                return statusHolder.status == Events.Status.FINISH && activity.ttsEnabled && !activity.suppressLastPage
            }
            4 -> {
                return activity.ttsEnabled
            }
            else -> {
                return activity.hasPendingLastPage()
            }
        }
    }

    // The read-aloud panel's buttons (view/ReaderTTSControlPanel): a sentence back or on, and the
    // voice settings.
    fun onBackwardClick() {
        activity.ttsController?.navigate(false)
    }

    fun onForwardClick() {
        activity.ttsController?.navigate(true)
    }

    fun onMoreClick(anchor: android.view.View) = activity.showVoiceSettingDialog(null)
}
