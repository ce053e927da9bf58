/*
 * Turns touch gestures into transforms of the zoom view. At or below fit scale, a scroll becomes a
 * pull-to-exit: the image shrinks toward a floor as the vertical drag grows and stays centered
 * horizontally. Above fit scale it pans freely. Double tap toggles between fit scale and a zoom
 * 30% of the way from fit to max, and a fling runs two fling animations whose per-frame deltas
 * move the image.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import kotlin.math.roundToInt

class ZoomGestureListener(private val zoomActivity: ZoomActivity) : GestureDetector.SimpleOnGestureListener() {
  /**
   * Last fling positions on each axis, so each update applies only the change since the previous
   * frame.
   */
  var flingVelocityX = 0f
  var flingVelocityY = 0f

  override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
    if (e1 == null) return false
    if (e2.pointerCount != 1) return false
    with(zoomActivity) {
      val values = matrixValues
      val scale = values[0]
      val translateX = values[2]
      if (java.lang.Float.isNaN(scale)) {
        return false
      }

      // Rounded to two decimals, so a scale a hair above fit still counts as fit.
      val realScale = (100 * scale).roundToInt() / 100f
      if (realScale <= fitScale) {
        zoomState = ZoomActivity.ZoomState.PENDING_EXIT

        val distance = Math.sqrt(Math.pow((e1.y - e2.y).toDouble(), 2.0))
        // The drag counts as an exit once it moves more than 50 px vertically.
        exiting = distance > 50.0

        // the longer the vertical drag, the closer the scale gets to the lower bound
        val progress = ((100.0 - distance) / 100.0).coerceIn(0.0, 1.0)
        // The floor sits 80% of the way from original to fit scale. For example, original 1 and
        // fit 2 give a floor of 1.8, and a 50 px drag (progress 0.5) gives a scale of 1.9.
        val minScale = (fitScale - originalScale) * 0.8f + originalScale
        val nextScale = ((fitScale - minScale) * progress + minScale).toFloat()
        val nextWidth = nextScale / fitScale * scaledWidth
        scaleImage(nextScale / scale, 0f, 0f)
        // Recenters the shrunk width horizontally while following the vertical drag.
        translateImage((container.width - nextWidth) / 2 - translateX, -distanceY)
        updateImageMatrix(false)
      } else {
        translateImage(-distanceX, -distanceY)
        updateImageMatrix(true)
      }
    }
    return super.onScroll(e1, e2, distanceX, distanceY)
  }

  override fun onDoubleTap(e: MotionEvent): Boolean {
    with(zoomActivity) {
      val initialScale = matrixValues[0]
      if ((100 * initialScale).roundToInt() / 100f <= fitScale) {
        val nextScale = (maxScale - fitScale) * 0.3f + fitScale
        // Scales the current offset to the new scale and subtracts the tap point.
        val nextX = (offsetX * nextScale / initialScale) - e.x
        val nextY = (offsetY * nextScale / initialScale) - e.y
        animateZoom(nextX, nextY, nextScale, false, true)
      } else {
        animateZoom(0f, 0f, fitScale, false, true)
      }
    }
    return super.onDoubleTap(e)
  }

  override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
    if (e1 == null) {
      return false
    }

    // Reset before each fling, so the first frame's delta starts from zero.
    flingVelocityX = 0f
    flingVelocityY = 0f

    with(zoomActivity) {
      touchHandler = FlingAnimation(FloatValueHolder()).setStartVelocity(velocityX).addUpdateListener { _, value, _ ->
        val lastOffsetX = flingVelocityX
        flingVelocityX = value
        translateImage(flingVelocityX - lastOffsetX, 0f)
        updateImageMatrix(false)
      }

      clickHandler = FlingAnimation(FloatValueHolder()).setStartVelocity(velocityY).addUpdateListener { _, value, _ ->
        val lastOffsetY = flingVelocityY
        flingVelocityY = value
        translateImage(0f, flingVelocityY - lastOffsetY)
        updateImageMatrix(false)
      }.addEndListener { _, _, _, _ -> flingVelocityY = 0f }

      touchHandler!!.start()
      clickHandler!!.start()
    }
    return super.onFling(e1, e2, velocityX, velocityY)
  }
}
