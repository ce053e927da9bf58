/*
 * Applies a zoom-rect event. The rect is converted from dp to pixels and becomes the image's start
 * size and position. From it come the original scale against the drawable width and whether the
 * rect lies within the container; the image matrix is then updated.
 */
package com.jalvinor.books.viewer.reader.activity

import android.graphics.RectF
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.ZoomRectEvent

class ZoomRectConsumer(
  private val zoomActivity: ZoomActivity
) : io.reactivex.rxjava3.functions.Consumer<Any> {
  override fun accept(it: Any) {
    with(it as ZoomRectEvent) {
      zoomActivity.run {
        intrinsicWidth = DimensionUtils.dpToPx(zoomActivity, rect.width())
        intrinsicHeight = DimensionUtils.dpToPx(zoomActivity, rect.height())
        startX = DimensionUtils.dpToPx(zoomActivity, rect.left)
        startY = DimensionUtils.dpToPx(zoomActivity, rect.top)

        // A zero width leaves the earlier scale and flags unchanged.
        if (intrinsicWidth != 0f) {
          originalScale = intrinsicWidth / imageView.drawable.bounds.width()
          // Entry is animated only when the start corner lies within the container's bounds.
          animateEntry = startX.toInt() in 0..container.width && startY.toInt() in 0..container.height
          // Set when either corner of the rect falls outside the container.
          sized = with(RectF(0f, 0f, container.width.toFloat(), container.height.toFloat())) {
            !contains(startX, startY) || !contains(startX + intrinsicWidth, startY + intrinsicHeight)
          }
        }

        updateImageMatrix(true)
      }
    }
  }
}
