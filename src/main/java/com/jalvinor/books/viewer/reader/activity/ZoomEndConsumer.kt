/*
 * On a zoom-end event, settles the zoom view either at fit scale or back at its original spot. If
 * the entry animation has not finished, it only marks the end as pending.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ZoomEndEvent

class ZoomEndConsumer(
  private val zoomActivity: ZoomActivity
) : io.reactivex.rxjava3.functions.Consumer<Any> {
  override fun accept(it: Any) {
    with(it as ZoomEndEvent) {
      zoomActivity.run {
        zoomState = ZoomActivity.ZoomState.ON_ENTRY
        if (entryFinished) {
          val scale = matrixValues[0]
          // Snaps to fit when the scale is past halfway from original to fit, or when the event
          // value exceeds 20. For example, original 1, fit 3 and scale 2.2 give a ratio of 0.6.
          if ((scale - originalScale) / (fitScale - originalScale) > 0.5f || this@with.value > 20f) {
            zoomState = ZoomActivity.ZoomState.ON_ENTRY
            animateZoom(offsetX, offsetY, fitScale, false, false)
          } else {
            zoomState = ZoomActivity.ZoomState.ON_EXIT
            animateZoom(startX, startY, originalScale, true, false)
          }
        } else {
          zoomEndPending = true
        }
        RxBus.removeSticky(it)
      }
    }
  }
}
