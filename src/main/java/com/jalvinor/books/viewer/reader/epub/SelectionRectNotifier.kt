package com.jalvinor.books.viewer.reader.epub

import android.graphics.RectF
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.RectHolder
import com.jalvinor.books.viewer.reader.ViewUtils2

/**
 * Converts a selection rect given in dp to pixels, maps it through the activity,
 * converts it back to dp relative to the reader container and posts it on the bus.
 */
class SelectionRectNotifier(
    private val activity: EPubReaderActivity,
    private val left: Float,
    private val top: Float,
    private val width: Float,
    private val height: Float
) : Runnable {
    /**
     * Each corner is converted separately, so right and bottom come from left + width and top +
     * height in dp before scaling; mapRectToView works in pixels.
     */
    override fun run() {
        val l = ViewUtils2.dpToPx(activity.applicationContext, left)
        val t = ViewUtils2.dpToPx(activity.applicationContext, top)
        val r = ViewUtils2.dpToPx(activity.applicationContext, left + width)
        val b = ViewUtils2.dpToPx(activity.applicationContext, top + height)
        val rectF = android.graphics.RectF(l, t, r, b)
        val mapped = activity.mapRectToView(rectF)
        val dpLeft = ViewUtils2.pxToDp(activity, mapped.left)
        val dpTop = ViewUtils2.pxToDp(activity, mapped.top)
        val dpRight = ViewUtils2.pxToDp(activity, mapped.right)
        val dpBottom = ViewUtils2.pxToDp(activity, mapped.bottom)
        val result = android.graphics.RectF(dpLeft, dpTop, dpRight, dpBottom)
        // The mapped rect is relative to the activity view, so the container's own left and top
        // (converted to dp) are subtracted to put the result in the same dp space as the input.
        result.offset(
            -ViewUtils2.pxToDp(activity, activity.readerContainer().left),
            -ViewUtils2.pxToDp(activity, activity.readerContainer().top)
        )
        RxBus.post(RectHolder(result))
    }
}
