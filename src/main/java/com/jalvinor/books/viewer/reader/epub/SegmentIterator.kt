/*
 * One iterator class with five modes chosen by its constructor: it walks an HTML segment into text
 * runs and tags, or adapts a sequence as drop-while, filter, flatten or take-while. The fields
 * change meaning by mode. In SEGMENT mode, state is a character position, source the next tag and
 * current the parent source. In the other modes, state is a look-ahead flag (-1 not yet looked, 0
 * nothing buffered, 1 item buffered, 2 flatten finished) and current is the buffered item. state
 * and source are public, so a caller can move a SEGMENT walk forward, as ElementTextExtractor
 * does.
 */
package com.jalvinor.books.viewer.reader.epub

import kotlin.sequences.f_2
import kotlin.sequences.g_2
import net.htmlparser.jericho.G_2
import net.htmlparser.jericho.H_2
import net.htmlparser.jericho.d0_2

class SegmentIterator : Iterator<Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val iterator: Any?
    @JvmField
    var source: Any?
    @JvmField
    var state: Int = 0
    @JvmField
    var current: Any? = null

    /**
     * FLATTEN starts with state 0 and no inner iterator, so the first hasNext() or next() calls
     * advanceFlatMapped().
     */
    constructor(source: g_2) {
        kind = FLATTEN
        this.source = source
        this.iterator = source.a.iterator()
    }

    /**
     * state -1 means the leading items have not been dropped yet.
     */
    constructor(source: kotlin.sequences.d_2) {
        kind = DROP_WHILE
        this.source = source
        iterator = (source.b as Sequence<*>).iterator()
        state = -1
    }

    constructor(source: f_2) {
        kind = FILTER
        this.source = source
        this.iterator = source.a.iterator()
        state = -1
    }

    /**
     * SEGMENT mode: state starts at the segment's begin, and source is the first tag found from
     * there, or null when that tag starts at or after the segment end.
     */
    constructor(segment: G_2) {
        kind = SEGMENT
        this.iterator = segment
        val parent = segment.c
        if (parent.i === net.htmlparser.jericho.d_2.d
        ) throw UnsupportedOperationException("Source object is not available when using StreamedSource")
        current = parent
        if (segment === parent) parent.e()
        state = segment.a
        val tag = d0_2.f(parent, state)
        source = tag
        if (tag != null && tag.a >= segment.b) source = null
    }

    /**
     * The marker byte only selects this overload over the DROP_WHILE one.
     */
    constructor(source: kotlin.sequences.d_2, marker: Byte) {
        kind = TAKE_WHILE
        this.source = source
        this.iterator = (source.b as Sequence<*>).iterator()
        state = -1
    }

    /**
     * Advances to the next item whose predicate result equals source.b, so when b is false the
     * items the predicate rejects are kept.
     */
    fun advanceFiltered() {
        val iterator: Iterator<*> = iterator as Iterator<*>
        while (iterator.hasNext()) {
            val next: Any? = iterator.next()
            val source = source as f_2
            if ((source.c as Function1<Any?, *>).invoke(next) as Boolean == source.b) {
                current = next
                state = 1
                return
            }
        }
        state = 0
    }

    /**
     * Checks a single item: with "below 4" over 1, 2, 5, 3 it yields 1 and 2, then state stays 0
     * and iteration ends for good.
     */
    fun advanceTakeWhile() {
        val iterator: Iterator<*> = iterator as Iterator<*>
        if (iterator.hasNext()) {
            val next: Any? = iterator.next()
            if (((source as kotlin.sequences.d_2).c as Function1<Any?, *>).invoke(next) as Boolean) {
                state = 1
                current = next
                return
            }
        }
        state = 0
    }

    /**
     * Skips items while the predicate holds and buffers the first that fails: with "below 4" over
     * 1, 2, 5, 3 it buffers 5, and 3 then passes straight through.
     */
    fun advanceDropWhile() {
        val iterator: Iterator<*> = iterator as Iterator<*>
        while (iterator.hasNext()) {
            val next: Any? = iterator.next()
            val source = source as kotlin.sequences.d_2
            if (!((source.c as Function1<Any?, *>).invoke(next) as Boolean)) {
                current = next
                state = 1
                return
            }
        }
        state = 0
    }

    /**
     * Reuses the current inner iterator while it has items. Otherwise it maps each outer item
     * through source.b and then source.c, skipping empty inner iterators. state 2 marks the end
     * permanently.
     */
    fun advanceFlatMapped(): Boolean {
        if (current != null && (current as Iterator<*>).hasNext()) {
            state = 1
            return true
        }

        val iterator: Iterator<*> = iterator as Iterator<*>
        while (iterator.hasNext()) {
            val nextFromIterator: Any? = iterator.next()
            val source = source as g_2
            val transformed = (source.b as Function1<Any?, *>).invoke(nextFromIterator)
            val iterator2: Iterator<*> = (source.c as Function1<Any?, *>).invoke(transformed) as Iterator<*>
            if (iterator2.hasNext()) {
                current = iterator2
                state = 1
                return true
            }
        }

        state = 2
        current = null
        return false
    }

    /**
     * Worked case for a segment from 0 to 20 with one tag from 5 to 9: successive calls return
     * text 0–5, then the tag with state moved to 9, then text 9–20.
     */
    fun nextSegment(): G_2 {
        val i = state
        val s = source as d0_2?
        val iterator = iterator as G_2
        val parent = current as H_2
        val boundary = iterator.b
        if (s != null) {
            return if (i < s.a) /* text between the current position and the next tag */ {
                state = s.a
                G_2(parent, i, s.a)
            } else /* the tag itself; move on to the following one */ {
                val nextTag = s.o()
                source = nextTag
                // A following tag that starts at or beyond the segment end is dropped, so the walk
                // stays inside the segment.
                if (nextTag != null && nextTag.a >= boundary) {
                    source = null
                }
                // state only moves forward, so a tag ending before a position already reached does
                // not pull it back.
                if (state < s.b) {
                    state = s.b
                }
                s
            }
        } else /* no more tags: the remaining text */ {
            // With no tag left, the remaining text is returned once; after that hasNext() is false
            // because state equals the boundary.
            if (!hasNext()) throw NoSuchElementException()
            state = boundary
            return G_2(parent, i, boundary)
        }
    }

    override fun hasNext(): Boolean {
        return when (kind) {
            // There is more while text remains before the end or a tag is still pending.
            SEGMENT -> state < (iterator as G_2).b || (source as d0_2?) != null
            DROP_WHILE -> {
                if (state == -1) {
                    advanceDropWhile()
                }
                // Once dropping is done, every remaining item comes straight from the underlying
                // iterator.
                state == 1 || (iterator as Iterator<*>).hasNext()
            }
            FILTER -> {
                if (state == -1) {
                    advanceFiltered()
                }
                state == 1
            }
            FLATTEN -> {
                // True when an inner iterator is already known to have items or advancing finds
                // one, and false once state is 2.
                if (state != 1 && (state == 2 || !advanceFlatMapped())) {
                    false
                } else {
                    true
                }
            }
            else -> {
                if (state == -1) {
                    advanceTakeWhile()
                }
                state == 1
            }
        }
    }

    override fun next(): Any? {
        when (kind) {
            SEGMENT -> return nextSegment()
            DROP_WHILE -> {
                if (state == -1) {
                    advanceDropWhile()
                }
                if (state == 1) {
                    val result = current
                    current = null
                    state = 0
                    return result
                }
                return (iterator as Iterator<*>).next()
            }
            FILTER -> {
                if (state == -1) {
                    advanceFiltered()
                }
                if (state == 0) {
                    throw NoSuchElementException()
                } else {
                    val result = current
                    current = null
                    // Back to -1, so the next call searches for the following match.
                    state = -1
                    return result
                }
            }
            FLATTEN -> {
                if (state == 2) {
                    throw NoSuchElementException()
                }
                if (state == 0 && !advanceFlatMapped()) {
                    throw NoSuchElementException()
                }
                // Resetting to 0 makes the next call check the current inner iterator again
                // instead of assuming it still has items.
                state = 0
                return (current as Iterator<*>).next()
            }
            else -> {
                if (state == -1) {
                    advanceTakeWhile()
                }
                if (state == 0) {
                    throw NoSuchElementException()
                } else {
                    val result = current
                    current = null
                    state = -1
                    return result
                }
            }
        }
    }

    companion object {
        private const val SEGMENT = 0
        private const val DROP_WHILE = 1
        private const val FILTER = 2
        private const val FLATTEN = 3
        private const val TAKE_WHILE = 4
    }
}
