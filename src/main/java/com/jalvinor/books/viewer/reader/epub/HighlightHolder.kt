/*
 * Pairs a highlight annotation with the screen rects it covers. It turns selectedTextRange into an
 * EpubHighlight.Location, falling back to the second part alone when the two-part form throws.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import android.graphics.Rect
import logging.CursorUtil

class HighlightHolder(val annotation: Annotation) {
    /**
     * Backing store for rects; both names read and write the same list, which is empty until set.
     */
    var pendingList: List<Rect> = emptyList()

    /** The rects of the highlight on its page, under the name the highlight events use. */
    var rects: List<Rect>
        get() = pendingList
        set(value) {
            pendingList = value
        }

    fun toLocation(): EpubHighlight.Location {
        val parts = annotation.selectedTextRange!!.split(' ')
        try {
            EpubHighlight.Location(parts[0], parts[1]).let { return it }
        } catch (e: Exception) {
            CursorUtil.logException(e, EpubHighlight.Location::class.java)
            return EpubHighlight.Location(parts[1])
        }

    }
}
