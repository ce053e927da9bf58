/*
 * One spoken unit, located by a node index and a word index, with its text and screen rectangles;
 * only the indices are serialized, and only they drive ordering, equality and hashing.
 */
package com.jalvinor.books.viewer.reader.tts

import android.graphics.Rect
import java.io.Serializable

class SpeechUtterance(
        val nodeIndex: Int,
        val wordIndex: Int,
        @Transient val text: String,
        @Transient val rects: List<Rect>
) : Serializable, Comparable<SpeechUtterance> {
    companion object {
        private const val serialVersionUID = -1837935478751346936L
    }

    /**
     * The node index decides first and the word index breaks ties, so (2,7) against (2,4) returns
     * 3.
     */
    override fun compareTo(other: SpeechUtterance): Int {
        return if (nodeIndex != other.nodeIndex) {
            nodeIndex - other.nodeIndex
        } else {
            wordIndex - other.wordIndex
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is SpeechUtterance) {
            (nodeIndex == other.nodeIndex) and (wordIndex == other.wordIndex)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return (31 * nodeIndex) + wordIndex
    }

    /**
     * Also true for empty text.
     */
    fun isOnlyWhitespace() = "^(\\s)*$".toRegex().matches(text)
}
