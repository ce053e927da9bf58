/*
 * Opens the zoom view for a tapped element whose rect arrives in dp as left, top, width and
 * height. The rect is converted to pixels, adjusted by the activity, converted back to dp, shifted
 * by the content view's origin and passed to startZoom; TTS is paused first if it is active.
 * actionType 0 zooms HTML and any other value zooms an image path; the two branches are otherwise
 * identical.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.RectF
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.activity.ZoomActivity

class ZoomRequestRunnable(
    val activity: EPubReaderActivity,
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
    val htmlOrImagePath: String,
    val elementId: String,
    val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> {
                val dpToPx = DimensionUtils.dpToPx(activity.getApplicationContext(), left)
                val dpToPx2 = DimensionUtils.dpToPx(activity.getApplicationContext(), top)
                // The right and bottom edges are left + width and top + height, so left 10 and
                // width 50 give a right edge at 60 dp before conversion.
                val dpToPx3 = DimensionUtils.dpToPx(activity.getApplicationContext(), left + width)
                val dpToPxBottom = DimensionUtils.dpToPx(activity.getApplicationContext(), top + height)
                // adjustZoomRect works on the pixel rect, and its result is turned back into dp
                // for startZoom.
                val adjustedRect = activity.adjustZoomRect(RectF(dpToPx, dpToPx2, dpToPx3, dpToPxBottom))
                val dpToPx4 = DimensionUtils.pxToDp(activity, adjustedRect.left)
                val dpToPx5 = DimensionUtils.pxToDp(activity, adjustedRect.top)
                val dpToPx6 = DimensionUtils.pxToDp(activity, adjustedRect.right)
                val dpToPx7 = DimensionUtils.pxToDp(activity, adjustedRect.bottom)
                val rectf = RectF(dpToPx4, dpToPx5, dpToPx6, dpToPx7)
                // The zoom animates unless the activity has zoomAnimationDisabled set.
                val animated = activity.zoomAnimationDisabled.not()
                if (activity.isTtsMode) {
                    activity.pauseTts()
                }

                // The content view's left and top are pixel offsets within its parent, so they are
                // converted to dp before the rect is shifted by them.
                rectf.offset(DimensionUtils.pxToDp(activity, activity.readerContentView().left.toFloat()), DimensionUtils.pxToDp(activity, activity.readerContentView().top.toFloat()))

                activity.startZoom(ZoomActivity.SourceType.HTML, htmlOrImagePath, elementId, rectf, animated)
            }
            else -> {
                val dpToPx = DimensionUtils.dpToPx(activity.getApplicationContext(), left)
                val dpToPx2 = DimensionUtils.dpToPx(activity.getApplicationContext(), top)
                val dpToPx3 = DimensionUtils.dpToPx(activity.getApplicationContext(), left + width)
                val dpToPxBottom = DimensionUtils.dpToPx(activity.getApplicationContext(), top + height)
                val adjustedRect = activity.adjustZoomRect(RectF(dpToPx, dpToPx2, dpToPx3, dpToPxBottom))
                val dpToPx4 = DimensionUtils.pxToDp(activity, adjustedRect.left)
                val dpToPx5 = DimensionUtils.pxToDp(activity, adjustedRect.top)
                val dpToPx6 = DimensionUtils.pxToDp(activity, adjustedRect.right)
                val dpToPx7 = DimensionUtils.pxToDp(activity, adjustedRect.bottom)
                val rectf2 = RectF(dpToPx4, dpToPx5, dpToPx6, dpToPx7)
                val animated2 = activity.zoomAnimationDisabled.not()
                if (activity.isTtsMode) {
                    activity.pauseTts()
                }

                rectf2.offset(DimensionUtils.pxToDp(activity, activity.readerContentView().left.toFloat()), DimensionUtils.pxToDp(activity, activity.readerContentView().top.toFloat()))

                // Same steps as the HTML branch; only the source type passed to startZoom differs.
                activity.startZoom(ZoomActivity.SourceType.IMAGE_PATH, htmlOrImagePath, elementId, rectf2, animated2)
            }
        }
    }
}
