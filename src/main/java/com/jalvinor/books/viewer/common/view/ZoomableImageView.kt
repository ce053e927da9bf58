/*
 * An ImageView that shows a bitmap through its own matrix and lets it be pinch-zoomed, dragged and
 * animated. The image is first fitted once, after both a bitmap and a laid-out size exist, by
 * replacing it with a scaled copy centred in the view. Later zooms and moves are applied to
 * drawMatrix, whose scale is tracked in currentScale relative to that fitted size. The scale
 * listener, the touch listener and the gesture listener all receive this view and share its flags
 * (isScaling, isDragging, doubleTapped and the others). The companion animateTo runs one 200 ms
 * change of scale and translation, and centerImage uses it to return to the centred, fitted state.
 */
package com.jalvinor.books.viewer.common.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.jalvinor.books.viewer.common.activity.ActivityMarker
import com.jalvinor.books.viewer.reader.ViewUtils2
import gesture.SwipeGestureListener
import app.reader.ZoomImageTouchListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.viewer.zoom.ZoomScaleListener

class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    val scaleDetector: ScaleGestureDetector

    /**
     * Every scale and translation is posted onto this matrix, which is then assigned back as
     * imageMatrix so the view redraws with it.
     */
    val drawMatrix = Matrix()

    lateinit var currentImage: Bitmap

    /**
     * Size of the fitted bitmap in pixels; baseWidth and baseHeight keep the same values so
     * centerImage can restore them.
     */
    var fittedWidth = 0f
    var fittedHeight = 0f

    var baseWidth = 0f
    var baseHeight = 0f

    var startScale = 0f
    /**
     * Scale relative to the fitted size, where 1 means fitted; the animation end recentres the
     * image at 1 or below.
     */
    var currentScale = 1f
    var minScale = 0f

    /**
     * Taken from the measure specs in onMeasure, so these hold the sizes offered by the parent
     * rather than the measured size.
     */
    var viewWidth = 0
    var viewHeight = 0

    var hasLayout = false
    var fitApplied = false

    var isScaling = false
    var isDragging = false

    var zoomEnabled = true
    var isDismissing = false

    var lastTapTime = 0L
    /** A double tap started the running zoom; cleared when it ends. */
    var doubleTapped = false
    /** The touch going on may still be a tap (it has not moved into a drag). */
    var isTapCandidate = false
    var dismissDelegate: ActivityMarker? = null

    val gestureDetector = GestureDetector(context, SwipeGestureListener(this, 2))

    /**
     * MATRIX scale type makes the view honour imageMatrix; the touch listener receives every touch
     * on this view.
     */
    init {
        isClickable = true
        scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(this))
        imageMatrix = drawMatrix
        scaleType = ImageView.ScaleType.MATRIX
        setOnTouchListener(ZoomImageTouchListener(this))
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        fun animateTo(
            view: ZoomableImageView,
            targetScale: Float? = null,
            scaleCenter: PointF? = null,
            targetTranslateX: Float? = null,
            targetTranslateY: Float? = null
        ) {
            val startScale = view.currentScale
            val endScale = targetScale ?: startScale

            // Start positions are in the parent's coordinates: the view's x or y plus the matrix
            // translation (index 2 for x, 5 for y). The update step and centerImage use the same
            // space.
            val viewX = view.x
            val xValues = view.imageMatrix.let {
                val v = FloatArray(9)
                it.getValues(v)
                v
            }
            val startX = viewX + xValues[2]
            val viewY = view.y
            val yValues = view.imageMatrix.let {
                val v = FloatArray(9)
                it.getValues(v)
                v
            }
            val startY = viewY + yValues[5]
            var lastScale = startScale

            val animator = AnimatorSet().apply {
                duration = 200L
                interpolator = LinearInterpolator()
                play(ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener { animation ->
                        // Scale and translation move linearly from their start values to the
                        // targets; the scale turns around scaleCenter (the view's centre without
                        // one), and a null target translation leaves that axis where the scale
                        // puts it.
                        val fraction = animation.animatedFraction
                        val scale = startScale + (endScale - startScale) * fraction
                        // The scale is applied step by step as a ratio to the last frame. From 1
                        // to 2, at fraction 0.5 the scale is 1.5 (factor 1.5); at fraction 1 it is
                        // 2, so the factor is 2 / 1.5 ≈ 1.33.
                        val factor = scale / lastScale
                        val pivotX = scaleCenter?.x ?: view.viewWidth / 2f
                        val pivotY = scaleCenter?.y ?: view.viewHeight / 2f
                        view.drawMatrix.postScale(factor, factor, pivotX, pivotY)
                        view.currentScale = scale
                        lastScale = scale
                        val values = FloatArray(9)
                        view.drawMatrix.getValues(values)
                        // After scaling, the translation is corrected so the image lands on the
                        // interpolated point between start and target. A null target adds nothing,
                        // leaving that axis where the pivoted scale put it.
                        val dx = targetTranslateX?.let { startX + (it - startX) * fraction - (view.x + values[2]) } ?: 0f
                        val dy = targetTranslateY?.let { startY + (it - startY) * fraction - (view.y + values[5]) } ?: 0f
                        view.drawMatrix.postTranslate(dx, dy)
                        view.imageMatrix = view.drawMatrix
                        view.invalidate()
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            view.isScaling = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            view.isScaling = false
                            view.doubleTapped = false
                            // Back at (or under) the fitted size the image sits centred again.
                            if (view.currentScale <= 1f && targetTranslateX == null) view.centerImage()
                        }
                    })
                })
            }
            animator.start()
        }
    }

    /** Zooms to [scale] around [focus] in 200 ms. */
    fun animateTo(scale: Float, focus: PointF) = animateTo(this, scale, focus)

    /**
     * fitApplied is set first because the scaled copy goes back through setImageBitmap, which
     * would otherwise fit again. In the landscape branch w holds the height and h the width. For
     * example, a 400×200 dp image in a 300×500 view gives ratio 2: w = min(500, 200) = 200 and h =
     * 400 > 300, so h = 300 and w = 150, making the fitted size 300×150.
     */
    fun fitImageToView() {
        fitApplied = true
        val imgWidth = ViewUtils2.dpForContext(context, currentImage.width)
        val imgHeight = ViewUtils2.dpForContext(context, currentImage.height)

        if (imgWidth > imgHeight) {
            val ratio = imgWidth / imgHeight
            var w = height.toFloat().coerceAtMost(imgHeight)
            var h = w * ratio
            if (h > width) {
                h = width.toFloat()
                w = h / ratio
            }
            fittedWidth = h
            fittedHeight = w
            val scaled = Bitmap.createScaledBitmap(currentImage, h.toInt(), w.toInt(), true)
            setImageBitmap(scaled)
        } else {
            val ratio = imgHeight / imgWidth
            var w = width.toFloat().coerceAtMost(imgWidth)
            var h = w * ratio
            if (h > height) {
                h = height.toFloat()
                w = h / ratio
            }
            fittedWidth = w
            fittedHeight = h
            val scaled = Bitmap.createScaledBitmap(currentImage, w.toInt(), h.toInt(), true)
            setImageBitmap(scaled)
        }

        baseWidth = fittedWidth
        baseHeight = fittedHeight
        // This translation is posted onto whatever drawMatrix already holds, and it centres the
        // fitted bitmap: (viewWidth − baseWidth) / 2 horizontally.
        drawMatrix.postTranslate((viewWidth - baseWidth) / 2f, (viewHeight - baseHeight) / 2f)
        imageMatrix = drawMatrix
    }

    /**
     * Returns to the fitted size at scale 1, translating so the image is centred in the view.
     */
    fun centerImage() {
        fittedWidth = baseWidth
        fittedHeight = baseHeight

        val mVals = FloatArray(9)
        imageMatrix.getValues(mVals)
        val translateX = mVals[2]
        val mVals2 = FloatArray(9)
        imageMatrix.getValues(mVals2)
        val translateY = mVals2[5]
        val offsetX = (x + translateX)
        // The target is the centred position in the same x-plus-translation space that animateTo
        // interpolates in.
        val centerX = x + (viewWidth - fittedWidth) / 2f
        val offsetY = (y + translateY)
        val centerY = y + (viewHeight - fittedHeight) / 2f
        animateTo(this, 1.0f, null, centerX, centerY)
        // currentScale reads 1 right away; the animation captured its start scale during the call
        // above and sets currentScale again on each frame.
        currentScale = 1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    }

    /**
     * The fit waits for a non-zero size and an image. Whichever arrives last, this focus change or
     * setImageBitmap, triggers the single fit.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (width > 0 && height > 0) {
            hasLayout = true
            if (this::currentImage.isInitialized && !fitApplied) {
                fitImageToView()
            }
        }
    }

    override fun setImageBitmap(bmp: Bitmap?) {
        super.setImageBitmap(bmp)
        // A null bitmap is shown but currentImage keeps the previous one, so a later fit still has
        // a source.
        if (bmp == null) return
        currentImage = bmp
        if (hasLayout && !fitApplied) {
            fitImageToView()
        }
    }
}
