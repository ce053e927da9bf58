package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import layout.ElementBounds

/**
 * Draws over the page: the highlights that lie on it, the search match, and the text being
 * selected with its cursor. Everything is drawn from the text boxes the page's painter collected.
 */
class BomBookHighlightView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    lateinit var bookControl: BomReader
    lateinit var selectionManager: HighlightSelection
    @JvmField
    var touchStart: PointF? = null
    @JvmField
    var touchEnd: PointF? = null
    var searchHighlight: Annotation? = null
    private var cursorVisible = false
    /** The highlights drawn on the page. */
    val annotations: MutableList<Annotation> = ArrayList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val collector: HighlightCollector
        get() = bookControl.bomRenderer

    @JvmName("bindBookControl")
    fun setBookControl(control: BomReader) {
        bookControl = control
    }

    fun setCursorVisible(visible: Boolean) {
        cursorVisible = visible
        invalidate()
    }

    /** Takes the book's highlights anew from the annotations loaded for it. */
    fun reloadHighlights() {
        annotations.clear()
        annotations.addAll(
            bookControl.annotationManager.annotationStore().cache.values
                .filter { it.type == "highlight" && !it.isDeleted }
        )
        invalidate()
    }

    /** Draws these highlights too (the highlight feature off: just the one made, before it fades). */
    fun highlightAnnotations(list: List<Annotation>) {
        annotations.addAll(list)
        invalidate()
    }

    /** Drops the highlights after their fade and makes the view opaque again. */
    fun clearFadedHighlights() {
        annotations.clear()
        alpha = 1f
        invalidate()
    }

    /** The highlight drawn at the point, if any. */
    fun findAnnotationAt(x: Float, y: Float): Annotation? =
        annotations.firstOrNull { annotation -> boxesOf(annotation).any { it.contains(x, y) } }

    private fun rangeOf(annotation: Annotation): NodeRange? {
        val range = annotation.selectedTextRange ?: return null
        val start = range.substringBefore(',').toIntOrNull() ?: return null
        val end = range.substringAfter(',').toIntOrNull() ?: return null
        return NodeRange(start, end)
    }

    private fun boxesOf(annotation: Annotation): List<RectF> {
        if (!::bookControl.isInitialized) return emptyList()
        val range = rangeOf(annotation) ?: return emptyList()
        return collector.nodeRects.filter { range.contains(it.nodeInfo) }.map { it.bounds }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!::bookControl.isInitialized) return
        for (annotation in annotations) {
            paint.color = annotation.color and 0x00FFFFFF or 0x66000000
            boxesOf(annotation).forEach { canvas.drawRect(it, paint) }
        }
        searchHighlight?.let { search ->
            paint.color = 0x66FFD400
            boxesOf(search).forEach { canvas.drawRect(it, paint) }
        }
        if (::selectionManager.isInitialized && selectionManager.hasSelection()) {
            paint.color = 0x553478F6
            val boxes: List<ElementBounds> = selectionManager.nodeRects
            for (i in selectionManager.startIndex until minOf(selectionManager.endIndex, boxes.size)) {
                canvas.drawRect(boxes[i].bounds, paint)
            }
        }
    }
}
