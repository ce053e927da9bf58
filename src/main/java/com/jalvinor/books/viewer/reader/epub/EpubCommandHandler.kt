/*
 * Handles reader commands, with the constructor type code selecting the branch. Type 0 updates the
 * bookmark menu icon from a Boolean. Type 2 shares the selected text or shows a short toast when
 * nothing is selected. Type 3 switches between scroll and paged view. Other codes, 1 and 4
 * included, repost an ElementIdHolder and ask the page for that element's rectangle. In test, type
 * 1 waits for the reader state to be ready, type 4 for read-aloud, and the rest pass while the
 * activity is not finishing.
 */
package com.jalvinor.books.viewer.reader.epub

import android.widget.Toast
import callbacks.Predicate
import callbacks.ValueConsumer
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ElementIdHolder
import com.jalvinor.books.viewer.reader.ViewModeEvent
import java.util.Locale

class EpubCommandHandler(val type: Int, val activity: EPubReaderActivity) : ValueConsumer<Any>, Predicate<Any> {

    override fun accept(event: Any) {
        when (type) {
            0 -> {
                val bookmarked = event as Boolean
                activity.updateMenuIcon(bookmarked)
            }
            2 -> {
                if (activity.statusHolder().selectedText.isNullOrEmpty()) {
                    // The literal 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "선택된 내용이 없습니다.", 0).show()
                } else {
                    activity.shareSelection(activity.statusHolder().selectedText)
                    // The status is reset only after a successful share, so an empty selection
                    // leaves it untouched.
                    activity.statusHolder().reset()
                }
            }
            3 -> {
                val viewModeEvent = event as ViewModeEvent
                if (viewModeEvent.scrollMode) {
                    activity.scrollModeRequested = true
                    activity.startScrollMode()
                } else {
                    activity.refreshPages()
                    activity.webView.changePageSize()
                    // In paged mode the page size is recomputed before scrolling back to the
                    // current page within the spine.
                    activity.webView.scrollToPage(activity.readerState().getPageInSpine())
                    // post queues the runnable on the view's message queue, so it runs after this
                    // call returns.
                    activity.webView.webView.post(ReaderActionRunnable(17, activity))
                }
            }
            else -> {
                val id = event as ElementIdHolder
                // The holder is reposted on the bus before the script lookup runs.
                RxBus.post(id)
                activity.webView.evaluateScript(String.format(Locale.US, "reader.content.findRectFromElementId('%s')", id.elementId))
            }
        }
    }

    override fun test(event: Any): Boolean {
        when (type) {
            1 -> {
                return activity.readerState().isReady
            }
            4 -> {
                return activity.ttsEnabled
            }
            else -> {
                return !activity.isFinishing()
            }
        }
    }
}
