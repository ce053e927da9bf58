package com.jalvinor.books.viewer.reader.epub

import android.view.MotionEvent
import android.view.View

class EpubTouchListener(private val activity: EPubReaderActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (activity.isFinishing) {
            return true
        }
        // The event is moved into webContainer coordinates for selection handling, then moved back
        // below before gesture detection.
        event.offsetLocation(-activity.webContainer.left.toFloat(), -activity.webContainer.top.toFloat())
        if (!activity.touchHandler.handleSelectionTouch(
                event,
                activity.webView,
                activity.webContainer.left,
                activity.webContainer.top
            )
        ) {
            // While the overlay is showing, touches are consumed and only ACTION_UP hides it; no
            // gesture is passed on.
            if (activity.overlay.isShowing) {
                if (event.action == MotionEvent.ACTION_UP) {
                    activity.overlay.hide()
                }
            } else {
                // overlay가 아직 보이지 않은 상태
                event.offsetLocation(activity.webContainer.left.toFloat(), activity.webContainer.top.toFloat())
                activity.gestureDetector.onTouchEvent(event)
                if (!activity.isPinchZoomDisabled) {
                    activity.scaleDetector.onTouchEvent(event)
                }
            }
        }

        // Always returns true, so the view consumes every touch, even after the activity starts
        // finishing.
        return true
    }
}
