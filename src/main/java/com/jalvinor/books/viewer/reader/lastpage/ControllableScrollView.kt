/*
 * A ScrollView that, while scrollMode is on, saves each ACTION_DOWN and measures the speed of each
 * ACTION_MOVE. A move that is fast enough vertically and not too fast horizontally is intercepted,
 * and the saved down event is handed once to onFirstTouchEvent. When scrollMode is off,
 * interception is left entirely to ScrollView.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

// Scroll Mode가 On이 되면 명시적으로 Scroll Mode가 Off되기 전까지는, 터치 이벤트를 View 내부적으로 처리하지 않고
// firstTouchEvent를 노출해줌.
class ControllableScrollView constructor(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    var scrollMode: Boolean = false

    var onFirstTouchEvent: ((MotionEvent?) -> Unit)? = null

    private var pendingEvent: MotionEvent? = null
    private var lastEventTime: Long = 0
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (scrollMode) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The copy is kept because the framework may reuse the passed event after this
                // call.
                pendingEvent = MotionEvent.obtain(event)

                lastEventTime = System.currentTimeMillis()
                lastX = event.x
                lastY = event.y
            }
            else if (event.action == MotionEvent.ACTION_MOVE) {
                val now = System.currentTimeMillis()
                val elapsed = now-lastEventTime
                val diffX = event.x-lastX
                val diffY = event.y-lastY

                // millisec당 diff이므로 0.1px/ms은 100px/sec
                val VELOCITY_THRESHOLD = 0.1

                // The reference time and position advance on every move, so the speed is measured
                // between consecutive moves, not from the down event.
                lastEventTime = now
                lastX = event.x
                lastY = event.y

                // For example, diffY=30 and diffX=1 over 20 ms give 1.5 and 0.05 px/ms, so the
                // move is intercepted. Any horizontal speed above 0.1 blocks interception, even
                // when the vertical speed is higher.
                return if ((Math.abs(diffY / elapsed) < VELOCITY_THRESHOLD
                        || Math.abs(diffX / elapsed) > VELOCITY_THRESHOLD)) {
                    // ignore horizontal movement.
                    false
                } else {
                    onFirstTouchEvent?.invoke(pendingEvent)
                    // The down event is cleared so the callback fires at most once per gesture.
                    pendingEvent = null
                    true
                }
            }
            else {
                // Any other action, such as UP or CANCEL, drops the saved down event.
                pendingEvent = null
            }

            return super.onInterceptTouchEvent(event)
        }
        else {
            return super.onInterceptTouchEvent(event)
        }
    }
}
