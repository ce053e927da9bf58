package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightChangedEvent
import logging.Logger
import webview.EpubWebView

class ReaderDeferredActionRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val event = target as HighlightChangedEvent

                RxBus.post(event)
            }
            1 -> {
                // Advance to the next result page before issuing the search.
                val activity = target as EPubTextSearchResultActivity

                activity.currentPage++
                activity.requestSearch()
            }
            else -> {
                val retry = target as PageCountRetry

                // Retry only while the page count is still missing; a completed count needs no new
                // layout pass.
                if (!retry.isCompleted) {
                    Logger.debug(PageCountCalculator::class.java, "request calculating page count again!!")
                    val calculator = retry.calculator
                    (calculator.bridge as EpubWebView).view.requestLayout()
                    (calculator.bridge as EpubWebView).execute("android.calcPageCount(reader.calcPageCount())")
                }
            }
        }
    }
}
