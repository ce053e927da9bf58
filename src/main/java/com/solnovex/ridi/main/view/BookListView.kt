/*
 * Extends ListView so that each touch is also passed to a gesture detector, a cancelled touch
 * turns off the highlight on the cover of the row that was pressed, and key events are swallowed.
 */
package com.solnovex.ridi.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ListView
import com.solnovex.ridi.R

/**
 * 리스트 뷰를 보여주기 위한 뷰
 */
class BookListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {
    private val gestureDetector = GestureDetector(context, BookListGestureListener(this))
    /**
     * Holds the adapter position recorded on the last ACTION_DOWN, and stays 0 until the first
     * touch.
     */
    private var pressedPosition: Int = 0

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            pressedPosition = pointToPosition(ev.x.toInt(), ev.y.toInt())
        } else {
            if (ev.action == MotionEvent.ACTION_CANCEL) {
                // The child index is the adapter position minus firstVisiblePosition. If the row
                // has scrolled away or pointToPosition returned -1, getChildAt returns null and
                // nothing changes.
                getChildAt(pressedPosition - firstVisiblePosition)?.findViewById<BookCoverView>(R.id.cover)?.setHighlighted(false)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 키 이벤트는 전달하지 않는다
        return false
    }
}
