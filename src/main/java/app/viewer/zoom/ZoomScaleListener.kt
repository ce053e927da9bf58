/*
 * Applies pinch zoom to a ZoomableImageView, scaling its fitted size and its draw matrix about the
 * gesture focus, with the total scale capped at 3.
 */
package app.viewer.zoom

import android.view.ScaleGestureDetector

import com.jalvinor.books.viewer.common.view.ZoomableImageView

class ZoomScaleListener(@JvmField val zoomView: ZoomableImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (!zoomView.zoomEnabled) {
            return false
        }

        var scale = detector.scaleFactor
        val originScale = zoomView.currentScale
        zoomView.currentScale = zoomView.currentScale * scale

        // Zoom is capped at 3x; the applied factor is reduced to land exactly on the cap.
        if (zoomView.currentScale > 3.0f) {
            zoomView.currentScale = 3.0f
            // Example: at a scale of 2.5 with a factor of 1.5, the product 3.75 is clamped to 3
            // and the applied factor becomes 3 / 2.5 = 1.2.
            scale = 3.0f / originScale
        }

        zoomView.fittedWidth *= scale
        zoomView.fittedHeight *= scale

        zoomView.drawMatrix.postScale(scale, scale, detector.focusX, detector.focusY)
        zoomView.imageMatrix = zoomView.drawMatrix
        return true
    }
}
