/*
 * Simulates screen brightness with a black full-window overlay added to the decor view. It also
 * keeps the screen on for at most ten minutes per request.
 */
package com.jalvinor.books.viewer.reader

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import java.util.concurrent.TimeUnit

class ScreenBrightnessController(val window: Window) {

    val dimView = View(window.context).apply {
        setBackgroundColor(Color.BLACK)
        alpha = 0f
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
    val screenTimeoutHandler = android.os.Handler(android.os.Looper.getMainLooper()) {
        // Message 0: the screen may turn off again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        true
    }

    init {
        (window.decorView as ViewGroup).addView(dimView)
    }

    fun getBrightness() = 1f - (dimView.alpha / DIM_ALPHA)

    fun setBrightness(brightness: Float) {
        // Brightness is clamped to 0..1 and inverted into overlay alpha. For example, 0.25 gives
        // alpha 0.6, and getBrightness returns 1 - 0.6/0.8 = 0.25. Even 0 leaves alpha at 0.8, not
        // full black.
        dimView.alpha = (1f - brightness.coerceIn(0f, 1f)) * DIM_ALPHA
    }

    fun setKeepScreenOn(keep: Boolean) {
        // Dropping the pending message 0 first means each call restarts the ten-minute timer, and
        // an old timer cannot fire after a later call.
        screenTimeoutHandler.removeMessages(0)

        window.apply {
            if (keep) {
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                screenTimeoutHandler.sendEmptyMessageDelayed(0, TimeUnit.MINUTES.toMillis(10))
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    fun setScreenAwake(awake: Boolean) = setKeepScreenOn(awake)

    companion object {
        const val DIM_ALPHA = 0.8f
    }
}
