/*
 * Tests the controller on a plain activity's window. Brightness is shown as a dim overlay's alpha,
 * clamped to its range. Keeping the screen on sets the window's keep-screen-on flag for ten
 * minutes, each call restarts that window, and a false call clears it at once.
 */
package com.jalvinor.books.viewer.reader

import android.app.Activity
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenBrightnessControllerTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity window and
     * controller.
     */
    private val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
    private val controller = ScreenBrightnessController(window)

    /**
     * In Kotlin, infix `and` binds tighter than `!=`, so this tests the masked flag bit.
     */
    private fun keptOn() = window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun brightnessDimsTheScreenWithinItsRange() {
        controller.setBrightness(0.25f)
        // A brightness of 0.25 gives alpha 0.6. The clamped cases below show 0 or less gives
        // DIM_ALPHA and 1 or more gives no dimming.
        assertEquals(0.6f, controller.dimView.alpha, 1e-4f)
        assertEquals(0.25f, controller.getBrightness(), 1e-4f)
        // Out-of-range values are clamped: never darker than the dim limit, never a negative alpha.
        controller.setBrightness(-1f)
        assertEquals(ScreenBrightnessController.DIM_ALPHA, controller.dimView.alpha, 1e-4f)
        controller.setBrightness(2f)
        assertEquals(0f, controller.dimView.alpha, 1e-4f)
    }

    @Test
    fun theScreenStaysOnForTenMinutesAfterTheLastCall() {
        controller.setScreenAwake(true)
        // Timeline: the first call at 0 minutes, the second at 6, still on at 12 (6 minutes after
        // the restart), off at 17 (11 minutes after).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        // A new call restarts the window.
        controller.setScreenAwake(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertTrue(keptOn())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertFalse(keptOn())

        controller.setScreenAwake(true)
        // False clears the flag without waiting for the timer.
        controller.setScreenAwake(false)
        assertFalse(keptOn())
    }
}
