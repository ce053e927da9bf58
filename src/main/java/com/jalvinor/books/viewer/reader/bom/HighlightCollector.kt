package com.jalvinor.books.viewer.reader.bom

import android.graphics.RectF
import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo
import layout.ElementBounds

/**
 * The painter of the page shown: besides the text and image items to draw it keeps the box of
 * each laid-out text run with its text position, which selection and highlights are hit-tested
 * and drawn against.
 */
class HighlightCollector(reader: BomReader, imageCache: ImageCache) : TextPainter(reader, imageCache) {
    val nodeRects = ArrayList<ElementBounds>()

    val reader: BomReader
        get() = layout
    val bookControl: BomReader
        get() = layout

    override fun addBox(rect: RectF, nodeInfo: NodeInfo) {
        nodeRects.add(ElementBounds().apply {
            bounds = rect
            this.nodeInfo = nodeInfo
        })
    }

    fun setTextSize(relativeSize: Int, script: Int) = setFontSize(relativeSize, script)
}
