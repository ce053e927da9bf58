/*
 * Routes each touch on the reader view through, in order, a stylus button filter, the selection
 * handler in statusHolder, an active gesture overlay, and finally the scale and gesture detectors.
 * previousTouchY and scrollTickCount persist across events and drive auto-scrolling while a
 * selection is dragged in scroll mode.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import java.util.Collections

class EpubTouchListener(val activity: EPubReaderActivity) : View.OnTouchListener {
    var previousTouchY = 0.0f
    /**
     * Counts handled events while a scroll is pending and resets after each check, so auto-scroll
     * is tried at most on every fourth such event.
     */
    var scrollTickCount = 0.0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (activity.isFinishing) {
            return true
        }
        // Stylus touch with the primary stylus button pressed is consumed.
        if (event.getToolType(0) == 2 && event.getButtonState() == 32) {
            return true
        }
        // Action 1 clears swallowTouch before any branch returns, so the flag is reset even when
        // the event is consumed below.
        if (event.getAction() == 1) {
            activity.swallowTouch = false
        }
        val tempY: Float = event.getY()
        if (activity.statusHolder().handleTouch(event, activity.webView, activity.readerLayout().getLeft(), activity.readerLayout().getTop())) {
            if (activity.readerState().settings.isEpubScrollModeEnabled() && activity.statusHolder().isScrollPending() && ++scrollTickCount > 3.0f) {
                val webViewHeight: Float = activity.webView.webView.getHeight().toFloat()
                val scrollDistance: Float = webViewHeight * 0.05f
                // Example: a web view height of 1000 and a magnifier height of 100 give
                // scrollUpStart 170 and scrollDownStart 950.
                val scrollUpStart: Float = activity.magnifyView!!.getHeight() * 1.2f + scrollDistance
                val scrollDownStart: Float = (1 - 0.05f) * webViewHeight
                val uRect: List<Rect> = Collections.unmodifiableList(activity.statusHolder().rects)
                // Scrolls up near the top edge (below the magnifier, 1.2 times its height, plus
                // 5%) when moving up, or down in the bottom 5% when moving down, in both cases
                // with a selection present.
                if (!uRect.isEmpty() && ((tempY < scrollUpStart && tempY <= previousTouchY) || (tempY > scrollDownStart && tempY >= previousTouchY))) {
                    val scrollY: Int = activity.webView.webView.getScrollY()
                    // Steps 8% up or 9% down: 80 or 90 with a height of 1000.
                    var newY: Int = if (tempY < scrollUpStart) scrollY - (0.08f * webViewHeight).toInt() else scrollY + (0.09f * webViewHeight).toInt()
                    // Clamps the step, with the rects taken in scroll coordinates. Going up, the
                    // first rect's bottom stays within the top 95% of the view. Going down, the
                    // last rect's top stays at least 5% below the view's top.
                    if (activity.webView.webView.getScrollY() > newY) {
                        newY = Math.max(newY, (RectF(uRect.first()).bottom - webViewHeight * 0.95f).toInt())
                    } else {
                        newY = Math.min(newY, (RectF(uRect.last()).top - scrollDistance).toInt())
                    }
                    activity.webView.scrollTo(newY, false)
                }
                scrollTickCount = 0.0f
            }
            previousTouchY = tempY
            return true
        }
        if (activity.gestureOverlay().isActive()) {
            if (event.getAction() == 1) {
                activity.gestureOverlay().dismiss()
            }
            previousTouchY = tempY
            return true
        }
        previousTouchY = tempY
        // The offset is applied only here, after the selection handler, which received the layout
        // position as separate arguments.
        event.offsetLocation(activity.readerLayout().getLeft().toFloat(), activity.readerLayout().getTop().toFloat())
        if (event.getAction() == 0) {
            activity.longPressTriggered = false
        }
        if (!activity.swallowTouch) {
            activity.scaleDetector.onTouchEvent(event)
        }
        // While a scale is in progress or after a long press, the gesture detector does not see
        // the event at all.
        val onTouchEvent: Boolean = !activity.scaleDetector.isInProgress() && !activity.longPressTriggered && activity.gestureDetector.onTouchEvent(event)
        // In paged mode every event reaching here is consumed. In scroll mode it is passed on
        // unless a gesture, the magnifier or TTS claims it, which lets the web view scroll.
        return onTouchEvent || activity.isMagnifying || !activity.readerState().settings.isEpubScrollModeEnabled() || activity.ttsEnabled
    }
}
