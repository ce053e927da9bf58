/*
 * Routes reader events to the activity by the kind given at construction. Kind 0 logs a background
 * analytics event for the current book, and 1 forwards a reader action. Kind 2 removes the event's
 * highlight through the sync controller, and any other kind closes the reader. The casts are
 * unchecked, so each kind must match its event stream.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.Analytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AppBackgroundEvent
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.ReaderActionEvent
import com.jalvinor.books.viewer.reader.ReaderCloseEvent
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class ActivityEventHandler(
  private val kind: Int,
  private val activity: BaseReaderActivity
) : io.reactivex.rxjava3.functions.Consumer<Any> {
  override fun accept(it: Any) {
    with(activity) {
      when (kind) {
        0 -> {
          it as AppBackgroundEvent
          Analytics.afterSubscribing(bookId2, "background", getAnalyticsParams())
        }
        1 -> {
          it as ReaderActionEvent
          onReaderAction()
        }
        2 -> {
          val event = it as HighlightEvent
          with(syncController!!) {
            removeHighlight(event.payload as Annotation)
          }
        }
        else -> {
          // Signals readiness before finishing, then drops the sticky close event.
          with(it as ReaderCloseEvent) {
            onReaderReady()
            finish()
            RxBus.removeSticky(this)
          }
        }
      }
    }
  }
}
