/*
 * Runs once ZoomActivity's image has a drawable. It works out the image's start rectangle and
 * decides pendingExit, then announces visibility on RxBus and calls applyInitialLayout.
 */
package com.jalvinor.books.viewer.reader.activity

import android.graphics.RectF
import android.util.SizeF
import android.view.ViewTreeObserver

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.ElementVisibility

class ZoomLayoutListener(
    private val activity: ZoomActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        with(activity) {
            if (imageView.drawable == null) return
            // Removed at once so the setup runs a single time.
            imageView.viewTreeObserver.removeOnGlobalLayoutListener(this@ZoomLayoutListener)

            val containerRect = RectF(0F, 0F, container.width.toFloat(), container.height.toFloat())
            if (intent.hasExtra("width") && intent.hasExtra("height") && intent.hasExtra("top") && intent.hasExtra("left")) {
                with(intent.extras!!) {
                    intrinsicWidth = ViewUtils2.dpToPx(activity, getFloat("width"))
                    intrinsicHeight = ViewUtils2.dpToPx(activity, getFloat("height"))
                    startX = ViewUtils2.dpToPx(activity, getFloat("left"))
                    startY = ViewUtils2.dpToPx(activity, getFloat("top"))

                    // The extras are in dp. pendingExit is set when the top-left or bottom-right
                    // corner falls outside the container.
                    pendingExit = !containerRect.contains(startX, startY) || !containerRect.contains(startX + intrinsicWidth, startY + intrinsicHeight)
                }
            } else {
                val drawable = imageView.drawable
                val sw = SizeF(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
                // Without extras, the drawable is scaled down only when wider than the container,
                // then centred. E.g. 2000 by 1000 in a 1000 by 1500 container gives scale 0.5, a
                // 1000 by 500 image, startX 0 and startY 500.
                val imageFitScale = if (sw.width > containerRect.width()) containerRect.width() / sw.width else 1F
                intrinsicWidth = sw.width * imageFitScale
                intrinsicHeight = sw.height * imageFitScale
                startX = (containerRect.width() - intrinsicWidth) / 2
                startY = (containerRect.height() - intrinsicHeight) / 2
                pendingExit = false
            }

            zoomAnimated = true
            imageId?.let { RxBus.post(ElementVisibility(it, true)) }
            applyInitialLayout()
        }
    }
}
