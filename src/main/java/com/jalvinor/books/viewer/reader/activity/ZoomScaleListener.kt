/*
 * Handles pinch zoom for ZoomActivity, keeping the scale between fitScale and maxScale and
 * snapping near-fit scales back to fit.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.ScaleGestureDetector

class ZoomScaleListener(
    private val activity: ZoomActivity
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        with(activity) {
            val scale = matrixValues[0]
            val newScale = scale * detector.scaleFactor

            // A step that would leave the range is skipped: with fitScale 1, maxScale 4, scale 3.8
            // and factor 1.1, the result 4.18 is refused and false is returned.
            if (fitScale <= newScale && newScale <= maxScale) {
                scaleImage(detector.scaleFactor, detector.focusX, detector.focusY)
                updateImageMatrix(true)
                return true
            }
            return false
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        activity.scaling = true
        return super.onScaleBegin(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)

        with(activity) {
            val scale = matrixValues[0]
            // Snap back to the fitting scale when close enough to it
            if (Math.abs(scale / fitScale - 1F) <= 0.15F) {
                state = ZoomActivity.ZoomState.ON_FIT
                scaleImage(fitScale / scale, 0F, 0F)
                updateImageMatrix(true)
            }
        }
    }
}
