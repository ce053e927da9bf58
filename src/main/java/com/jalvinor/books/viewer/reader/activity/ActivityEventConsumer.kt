/*
 * Dispatches reader bus events to the activity by the kind fixed at construction. Kind 0 acts on a
 * Boolean, 1 updates the toolbar's history-back button, 2 recolors a highlight, and any other kind
 * treats the item as a book-end event. Each branch casts without checking, so each kind must be
 * paired with its matching event stream.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.BookEndReachedEvent
import com.jalvinor.books.viewer.reader.HighlightColorEvent
import com.jalvinor.books.viewer.reader.HistoryBackStateEvent
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class ActivityEventConsumer(
  private val activity: BaseReaderActivity,
  private val kind: Int
) : io.reactivex.rxjava3.functions.Consumer<Any> {
  override fun accept(it: Any) {
    when (kind) {
      0 -> {
        // Only true triggers the back handling; false is ignored.
        if (it as Boolean) {
          activity.onReaderBack()
        }
      }
      1 -> {
        val t = it as HistoryBackStateEvent
        activity.toolbar.setHistoryBackEnabled(t.value)
        // The sticky history-back event is dropped once it has been applied.
        RxBus.removeSticky(it)
      }
      2 -> {
        val t = it as HighlightColorEvent
        val controller = activity.syncController!!
        val highlight = t.payload as Annotation
        controller.getState().changeColor(highlight, t.color)
      }
      else -> {
        it as BookEndReachedEvent
        with(activity) {
          if (settings.isAutoNextBookEnabled) {
            showAutoNextBookHint()
          }
        }
      }
    }
  }
}
