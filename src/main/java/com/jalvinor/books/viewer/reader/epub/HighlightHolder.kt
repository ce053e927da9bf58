package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import logging.ErrorLogger

class HighlightHolder(val annotation: Annotation) {
    var pendingList: List<Int> = emptyList()

    fun toLocation(): EpubHighlight.Location {
        val parts = annotation.getSelectedTextRange()!!.split(*charArrayOf())
        try {
            EpubHighlight.Location(parts[0], parts[1]).let { return it }
        } catch (e: Exception) {
            ErrorLogger.log(e, EpubHighlight.Location::class.java)
            return EpubHighlight.Location(parts[1])
        }

    }
}
