/*
 * Tests RxBus as a single global bus keyed by event class. Subscribers get only events of their
 * own class, higher priority subscribers are called first, and sticky events are replayed to later
 * subscribers until removed. tryPost tells whether anyone received the event, and a bitmask form
 * fills in flags that were left out. Every subscription is disposed inside its test because the
 * bus is shared.
 */
package com.jalvinor.books.rxbus

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RxBusTest {
    private class Ping(val n: Int)
    private class Pong
    private class Kept(val text: String)

    /**
     * Sticky values stay on the shared bus after a test, so the Kept entry is cleared after each
     * one.
     */
    @After
    fun clearSticky() {
        RxBus.removeValueForKey(Kept::class.java)
    }

    @Test
    fun subscribersGetOnlyEventsOfTheirTypeWhilePosted() {
        val pings = mutableListOf<Int>()
        // false turns off sticky replay, so only events posted while subscribed arrive.
        val subscription = RxBus.asObservable(Ping::class.java, false).subscribe { pings += it.n }

        RxBus.post(Ping(1))
        RxBus.post(Pong())
        RxBus.post(Ping(2))
        subscription.dispose()
        // Posted after dispose, so it is not received.
        RxBus.post(Ping(3))

        assertEquals(listOf(1, 2), pings)
    }

    @Test
    fun higherPriorityHearsFirst() {
        val order = mutableListOf<String>()
        // Subscribed lowest priority first, yet the recorded order runs from high to low.
        val low = RxBus.observe(Ping::class.java, false, Int.MIN_VALUE).subscribe { order += "low" }
        val normal = RxBus.observe(Ping::class.java, false, 0).subscribe { order += "normal" }
        val high = RxBus.observe(Ping::class.java, false, Int.MAX_VALUE).subscribe { order += "high" }

        RxBus.post(Ping(0))
        listOf(low, normal, high).forEach { it.dispose() }

        assertEquals(listOf("high", "normal", "low"), order)
    }

    @Test
    fun stickyEventIsReplayedToLaterSubscribersUntilRemoved() {
        val first = Kept("first")
        RxBus.postSticky(Kept("old"))
        // The second sticky post replaces the first for the same class.
        RxBus.postSticky(first)

        val seen = mutableListOf<String>()
        // The sticky value is replayed at once on subscribe, before dispose.
        RxBus.asObservable(Kept::class.java).subscribe { seen += it.text }.dispose()
        val notSticky = mutableListOf<String>()
        // A non-sticky subscription gets no replay.
        RxBus.asObservable(Kept::class.java, false).subscribe { notSticky += it.text }.dispose()

        assertEquals(listOf("first"), seen)
        assertTrue(notSticky.isEmpty())
        assertEquals("first", RxBus.getSticky(Kept::class.java)?.text)

        // Removing the current sticky value leaves none for the class.
        RxBus.removeSticky(first)
        assertNull(RxBus.getSticky(Kept::class.java))
    }

    @Test
    fun tryPostTellsWhetherSomebodyListened() {
        // false when no subscriber exists for the class.
        assertFalse(RxBus.tryPost(Pong()))
        val subscription = RxBus.asObservable(Pong::class.java, false).subscribe { }
        assertTrue(RxBus.tryPost(Pong()))
        subscription.dispose()
    }

    @Test
    fun defaultFormReadsTheOmittedFlags() {
        RxBus.postSticky(Kept("kept"))
        val withSticky = mutableListOf<String>()
        // bits 2 and 4: sticky and priority left at their defaults (sticky on)
        RxBus.observe(0, 6, Kept::class.java).subscribe { withSticky += it.text }.dispose()
        val withoutSticky = mutableListOf<String>()
        // bit 4 only: sticky given as 0 (off)
        RxBus.observe(0, 4, Kept::class.java).subscribe { withoutSticky += it.text }.dispose()

        // Only the form with sticky left at its default received the stored value.
        assertEquals(listOf("kept"), withSticky)
        assertTrue(withoutSticky.isEmpty())
    }
}
