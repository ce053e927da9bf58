package com.jalvinor.books.viewer.reader.bom

import reader.selection.SelectionController

/** Tells the selection's view that the selected range changed, so it redraws its cursor. */
class TypeDispatcher(val kind: Int, val flag: Boolean) {
    @JvmField
    var target: Any? = null

    fun updateHighlightCursor() {
        ((target as SelectionController).view as BomBookHighlightView).setCursorVisible(true)
    }
}
