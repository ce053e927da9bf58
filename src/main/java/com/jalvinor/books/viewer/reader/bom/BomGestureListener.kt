/*
 * Interprets touch gestures on the reader page. Flings and scrolls reach the base paging logic
 * only while no highlight selection exists. A long press opens a tapped image region in the zoom
 * screen through a PNG in the cache directory, or else starts a one-unit text selection with the
 * magnifier. A single tap closes an open menu, reopens the popup inside the selection, clears a
 * selection, pages or toggles the toolbar by tap zone, or opens the menu for a tapped highlight,
 * in that order of precedence.
 */
package com.jalvinor.books.viewer.reader.bom

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.ReaderGestureListener
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.SelectionPopupController.Action
import com.jalvinor.books.viewer.reader.SelectionPopupController.Position
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import java.io.File
import java.io.FileOutputStream
import logging.CursorUtil

class BomGestureListener(val activity: BomReaderActivity) : ReaderGestureListener(activity) {

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A null first event or an active selection returns false without calling the base
        // handler, so paging never moves while text is selected.
        return e1 != null &&
            !(activity.selectionController.selectionManager as HighlightSelection).hasSelection() &&
            super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return e1 != null &&
            !(activity.selectionController.selectionManager as HighlightSelection).hasSelection() &&
            super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onLongPress(e: MotionEvent) {
        // bookControl is a lateinit property; ignore long presses until it is set up
        try {
            activity.bookControl
        } catch (ex: UninitializedPropertyAccessException) {
            return
        }
        // Continuous scroll ignores long presses completely, with neither zoom nor magnifier.
        if (activity.isContinuousScroll()) {
            return
        }

        // Check bitmap
        val region = activity.bookControl.findRegionAt(e.x, e.y)
        if (region != null) {
            // The toolbar is hidden as soon as a region is hit, even if no bitmap is produced and
            // control falls through to the magnifier path.
            BaseReaderActivity.hideToolbarWithMode(activity, 3)

            var bitmap: Bitmap? = activity.bookControl.findRegionAt(e.x, e.y)?.let { info ->
                val fontState = activity.bookControl.fontState
                // Decoding holds the font state's monitor, so it never runs alongside other code
                // synchronized on that object.
                synchronized(fontState) {
                    val image = fontState.getImage(info.label)
                    image.decode(image.size.width.toInt(), image.size.height.toInt())
                }
            }
            val bitmapInfo = activity.bookControl.findRegionAt(e.x, e.y)

            if (bitmap != null && bitmapInfo != null) {
                val context = activity.baseContext
                val f1 = ViewUtils2.toPixels(context, bitmapInfo.bounds.left)
                val f2 = ViewUtils2.toPixels(context, bitmapInfo.bounds.top)
                val f3 = ViewUtils2.toPixels(context, bitmapInfo.bounds.right)
                val f4 = ViewUtils2.toPixels(context, bitmapInfo.bounds.bottom)
                val rectF = RectF().apply {
                    left = f1
                    top = f2
                    right = f3
                    bottom = f4
                }

                val dir = activity.cacheDir
                // The name comes from the bitmap's hash code, so a bitmap whose hash matches an
                // earlier file overwrites it.
                val file = File(dir, "bitmap_zoom_${bitmap.hashCode()}.png")
                try {
                    val out = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                    out.close()
                } catch (ex: Exception) {
                    CursorUtil.logException(ex, BomReaderActivity::class.java)
                }
                val zoomPath = "file://" + file.path
                activity.openZoom(ZoomActivity.SourceType.IMAGE_PATH, zoomPath, "", rectF, true)
                return
            }
        }

        // Show magnify view
        val controller = activity.selectionController
        val x = e.x
        val y = e.y
        val selection = controller.selectionManager as HighlightSelection
        // indexAt returns -1 off text, so the magnifier starts only for a press on text with no
        // current selection and, below, no annotation under it.
        if (!selection.hasSelection() && selection.indexAt(x, y) != -1) {
            val annotation = (controller.view as BomBookHighlightView).findAnnotationAt(x, y)
            if (annotation == null) {
                val start = PointF(x, y)
                val index = selection.indexAt(start.x, start.y)
                selection.pressedIndex = index
                // The selection runs from index to index + 1, e.g. a press on index 12 selects 12
                // to 13, and dragging is cleared before the cursor is updated.
                selection.select(index, index + 1)
                selection.dragging = false
                selection.host.updateHighlightCursor()
                // startMagnify is posted to the magnifier's queue so it runs after the cursor
                // update; with no magnifier nothing is posted.
                controller.magnifier?.post { controller.startMagnify(x, y) }
            }
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (activity.isFinishing) {
            return true
        }

        val controller = activity.selectionController
        if (controller.menu.isShowing) {
            controller.menu.dismiss()
            controller.hideSelection()
            return true
        }

        val x = e.x
        val y = e.y
        val selection = controller.selectionManager as HighlightSelection
        val index = selection.indexAt(x, y)
        if (index != -1 && index >= selection.startIndex && index <= selection.endIndex) {
            controller.showPopup()
        } else if (selection.hasSelection()) {
            selection.clear()
            controller.isSelectionMode = false
            (controller.view as BomBookHighlightView).setCursorVisible(false)
        } else {
            val annotation = (controller.view as BomBookHighlightView).findAnnotationAt(x, y)
            // Tap-zone paging runs when no annotation is under the tap or the highlight feature is
            // off; a true result from the base handler skips the zones.
            if (annotation == null || !ReaderSettings.getDefaultSettings().isHighlightFeatureEnabled) {
                if (!super.onSingleTapUp(e)) {
                    if (activity.settings.isVerticalPageControlModeEnabled) {
                        // Vertical mode splits the height in thirds, e.g. with height 900 a tap
                        // above 300 calls initReader, below 600 calls onReaderStarted, and between
                        // toggles the toolbar.
                        if (e.y < activity.bookPageView.height / 3.0f) {
                            activity.initReader()
                        } else if (e.y > activity.bookPageView.height * 2 / 3.0f) {
                            activity.onReaderStarted()
                        } else {
                            if (!activity.isContinuousScroll()) {
                                activity.toggleToolbar()
                            }
                            return false
                        }
                    } else if (e.x < activity.bookPageView.width / 4.0f) {
                        if (activity.settings.pagingTouchMode === PagingMoveMode.NORMAL) {
                            activity.initReader()
                        } else {
                            activity.onReaderStarted()
                        }
                    } else if (e.x > activity.bookPageView.width * 3.0f / 4) {
                        if (activity.settings.pagingTouchMode === PagingMoveMode.REVERSE) {
                            activity.initReader()
                        } else {
                            activity.onReaderStarted()
                        }
                    } else {
                        if (!activity.isContinuousScroll()) {
                            activity.toggleToolbar()
                        }
                        // Middle taps return false and, like the return true below, skip the
                        // toolbar hiding at the end of the method.
                        return false
                    }
                }
                return true
            }

            // The menu anchor starts as a zero-size rect at the tap point and grows by each node
            // rect that contains the tap and lies in the annotation's range.
            val start = PointF(x, y)
            val bounds = RectF(start.x, start.y, start.x, start.y)
            for (info in selection.nodeRects) {
                if (!info.bounds.contains(start.x, start.y)) continue
                // selectedTextRange is read as two comma-separated integers, e.g. "40,57" gives
                // NodeRange(40, 57); text without a comma gives null.
                val range = annotation.selectedTextRange!!.let { text ->
                    val commaIndex = text.indexOf(',')
                    if (commaIndex == -1) {
                        null
                    } else {
                        NodeRange(
                            text.substring(0, commaIndex).toInt(),
                            text.substring(commaIndex + 1).toInt()
                        )
                    }
                }
                if (range!!.contains(info.nodeInfo)) {
                    bounds.union(info.bounds)
                }
            }
            controller.menu.apply {
                dismiss()
                showActions(
                    mutableListOf(Action.REMOVE_HIGHLIGHT, Action.CHANGE_HIGHLIGHT_COLOR, Action.MEMO, Action.SHARE),
                    bounds,
                    annotation,
                    Position.TOP
                )
            }
        }
        BaseReaderActivity.hideToolbarWithMode(activity, 3)
        return true
    }
}
