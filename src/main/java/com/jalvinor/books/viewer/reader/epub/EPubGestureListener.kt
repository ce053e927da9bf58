/*
 * Adapts the shared reader gesture handling to the EPUB web view by gating each gesture on the
 * activity's state. Scrolls and flings reach the base paging logic only in paging mode with no
 * selection and no pagination running. In scroll mode, an upward fling near the end of the last
 * chapter moves on to the back or next book. A long press starts image zoom and text selection,
 * and a tap the base class leaves unhandled becomes a script call into the page.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.ReaderGestureListener
import com.jalvinor.books.viewer.reader.ViewUtils
import java.util.Locale

class EPubGestureListener(private val activity: EPubReaderActivity) : ReaderGestureListener(activity) {

    override fun onScroll(event1: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
    {
        event1 ?: return false
        val activity = this.activity
        // Marks vertical movement only when one step exceeds twice the touch slop; with a slop of
        // 8 px, a step of 17 px counts and 16 does not.
        if (distanceY > ViewConfiguration.get(activity).scaledTouchSlop * 2) {
            activity.scrolledVertically = true
        }
        // Returning false while selecting or in scroll mode keeps the base class from turning
        // pages during those gestures.
        return !activity.selectionManager().isSelecting() && !activity.bookControl.settings.isEpubScrollModeEnabled && super.onScroll(event1, event2, distanceX, distanceY)
    }

    override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
    {
        event1 ?: return false
        val activity = activity
        // While TTS is on or pages are being laid out, the fling is reported as consumed, so no
        // page turn happens.
        if (activity.ttsEnabled || activity.bookControl.paginating) {
            return true
        }
        if (activity.bookControl.settings.isEpubScrollModeEnabled) {
            val renderingContext = activity.renderingContext
            val paginatedContentHeight = activity.webView.view.contentHeight
            // The bottom threshold is contentHeight minus the viewport height minus 10, converted
            // from dp to px; for example, 2000 − 700 − 10 gives 1290 dp, which is 2580 px at
            // density 2.
            val viewSize = ViewUtils.dpToPxForContext(activity.applicationContext, paginatedContentHeight - renderingContext.height - 10)
            // A negative velocityY is an upward swipe, so this fires only when the user pushes
            // past the bottom of the last chapter.
            if (activity.isLastChapter && activity.webView.view.scrollY > viewSize && velocityY < 0) {
                RxBus.post(AnalyticsEvents.LogViewerSwipeLastPage(activity.book))
                activity.handleBackOrNextBook()
            }
        }
        // With TTS on this returns true again; otherwise only paging mode outside pagination lets
        // the base class handle the fling.
        return activity.ttsEnabled || (!activity.bookControl.paginating && !activity.bookControl.settings.isEpubScrollModeEnabled && super.onFling(event1, event2, velocityX, velocityY))
    }

    override fun onLongPress(event: MotionEvent) {
        val activity = activity

        if (activity.bookControl.paginating) {
            return
        }

        val hitRect = Rect()
        activity.readerView.getHitRect(hitRect)
        // The event is compared with the reader view's hit rect, which is in the coordinates of
        // the view's parent.
        if (RectF(hitRect).contains(event.x, event.y)) {
            activity.imageZoomByPinch = false

            // This moves the event itself into reader-view coordinates, so both the zoom and the
            // selection calls below get the shifted point.
            event.offsetLocation(-activity.readerView.left.toFloat(), -activity.readerView.top.toFloat())

            val webView = activity.webView
            webView.processImageZoom(event.x, event.y)

            val selectionManager = activity.selectionManager()
            if (!selectionManager.isSelecting()) {
                // Selection starts only if none is active, and the press position is stored first.
                selectionManager.touchDownPoint = PointF(event.x, event.y)

                webView.dispatchSelectionEvent("startSelectionMode", event, null)
            }
        }
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean
    {
        val activity = activity
        if (activity.bookControl.paginating) {
            return true
        }
        // A tap the base class has already handled is not forwarded to the page.
        if (super.onSingleTapUp(event)) {
            return true
        }

        // This is the same parent-to-reader-view shift as in onLongPress.
        event.offsetLocation(-activity.readerView.left.toFloat(), -activity.readerView.top.toFloat())
        val webView = activity.webView

        val x = event.x
        val y = event.y
        val javascriptFormat = "reader.handler.processSingleTapEvent(%f, %f, JSON.stringify([%f, %f]));"
        val renderingContext = webView.view.renderingContext
        val c = webView.context
        val x2 = renderingContext.pixelToDip(c, x)
        val y2 = renderingContext.pixelToDip(c, y)
        val locale = Locale.US
        // Locale.US keeps a dot as the decimal separator so the script parses. The script gets the
        // dip pair as numbers and the raw pixel pair as a JSON string; %f writes six decimals,
        // such as 150.000000.
        val value = String.format(locale, javascriptFormat, x2, y2, x, y)
        webView.runScriptIfReady(value)
        return true
    }

}
