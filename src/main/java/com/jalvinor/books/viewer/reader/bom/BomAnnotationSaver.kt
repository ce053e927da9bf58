/*
 * Handles reader events for one book in two RxJava roles. As the Predicate, test lets an event
 * through only when its book id equals the activity's bookId2. As the Consumer, accept acts on the
 * eventType fixed at construction. With eventType 1 it opens the memo editor, filled either from
 * an existing annotation or from the current selection for a new one. Any other eventType passes a
 * progress value to the reader layout. Each branch casts data without checking, so the eventType
 * must match the event class on the stream it is subscribed to.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.AnnotationSaveEvent
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.PostCreateRunnable
import io.reactivex.rxjava3.functions.Consumer as g_2
import io.reactivex.rxjava3.functions.Predicate as i

class BomAnnotationSaver(private val activity: BomReaderActivity, private val eventType: Int) : i<Any>, g_2<Any> {
  override fun test(data: Any): Boolean {
    val event = data as BookIdHolder
    return event.bookId == activity.bookId2
  }

  override fun accept(data: Any) {
    when (eventType) {
      1 -> {
        val event = data as AnnotationSaveEvent
        val editAnnotation = event.annotation
        if (editAnnotation != null) {
          val memo = editAnnotation.memo
          val content = editAnnotation.selectedText
          // The annotation's position among highlights is passed as editAnnotationIndex, with no
          // new range, so the editor works on the existing annotation. This line throws if
          // annotationController() returns null.
          val groupIndex = activity.annotationController()!!.highlightIndexOf(editAnnotation)
          val color = editAnnotation.color
          val createdAt = editAnnotation.timestamp
          val pageMap = BomPageLocations(activity.bookControl.pageLocations).findPageByLocation(activity.annotationController()!!.toRawLocation(editAnnotation))

          activity.openMemoEditor(
            readingNote = memo,
            content = content,
            newAnnotationRange = null,
            editAnnotationIndex = groupIndex,
            color = color,
            createdAt = createdAt,
            pageIndex = pageMap
          )
        } else {
          val newRange = activity.selectionController.currentRange()
          val content = activity.selectionController.selectedText()
          val color = activity.annotationController()!!.highlightManager().currentColor.value
          val createdAt = System.currentTimeMillis()
          activity.openMemoEditor(
            readingNote = null,
            content = content,
            newAnnotationRange = newRange,
            editAnnotationIndex = null,
            color = color,
            createdAt = createdAt,
            pageIndex = activity.bookControl.currentPage
          )
          // Only a new annotation clears the selection, and only after its range and text have
          // been read. Editing an existing annotation leaves the selection as it is.
          activity.selectionController.hideSelection()
        }
      }
      else -> {
        val event = data as PostCreateRunnable
        activity.readerLayout().setWaitingProgress(event.value)
      }
    }
  }
}
