/*
 * Passes every event to the image view's own handlers and its scale and gesture detectors first,
 * then acts on the event's kind. The gesture's state lives in the image view's fields, so each
 * kind reads what the one before it left there. DOWN decides whether the gesture may drag and
 * stores the touch point. MOVE shifts the draw matrix by the distance from that point. UP closes
 * the viewer, ends a tap, or recentres the image or moves it back against the view's edges. The
 * method returns true only for an UP that ends a tap.
 */
package app.reader

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.jalvinor.books.viewer.common.activity.ZoomImageActivity
import com.jalvinor.books.viewer.common.view.ZoomableImageView

/**
 * Drags a zoomed image in a ZoomableImageView, closes the viewer on a tap outside the image or a
 * drag far up or down, and keeps the image's edges on screen (the zoom image kind of
 * ReaderTouchListener, whose other kinds belong to library internals).
 */
class ZoomImageTouchListener(val target: ZoomableImageView) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val imageView = target
        var consumed = false
        imageView.onTouchEvent(event)
        imageView.scaleDetector.onTouchEvent(event)
        imageView.gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = event.x
                val touchY = event.y
                val matrix = imageView.imageMatrix
                val values = FloatArray(9)
                matrix.getValues(values)
                // In the matrix's 3x3 row-major values, indexes 2 and 5 are the x and y
                // translation.
                val translateX = values[2]
                val translateY = values[5]
                val imgLeft = imageView.x + translateX
                val imgTop = imageView.y + translateY
                // The image's box is the view's position plus the translation, sized by
                // fittedWidth and fittedHeight; for example, x 0, translation 40 and fittedWidth
                // 600 give 40 to 640.
                val imgRight = imageView.x + imageView.fittedWidth + translateX
                val imgBottom = imageView.y + imageView.fittedHeight + translateY
                // A touch outside this box leaves zoomEnabled false, so MOVE ignores the gesture
                // and UP treats it as a tap outside the image.
                imageView.zoomEnabled = RectF(
                    imgLeft, imgTop, imgRight, imgBottom
                ).contains(touchX, touchY)
                if (imageView.zoomEnabled) {
                    // startScale and minScale hold the last touch x and y, the point MOVE measures
                    // from.
                    imageView.startScale = event.x
                    imageView.minScale = event.y
                    imageView.isDragging = true
                    imageView.isTapCandidate = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!imageView.zoomEnabled) {
                    // The viewer closes only when no pinch is under way and the scale is at most
                    // 1; with a null dismissDelegate nothing happens.
                    if (!imageView.isScaling && imageView.currentScale <= 1f) {
                        val delegate = imageView.dismissDelegate
                        if (delegate != null) {
                            (delegate as ZoomImageActivity).finish()
                        }
                    }
                } else {
                    // not zoomed in: dragging the image far enough up or down closes the viewer
                    if (imageView.currentScale <= 1f) {
                        val mat = imageView.imageMatrix
                        val vals = FloatArray(9)
                        mat.getValues(vals)
                        val translateY = vals[5]
                        val imgTop = imageView.y + translateY
                        val imgBottom = imageView.y + imageView.fittedHeight + translateY
                        val viewHeight = imageView.viewHeight
                        // With a viewHeight of 1000, the viewer closes when the image's top is
                        // below 750 or its bottom is above 250.
                        if (imgTop > viewHeight * 0.75 || imgBottom < viewHeight * 0.25) {
                            val delegate = imageView.dismissDelegate
                            if (delegate != null) {
                                (delegate as ZoomImageActivity).finish()
                            }
                            // Returns false and skips the tap and edge handling.
                            return consumed
                        }
                    }
                    // MOVE compares the down time of later gestures against this value.
                    imageView.lastTapTime = event.downTime
                    // A true value here means MOVE never cancelled the tap.
                    if (imageView.isTapCandidate) {
                        imageView.isTapCandidate = false
                        consumed = true
                    } else {
                        imageView.isDragging = false
                        if (imageView.currentScale <= 1f) {
                            imageView.centerImage()
                        } else {
                            val mat = imageView.imageMatrix
                            val vals = FloatArray(9)
                            mat.getValues(vals)
                            val translateX = vals[2]
                            val translateY = vals[5]
                            val imgLeft = imageView.x + translateX
                            val imgTop = imageView.y + translateY
                            val imgRight = imageView.x + imageView.fittedWidth + translateX
                            val imgBottom = imageView.y + imageView.fittedHeight + translateY
                            // When the image lies wholly inside the view on an axis, that axis
                            // keeps an offset of 0.
                            val fitsVertically = imgTop > 0f && imgBottom < imageView.viewHeight
                            val fitsHorizontally = imgLeft > 0f && imgRight < imageView.viewWidth
                            // For example, with viewHeight 1000, fittedHeight 1400 and a top at
                            // 100, the offset is -100, which moves the top to 0.
                            var yOffset = if (!fitsVertically && imgTop > 0f) {
                                if (imageView.fittedHeight < imageView.viewHeight) {
                                    imageView.viewHeight - imgBottom
                                } else -imgTop
                            } else 0f
                            // When the image does not fit, its top below 0 and its bottom past the
                            // view can't both hold, so at most one of these two branches sets the
                            // offset.
                            if (!fitsVertically && imgBottom < imageView.viewHeight) {
                                yOffset = if (imageView.fittedHeight < imageView.viewHeight) {
                                    -imgTop
                                } else imageView.viewHeight - imgBottom
                            }
                            var xOffset = 0f
                            // Works like the vertical case: an image narrower than the view is
                            // pushed toward the opposite edge, a wider one is pulled flush.
                            if (!fitsHorizontally && imgLeft > 0f) {
                                xOffset = if (imageView.fittedWidth < imageView.viewWidth) {
                                    imageView.viewWidth - imgRight
                                } else -imgLeft
                            }
                            if (!fitsHorizontally && imgRight < imageView.viewWidth) {
                                xOffset = if (imageView.fittedWidth < imageView.viewWidth) {
                                    -imgLeft
                                } else imageView.viewWidth - imgRight
                            }
                            ZoomableImageView.animateTo(imageView, null, null, imgLeft + xOffset, imgTop + yOffset)
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!imageView.zoomEnabled) return consumed
                if (!imageView.isDragging) return consumed
                val dx = event.x - imageView.startScale
                val dy = event.y - imageView.minScale
                val newMatrix = imageView.drawMatrix
                newMatrix.postTranslate(dx, dy)
                imageView.startScale = event.x
                imageView.minScale = event.y
                imageView.setImageMatrix(newMatrix)
                // A move of more than 2 px on either axis cancels the tap only when more than 200
                // ms separate this gesture's down time from the lastTapTime stored by the previous
                // UP.
                if ((Math.abs(dx) > 2f || Math.abs(dy) > 2f) &&
                    event.downTime - imageView.lastTapTime > 200) {
                    imageView.isTapCandidate = false
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting one finger stops the drag until the next DOWN sets isDragging again.
                imageView.isDragging = false
            }
        }
        return consumed
    }
}
