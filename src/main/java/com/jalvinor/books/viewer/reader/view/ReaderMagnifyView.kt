/*
 * Floating magnifier over captureContainer. showMagnifierAt copies the container's window pixels
 * with PixelCopy into a bitmap of the container's size, on the main thread, and passes the crop
 * offsets around the touch point to MagnifyBitmapCallback. captureRegion cuts a magnifyWidth by
 * magnifyHeight region out of such a bitmap and hands it to ReaderMagnifyImageView. positionAt
 * places the view above the touch point, kept inside the container. Visibility changes are
 * animated, and a hide is applied only when finishAnimation is called with the target visibility.
 */
package com.jalvinor.books.viewer.reader.view

import app.reader.ui.MagnifyAnimationListener
import app.reader.ui.MagnifyBitmapCallback
import app.reader.ui.PixelCopyListener
import numeric.MathUtils
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.View
import android.widget.FrameLayout
import android.view.animation.AnimationUtils
import android.view.animation.Animation
import kotlin.math.max
import kotlin.math.min

class ReaderMagnifyView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val magnifyImageView: ReaderMagnifyImageView by ViewUtils2.lazyFindView(R.id.reader_magnify_bitmap, this)
    /**
     * The size of the cropped region, and so of the magnified content.
     */
    val magnifyWidth = resources.getDimensionPixelSize(R.dimen.erlebu_reader_magnifier_width)
    val magnifyHeight = resources.getDimensionPixelSize(R.dimen.erlebu_reader_magnifier_height)
    /**
     * While this is null, positionAt and showMagnifierAt do nothing.
     */
    var captureContainer: View? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.erlebu_layout_magnify_view, this)
    }

    /**
     * Before the first layout the height is 0, so the placement is retried after a post.
     */
    fun positionAt(x: Int, y: Int) {
        if (height == 0) {
            // Dropped if the view is no longer shown by then.
            post { if (isShown) update(x, y) }
            return
        }
        captureContainer?.let { container ->
            val lp = layoutParams as LayoutParams
            val width = width
            val height = height
            // Centres the view on x, limited to the container. With a container width of 1000, a
            // view width of 300 and x 950, max gives 650 and min gives 650; with x 100, max clamps
            // the margin to 0.
            lp.leftMargin = min(max(0, x - width / 2), container.width - width)
            // Places the view above y by its own height plus a spacing dimension. The margin is
            // clamped at 0 at the top and at container height minus view height at the bottom.
            lp.topMargin = min(
                max(0, y - height - ViewUtils2.getViewDimenPixelSize(R.dimen.erlebu_magnifier_magnify_space, this)),
                container.height - height
            )
            layoutParams = lp
        }
    }

    fun showMagnifierAt(x: Int, y: Int) {
        captureContainer?.let { container ->
            val captureWidth = container.width
            val captureHeight = container.height
            // The bounds keep a magnifyWidth by magnifyHeight crop inside the container bitmap,
            // which Bitmap.createBitmap requires in captureRegion.
            val leftMargin = MathUtils.clamp(x - magnifyWidth / 2, 0, captureWidth - magnifyWidth)
            val topMargin = MathUtils.clamp(y - magnifyHeight / 2, 0, captureHeight - magnifyHeight)

            val callback = MagnifyBitmapCallback(leftMargin, topMargin, this@ReaderMagnifyView)

            Bitmap.createBitmap(
                container.width,
                container.height,
                Bitmap.Config.ARGB_8888
            ).apply {
                val location = IntArray(2)
                // The window location turns the container's box into window coordinates. A 1080 by
                // 1800 container at (0, 120) gives Rect(0, 120, 1080, 1920).
                container.getLocationInWindow(location)
                (container.context as Activity).window?.let { window ->
                    runCatching {
                        PixelCopy.request(
                            window,
                            Rect(
                                location[0],
                                location[1],
                                container.width + location[0],
                                location[1] + container.height
                            ),
                            this,
                            PixelCopyListener(0, callback, this),
                            Handler(Looper.getMainLooper())
                        )
                    }.onFailure {
                        // If PixelCopy.request throws, the callback is invoked with null instead
                        // of a bitmap.
                        callback(null)
                    }
                }
            }

            // Shown and placed at once; the image content arrives later, when the asynchronous
            // copy finishes.
            visibility = View.VISIBLE
            positionAt(x, y)
        }
    }

    /**
     * A null bitmap is ignored and the previous image stays. x and y must keep the crop inside the
     * bitmap, or createBitmap throws.
     */
    fun captureRegion(x: Int, y: Int, magnify: ReaderMagnifyView, bitmap: Bitmap?) {
        bitmap?.let { src ->
            val crop = Bitmap.createBitmap(
                src,
                x,
                y,
                magnify.magnifyWidth,
                magnify.magnifyHeight
            )
            magnify.magnifyImageView.setSource(crop)
        }
    }

    /**
     * Runs only when the visibility changes; 0 is View.VISIBLE. Showing applies the visibility
     * before the show animation, while hiding leaves the view visible and hands the target
     * visibility to MagnifyAnimationListener. Both animations are set to 150 ms.
     */
    override fun setVisibility(visibility: Int) {
        if (getVisibility() != visibility) {
            val anim: Animation = AnimationUtils.loadAnimation(
                context,
                if (visibility == 0) R.anim.erlebu_anim_magnify_show else R.anim.erlebu_anim_magnify_hide
            )
            if (visibility == View.VISIBLE) {
                super.setVisibility(visibility)
            } else {
                anim.setAnimationListener(MagnifyAnimationListener(this, visibility))
            }

            anim.setDuration(150L)
            startAnimation(anim)
        }
    }

    fun update(x: Int, y: Int) = positionAt(x, y)

    fun updatePosition(x: Int, y: Int) = positionAt(x, y)

    fun showAt(x: Int, y: Int) = showMagnifierAt(x, y)

    fun show(x: Int, y: Int) = showMagnifierAt(x, y)

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Sets visibility without the animated override.
     */
    private fun applyVisibility(visibility: Int) = super.setVisibility(visibility)

    companion object {
        /** Applies the visibility a hide animation was started for, once it has ended. */
        @JvmStatic
        fun finishAnimation(view: ReaderMagnifyView, visibility: Int) = view.applyVisibility(visibility)

        /** The copied page bitmap has arrived: the magnifier shows its region at (x, y). */
        @JvmStatic
        fun onBitmapCopied(x: Int, y: Int, view: ReaderMagnifyView, bitmap: Bitmap?): Any {
            view.captureRegion(x, y, view, bitmap)
            return Unit
        }
    }
}
