/*
 * Turns reader touch gestures into actions. A fast horizontal fling calls one of two reader
 * methods, and a single tap checks the bookmark area. When the setting allows, a mostly vertical
 * drag adjusts screen brightness. onScroll starts the brightness gesture, then routes later
 * scrolls to onBrightnessScroll until onDown or onFling clears the flag.
 */
package com.jalvinor.books.viewer.reader

import android.view.GestureDetector
import android.view.MotionEvent
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import kotlin.math.abs

abstract class ReaderGestureListener(private val reader: BaseReaderActivity) : GestureDetector.SimpleOnGestureListener() {

    private val brightnessManager: ScreenBrightnessController = reader.brightnessManager
    /**
     * Read from the controller only once, when the listener is built, and tracked here from then
     * on.
     */
    private var brightness: Float = brightnessManager.getBrightness()
    private var brightnessGestureActive: Boolean = false
    private var lastScrollX: Float = 0F

    fun onBrightnessScroll(first: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        first ?: return false
        // Brightness moves only when this step's distanceY has the same sign as the previous one,
        // so the very first step, with lastScrollX still 0, is skipped. Dragging up by 30 pixels
        // gives distanceY 30 and adds 0.1, clamped to 0..1.
        if (lastScrollX * distanceY > 0f && e2.pointerCount == 1) {
            brightness = (brightness + distanceY / 300f).coerceIn(0f, 1f)
            brightnessManager.setBrightness(brightness)
        }
        lastScrollX = distanceY
        return true
    }

    fun onUp(motionEvent: MotionEvent) {
        motionEvent.action
    }

    override fun onDown(e: MotionEvent) = super.onDown(e).also {
        brightnessGestureActive = false
    }

    override fun onFling(first: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        first ?: return false

        if (brightnessGestureActive) {
            brightnessGestureActive = false
            // NOTE: Brightness gesture should terminate on user's hands off.
            return false
        }

        val deltaX = e2.x - first.x
        // A fling needs over 120 pixels of horizontal travel and over 1000 pixels per second. A
        // rightward one calls initReader, and a leftward one calls onReaderStarted.
        if (abs(deltaX) > 120f && abs(velocityX) > 1000f) {
            if (deltaX > 0) {
                reader.initReader()
            } else {
                reader.onReaderStarted()
            }
            return true
        }
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return reader.readerLayout.hitBookmark(e.x.toInt(), e.y.toInt())
    }

    override fun onScroll(firstEvent: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (firstEvent == null) return false
        if (e2.pointerCount > 2) return false
        if (brightnessGestureActive) return onBrightnessScroll(firstEvent, e2, distanceX, distanceY)
        if (!reader.settings.isBrightnessGestureEnabled()) return false

        val deltaX = e2.x - firstEvent.x
        val deltaY = e2.y - firstEvent.y
        // A mostly vertical drag starting below the top boundary starts the brightness gesture.
        if (firstEvent.rawY > ViewUtils2.getTopInset(reader) && abs(deltaY) > abs(deltaX)) {
            brightnessGestureActive = true
            return true
        }
        return false
    }
}
