/*
 * Turns pinch gestures into reader events. The first enlarging step of each gesture flags pinch
 * zoom and, when its focus lies inside the reader view, asks the web view to zoom the image there.
 * Every step broadcasts the scale factor and focus, and the end of the gesture posts the last span
 * change as a sticky value.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.ScaleGestureDetector
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.FloatValue2
import com.jalvinor.books.viewer.reader.ScaleChangedEvent

class EPubScaleListener(private val activity: EPubReaderActivity) : ScaleGestureDetector.OnScaleGestureListener
{
    var zoomStarted: Boolean = false
    var lastSpanDelta: Float = 0.0f
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // onScaleBegin clears zoomStarted, so this block runs at most once per gesture and only
        // once the fingers spread (factor above 1).
        if (!zoomStarted && detector.scaleFactor > 1f) {
            activity.pinchZoomStarted = true

            val focusX = detector.focusX
            val focusY = detector.focusY
            val hitRect = Rect()
            activity.readerView.getHitRect(hitRect)
            if (RectF(hitRect).contains(focusX, focusY)) {
                activity.imageZoomByPinch = true

                // This converts the focus from parent coordinates to reader-view coordinates, as
                // in the gesture listener.
                val absPoint = PointF(focusX - activity.readerView.left.toFloat(), focusY - activity.readerView.top.toFloat())
                activity.webView.processImageZoom(absPoint.x, absPoint.y)
            }

            lastSpanDelta = 0.0f
            zoomStarted = true
        }

        // Only the last step's change is kept; for example, spans of 400 then 412 px give 12.
        lastSpanDelta = detector.currentSpan - detector.previousSpan
        RxBus.send(ScaleChangedEvent(detector.scaleFactor, detector.focusX, detector.focusY))
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        zoomStarted = false
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Removing the old sticky value first leaves only this gesture's delta for later
        // subscribers.
        RxBus.removeValueForKey(FloatValue2::class.java)
        RxBus.postSticky(FloatValue2(lastSpanDelta))
    }
}
