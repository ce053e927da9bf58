/*
 * Runs one deferred step chosen by kind: reposting a highlight change to the bus, moving a search
 * activity to its next spine, or asking again for a page count while a retry is still open. Each
 * kind casts target to its own type.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightChangedEvent
import logging.Logger

class ReaderDeferredActionRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val event = target as HighlightChangedEvent

                // ReaderHighlightEventHandler schedules this with a 100 ms delay while layout is
                // in progress, so reposting hands the event back to the bus for another attempt.
                RxBus.post(event)
            }
            1 -> {
                // Advance to the next spine before issuing the search.
                val activity = target as EPubTextSearchResultActivity

                // The spine counter is incremented before advanceSpine runs, so that call sees the
                // new spine.
                activity.currentSpine++
                activity.advanceSpine()
            }
            else -> {
                val retry = target as PageCountRetry

                // Once the retry is completed, nothing runs. Otherwise layout is requested again
                // and the page script is asked to recalculate the page count.
                if (!retry.isCompleted) {
                    Logger.debug(PageCountCalculator::class.java, "request calculating page count again!!")
                    val calculator = retry.calculator
                    calculator.bridge.view.requestLayout()
                    calculator.bridge.evaluateScript("android.calcPageCount(reader.calcPageCount())")
                }
            }
        }
    }
}
