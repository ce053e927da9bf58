/*
 * Drives an animated zoom on a ZoomableImageView. Each animator frame rebuilds the view's matrix
 * from a scale and an offset, interpolated linearly by the animated fraction. Scale moves between
 * absolute start and end values, while each offset adds a fraction of its delta to its start. A
 * null delta means no movement on that axis.
 */
package app.viewer.zoom

import android.animation.ValueAnimator
import android.graphics.PointF
import com.jalvinor.books.viewer.common.view.ZoomableImageView

class ZoomAnimatorUpdateListener(
    val startScale: Float,
    val endScale: Float,
    val startX: Float,
    val deltaX: Float?,
    val startY: Float,
    val deltaY: Float?,
    val imageView: ZoomableImageView,
    val pivot: PointF?
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedFraction = valueAnimator.animatedFraction

        // With scale 1 to 2, startX 0, deltaX 100 and fraction 0.25, the frame uses scale 1.25 and
        // x 25.
        val lerpScale = (this.endScale - this.startScale) * animatedFraction + this.startScale
        val lerpX = (this.deltaX ?: 0.0f) * animatedFraction + this.startX
        val lerpY = (this.deltaY ?: 0.0f) * animatedFraction + this.startY

        val drawMatrix = imageView.drawMatrix
        // Resetting each frame rebuilds the matrix from the start values, so transforms do not add
        // up across frames.
        drawMatrix.reset()

        if (pivot != null) {
            // Without a pivot the scale is around the origin. The translation comes after scaling,
            // so it is in unscaled screen pixels.
            drawMatrix.postScale(lerpScale, lerpScale, pivot.x, pivot.y)
        } else {
            drawMatrix.postScale(lerpScale, lerpScale)
        }

        drawMatrix.postTranslate(lerpX, lerpY)
        imageView.setImageMatrix(drawMatrix)
    }
}
