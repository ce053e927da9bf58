/*
 * Acts as both filter and handler for reader bus events, chosen by kind. As a consumer, kind 0
 * logs a foreground analytics event; any other kind opens the review screen for a book-id event
 * and then drops it as sticky. As a predicate, kind 1 passes book-id events only for the open,
 * unfinished book, and other kinds pass ready events once the book is loaded.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.Analytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AppForegroundEvent
import com.jalvinor.books.viewer.reader.BookIdEvent
import com.jalvinor.books.viewer.reader.ReaderReadyEvent

class ForegroundEventHandler(
  private val kind: Int,
  private val activity: BaseReaderActivity
) : io.reactivex.rxjava3.functions.Consumer<Any?>, io.reactivex.rxjava3.functions.Predicate<Any> {
  override fun accept(it: Any?) {
    with(activity) {
      when (kind) {
        0 -> {
          it as AppForegroundEvent
          Analytics.afterSubscribing(bookId2, "foreground", getAnalyticsParams())
        }
        else -> {
          it as BookIdEvent
          ReaderNavigation.showReview(this)
          RxBus.removeSticky(it)
        }
      }
    }
  }

  override fun test(it: Any): Boolean {
    return when (kind) {
      1 -> {
        val event = it as BookIdEvent
        with(activity) {
          !isFinishing && event.bookId == bookId2
        }
      }
      else -> {
        it as ReaderReadyEvent
        activity.isBookLoaded()
      }
    }
  }
}
