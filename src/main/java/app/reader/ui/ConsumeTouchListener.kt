package app.reader.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch on the view it is set on, so touches don't fall through to the views
 * beneath (toolbars, tooltips, panels). kind tells which view set it.
 */
class ConsumeTouchListener(val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
