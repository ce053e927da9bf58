/*
 * Moves ZoomActivity's image frame by frame from the start to the end translation and scale, or
 * fades it in or out at the fit position when pendingExit is set.
 */
package com.jalvinor.books.viewer.reader.activity

import android.animation.ValueAnimator

class ZoomAnimationUpdateListener(
    val activity: ZoomActivity,
    val zoomingOut: Boolean,
    val endTranslateX: Float,
    val startTranslateX: Float,
    val endTranslateY: Float,
    val startTranslateY: Float,
    val endScale: Float,
    val startScale: Float,
    val fitToScreen: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        val values = activity.matrixValues
        val translateX = values[2]
        val translateY = values[5]
        val scaleX = values[0]
        with(activity) {
            if (pendingExit) {
                imageView.alpha = if (zoomingOut) 1F - progress else progress
                translateImage(-translateX + offsetX, -translateY + offsetY)
                scaleImage(1 / scaleX * fitScale, 0F, 0F)
            } else {
                // The current offset is subtracted, so the value passed is the gap to the
                // interpolated target: start 0, end 100, progress 0.5 and current 30 give 20.
                translateImage(
                    (endTranslateX - startTranslateX) * progress + -translateX + startTranslateX,
                    (endTranslateY - startTranslateY) * progress + -translateY + startTranslateY
                )
                scaleImage(((endScale - startScale) * progress + startScale) * (1 / scaleX), 0F, 0F)
            }

            updateImageMatrix(fitToScreen)
        }
    }
}
