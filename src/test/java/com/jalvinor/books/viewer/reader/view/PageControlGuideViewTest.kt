/*
 * Checks the guide's key handling. Every key event is consumed. Back hides the guide only on
 * release, while any other key hides it on press and leaves it alone on release.
 */
package com.jalvinor.books.viewer.reader.view

import android.view.KeyEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PageControlGuideViewTest {

    private val guide = PageControlGuideView(RuntimeEnvironment.getApplication(), null)

    @Test
    fun pressingBackKeepsTheGuideUntilReleasedAndEveryKeyIsConsumed() {
        // Back's press is consumed but leaves the guide shown; only the release below hides it.
        assertTrue(guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(View.VISIBLE, guide.visibility)

        assertTrue(guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals(View.GONE, guide.visibility)
    }

    @Test
    fun anyOtherKeyPressClosesTheGuideAtOnce() {
        // A release of another key, with no press before it, leaves the guide shown.
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(View.VISIBLE, guide.visibility)

        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(View.GONE, guide.visibility)
    }
}
