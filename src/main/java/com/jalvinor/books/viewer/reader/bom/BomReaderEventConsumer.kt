/*
 * Handles reader lifecycle events by the eventType given at construction. Type 0 reloads the
 * annotation store on a new per-load scope, then redraws the page when loading completes. Type 1
 * hides the selection. Any other type sets the toolbar's page maximum and pulls remote progress.
 */
package com.jalvinor.books.viewer.reader.bom

import autodispose2.autoDispose
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.ReaderEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.functions.Consumer as g_2

class BomReaderEventConsumer(private val activity: BomReaderActivity, private val eventType: Int) : g_2<Any> {
  override fun accept(data: Any) {
    when (eventType) {
      0 -> {
        data as BookIdHolder
        if (!activity.isFinishing && activity.isBookControlInitialized) {
          // End the previous load's scope before starting a new one
          activity.subject.onComplete()
          activity.subject = CompletableSubject.create()
          val annotationStore = activity.bookControl.annotationManager.annotationStore()
          annotationStore.cache.clear()
          // Completion is observed on the main thread, where redisplayPage is called. A later load
          // completes activity.subject, which disposes this subscription.
          Completable.create { emitter -> annotationStore.load(emitter) }
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .autoDispose(activity.subject)
            .subscribe { activity.redisplayPage() }
        }
      }
      1 -> {
        data as ReaderEvent
        activity.selectionController.hideSelection()
      }
      else -> {
        data as PaginationFinishedEvent
        // The maximum is size - 1, the last zero-based page index; for example, 120 page locations
        // give 119.
        activity.toolbar.setPageMax(activity.bookControl.pageLocations.size - 1, false)
        activity.pullRemoteProgress()
      }
    }
  }
}
