/*
 * Lets the user drag the image around inside its parent: each move shifts the view by the
 * pointer's travel since the previous event. It uses raw screen coordinates, which stay unaffected
 * as the view itself moves.
 */
package com.pspdfkit.internal.ui.views

import util.MathUtils
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * A simple draggable ImageView.
 */
class MovableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var lastTouchX = 0.0f
    private var lastTouchY = 0.0f
    private var deltaX = 0.0f
    private var deltaY = 0.0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Example: a last rawX of 100 and a current rawX of 130 give a deltaX of 30, which
                // moves the view 30 px right before clamping.
                deltaX = event.rawX - lastTouchX
                deltaY = event.rawY - lastTouchY
                // Keep at least half of the view inside the parent.
                x = MathUtils.clamp(x + deltaX, -width / 2.0f, (parent as View).width - width / 2.0f)
                y = MathUtils.clamp(y + deltaY, -height / 2.0f, (parent as View).height - height / 2.0f)
                // Re-anchoring after every move makes each delta cover a single event's travel, so
                // movement is not counted twice.
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
        }
        // Returning true for every event, including down, keeps the rest of the gesture coming to
        // this view.
        return true
    }
}
