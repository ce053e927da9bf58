/*
 * Reacts to highlight events, with the branch chosen by the eventType given at construction. Type
 * 0 redraws highlights on the page view. With the highlight feature on it reloads them all;
 * otherwise it shows only the event's annotation, which then fades out. Type 1 highlights the
 * current selection and hides it. Any other type shows or hides the selection popup.
 */
package com.jalvinor.books.viewer.reader.bom

import android.view.animation.PathInterpolator
import com.jalvinor.books.viewer.reader.DefaultColorEvent
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.TextAroundResultRunnable
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.functions.Consumer as g_2

class BomHighlightConsumer(private val activity: BomReaderActivity, private val eventType: Int) : g_2<Any> {
  override fun accept(data: Any) {
    when (eventType) {
      0 -> {
        val event = data as HighlightEvent
        val ann = event.highlight
        val page = activity.bookPageView
        if (ReaderSettings.getDefaultSettings().isHighlightFeatureEnabled)
          page.highlightView.reloadHighlights()
        else {
          val hv = page.highlightView
          hv.annotations.clear()
          hv.highlightAnnotations(
            ArrayList<Annotation>().apply {
              add(ann)
            }
          )
          if (!ReaderSettings.getDefaultSettings().isHighlightFeatureEnabled) {
            // The view waits 600 ms, then fades to transparent over 1000 ms on an ease-in-out
            // curve. clearFadedHighlights runs once the fade ends.
            hv.animate().alpha(0f)
              .setStartDelay(600)
              .setDuration(1000)
              .setInterpolator(PathInterpolator(0.65f, 0f, 0.35f, 1f))
              .withEndAction { hv.clearFadedHighlights() }
          }
        }
      }

      1 -> {
        val event = data as DefaultColorEvent
        val color = event.value ?: activity.annotationController()!!.highlightManager().currentColor
        activity.bookControl.addHighlight(activity.selectionController.currentRange(), null, color)
        activity.selectionController.hideSelection()
      }

      else -> {
        val event = data as TextAroundResultRunnable
        activity.readerLayout().showSelectionPopup(event.value)
        // The toolbar is hidden only when the popup is shown; a false value closes the popup and
        // leaves the toolbar alone.
        if (event.value) {
          activity.hideToolbarWithMode(3)
        }
      }
    }
  }
}
