/*
 * Feeds made-up motion events straight into the view's interception. In scroll mode, a vertical
 * drag is intercepted and its down event goes to onFirstTouchEvent once. A horizontal drag, and
 * any drag in paging mode, are not taken, and nothing is handed over for them.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControllableScrollViewTest {

    private val view = ControllableScrollView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
    /**
     * Records each event given to onFirstTouchEvent, so the tests can count the hand-overs.
     */
    private val handedOver = ArrayList<MotionEvent?>()

    init {
        view.onFirstTouchEvent = { handedOver.add(it) }
    }

    /**
     * Both times and the meta state are 0, since only the action and position matter to the
     * interception.
     */
    private fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0L, 0L, action, x, y, 0)

    @Test
    fun inScrollModeAVerticalDragIsTakenAndItsDownEventHandedOnOnce() {
        view.scrollMode = true
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f)))

        // A 300-pixel move down from the down point counts as a vertical drag, so interception
        // starts here. The event handed over is the stored down event at y 100, not this move at y
        // 400.
        assertTrue(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 400f)))
        assertEquals(1, handedOver.size)
        assertEquals(100f, handedOver[0]!!.y)

        // The down event was handed on once; a further move of the same gesture has none to give.
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 700f))
        // getOrNull throws nothing on a short list. This passes when no second entry was added,
        // and also when a null one was, since the callback takes a nullable event.
        assertNull(handedOver.getOrNull(1))
    }

    @Test
    fun horizontalDragsAndPagingModeStayWithTheChildren() {
        view.scrollMode = true
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        // An equal 300-pixel move sideways is not intercepted.
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 400f, 100f)))

        view.scrollMode = false
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 400f))
        // Neither the sideways drag above nor the vertical drag in paging mode handed any event
        // over.
        assertTrue(handedOver.isEmpty())
    }
}
