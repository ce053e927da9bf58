/*
 * Filters and handles memo requests that start from a text selection. test applies one of two
 * checks, chosen by eventType. Type 0 passes a LocationHolder whose location is a BomLocation. Any
 * other type passes a LocationEvent with a RawLocation, and only outside continuous scroll. Both
 * reject events once the activity is finishing. accept takes the selected text before hiding the
 * selection, then shows the memo dialog with the event's annotation.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.MemoRequestEvent
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import io.reactivex.rxjava3.functions.Consumer as g_2
import io.reactivex.rxjava3.functions.Predicate as i

class BomSelectionAnnotator(private val activity: BomReaderActivity, private val eventType: Int) : i<Any>, g_2<Any> {
  override fun test(data: Any): Boolean {
    when (eventType) {
      0 -> {
        val event = data as LocationHolder<*>
        return !activity.isFinishing && event.location is BomLocation
      }
      else -> {
        val event = data as LocationEvent
        return !activity.isFinishing && event.location is RawLocation && !activity.isContinuousScroll()
      }
    }
  }

  override fun accept(data: Any) {
    val event = data as MemoRequestEvent
    val selectedText = activity.selectionController.selectedText()
    activity.selectionController.hideSelection()
    activity.showMemoDialog(event.annotation, selectedText)
  }
}
