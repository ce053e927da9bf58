/*
 * Gesture listener whose double-tap callback reports the event as not handled.
 */
package app.reader

import android.view.GestureDetector
import android.view.MotionEvent

class NoOpGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean = false
}
