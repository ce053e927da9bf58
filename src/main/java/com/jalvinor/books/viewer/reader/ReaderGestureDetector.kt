/*
 * Passes every touch event to the listener's onUp first, then lets GestureDetector handle it as
 * usual with the same listener.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class ReaderGestureDetector(context: Context, private val listener: ReaderGestureListener) : GestureDetector(context, listener) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        listener.onUp(event)
        return super.onTouchEvent(event)
    }
}
