package com.jalvinor.books.viewer.reader

import com.jalvinor.books.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryStackTest {
    private val states = mutableListOf<Boolean>()
    private val subscription = RxBus.asObservable(ActionRunnable::class.java, false).subscribe { states += it.value }

    @After
    fun tearDown() {
        subscription.dispose()
        RxBus.removeValueForKey(ActionRunnable::class.java)
    }

    @Test
    fun backButtonFollowsTheHistory() {
        val history = HistoryStack<String>()
        // Before the book is paginated a push offers no back step; emptying the stack turns it off.
        history.push("a")
        history.pop()
        assertEquals(listOf(false), states)

        history.setAvailable(true)
        history.push("p1")
        history.push("p2")
        assertEquals("p2", history.pop())
        assertEquals("p1", history.pop())
        // The back state is announced when the stack turns non-empty and when it is emptied.
        assertEquals(listOf(false, true, false), states)
    }

    @Test
    fun availabilityIsKeptForLateSubscribers() {
        val history = HistoryStack<String>()
        history.restore(listOf("p1"))
        history.setAvailable(true)
        assertEquals(true, RxBus.getSticky(ActionRunnable::class.java)?.value)

        history.setAvailable(false)
        assertEquals(false, RxBus.getSticky(ActionRunnable::class.java)?.value)
    }
}
