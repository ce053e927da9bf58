/*
 * Draws a page's overlay on top of BasePageView: annotation highlights, search hits, the TTS
 * highlight with its start and end cursors, the text selection and its handles. Stored rects are
 * in absolute coordinates. Each draw converts them against viewHint.origin, drops the ones not
 * visible on the current page, and paints the rest through drawRectsWithFontSize. All four
 * lateinit properties must be assigned before the first draw or query. The search and TTS setters
 * invalidate, but the clear methods do not, so a cleared overlay stays on screen until something
 * else redraws the view.
 */
package com.solnovex.ridi.reader.epub

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.reader.annotations.AnnotationType
import com.solnovex.ridi.reader.annotations.models.Annotation
import com.solnovex.ridi.reader.view.AnnotationMarker
import com.solnovex.ridi.reader.view.BasePageView
import java.util.Collections
import java.util.LinkedList

class HighlightView(context: Context, attrs: AttributeSet): BasePageView(context, attrs) {

    lateinit var renderingContext: EpubRenderingContext
    lateinit var bookControl: BookControl
    lateinit var selectionManager: SelectionManager
    lateinit var viewHint: ViewHint

    /**
     * A null value means nothing is drawn. An empty list draws nothing either, and for TTS it also
     * skips the cursors.
     */
    private var searchedRects: List<Rect>? = null
    private var ttsHighlightRects: List<Rect>? = null

    /**
     * Kept in insertion order, which is the order updateHighlightRects indexes into and the order
     * findHighlightAt searches.
     */
    private val highlights = LinkedList<EpubHighlight>()

    companion object {
        // Width in pixels of the TTS start/end cursors.
        private var _cursorWidth: Int = 4
        @JvmStatic
        fun getCursorWidth() = _cursorWidth
    }

    /**
     * Drawing order sets the stacking: highlights go first, the selection is painted over them,
     * and the handles go on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawHighlights(canvas)
        drawSelection(canvas)
        drawSelectionCursors(canvas)

        // This makes `getDrawingCache` returns bitmap.
        isDrawingCacheEnabled = true
    }

    override fun invalidate() {
        super.invalidate()

        // NOTE: Disable the drawing cache; onDraw enables it again.
        isDrawingCacheEnabled = false
    }

    /// Region: Drawings

    private fun drawHighlights(canvas: Canvas) {
        // While bookControl reports a pending layout, highlights, search hits and TTS marks are
        // all skipped. onDraw still draws the selection and handles.
        if (bookControl.isLayoutPending.not()) {
            highlights.forEach { highlight ->
                drawHighlight(canvas, highlight)
            }
            drawSearchResults(canvas)
            drawTtsHighlight(canvas)
            drawTtsCursor(canvas)
        }
    }

    private fun drawHighlight(canvas: Canvas, highlight: EpubHighlight) {
        highlight.rects?.let { rects -> drawRects(canvas, rects, highlight.annotation.color) }
    }

    /**
     * Visibility is tested per converted rect, so a multi-line highlight can be drawn only partly,
     * with just its on-page lines.
     */
    private fun drawRects(canvas: Canvas, rects: List<Rect>, color: Int) {
        val origin = viewHint.origin
        val relativeCoords = rects.map {
            renderingContext.converter.convertAbsoluteCoordToRelative(it, origin)
        }
        // Keep only the rects that are visible on the current page.
        val trimmed = relativeCoords.filter { it.isRectVisible() }
                .map { RectF(it) }

        drawRectsWithFontSize(canvas, trimmed, color, bookControl.getSettings().fontSizeLevel)
    }

    private fun drawSearchResults(canvas: Canvas) {
        searchedRects?.let { rects ->
            val color = bookControl.getSettings().searchResultHighlightColor()
            drawRects(canvas, rects, color)
        }
    }

    private fun drawTtsHighlight(canvas: Canvas) {
        ttsHighlightRects?.let { rects ->
            val color = ViewHelper.getColor(this, R.color.reader_tts_highlight)
            drawRects(canvas, rects, color)
        }
    }

    private fun drawTtsCursor(canvas: Canvas) {
        ttsHighlightRects?.let { rects ->
            if (rects.isEmpty()) return

            // The start cursor is a strip cursorWidth wide at the left edge of the first rect. The
            // end cursor begins at the right edge of the last rect.
            val cursorOffset = 0
            val cursorWidth = getCursorWidth()
            val toDraw = mutableListOf<Rect>()
            val startRect = Rect(rects.first())
            val endRect = Rect(rects.last())

            startRect.right = (startRect.left + cursorWidth - cursorOffset)
            toDraw.add(startRect)

            // Moves left to the old right edge. For example, left 100 and right 180 give left 180,
            // then right 184 with the width of 4. A negative width leaves left unchanged.
            endRect.left += (endRect.right - endRect.left).coerceAtLeast(0)
            endRect.right = (endRect.left + cursorWidth - cursorOffset)
            toDraw.add(endRect)

            val color = ViewHelper.getColor(this, R.color.reader_tts_highlight_cursor)
            drawRects(canvas, toDraw, color)
        }
    }

    private fun drawSelection(canvas: Canvas) {
        // With selection enabled the resource color is used; otherwise the appearance's selection
        // color mode value is used.
        val color = if (selectionManager.isSelectionEnabled) {
            ViewHelper.getColor(this, R.color.reader_text_selection)
        } else {
            bookControl.appearance.selectionColorMode.value
        }

        if (selectionManager.isStarted) {
            val rects = selectionManager.getSelectionRects()
            drawRects(canvas, rects, color)
        }
    }

    private fun drawSelectionCursors(canvas: Canvas) {
        renderingContext.apply {
            run {
                // Leaves only the run block, skipping both handles when the selection has none.
                if (selectionManager.hasHandles.not()) return@run

                val origin = viewHint.origin
                val startPoint = converter.convertAbsoluteCoordToRelative(selectionManager.startHandlePoint, origin)
                val endPoint = converter.convertAbsoluteCoordToRelative(selectionManager.endHandlePoint, origin)
                val startHeight = selectionManager.getStartHandleHeight()
                val endHeight = selectionManager.getEndHandleHeight()
                drawSelectionHandles(canvas, PointF(startPoint), PointF(endPoint), startHeight, endHeight)
            }
        }
    }

    /// Region: Manage highlights

    fun setSearchedRects(searchedClientRects: List<Rect>) {
        // The caller's list is wrapped in a read-only view, not copied, so later changes the
        // caller makes to it still show up here.
        this.searchedRects = Collections.unmodifiableList(searchedClientRects)
        invalidate()
    }

    fun clearSearchedRects() {
        this.searchedRects = null
    }

    fun setTtsHighlightRects(ttsHighlightRects: List<Rect>) {
        this.ttsHighlightRects = Collections.unmodifiableList(ttsHighlightRects)
        invalidate()
    }

    fun clearTtsHighlightRects() {
        this.ttsHighlightRects = null
    }

    fun clearAll() {
        highlights.clear()
        searchedRects = null
        ttsHighlightRects = null
    }

    /**
     * LinkedList.add always returns true.
     */
    fun addHighlight(highlight: EpubHighlight): Boolean = highlights.add(highlight)

    /**
     * Matches by annotation equality and removes only the first match. The break stops iteration
     * right after removal, since continuing a for-each loop over a modified LinkedList would throw
     * ConcurrentModificationException.
     */
    fun removeHighlight(highlight: Annotation) {
        for (epubHighlight in highlights) {
            if (epubHighlight.annotation == highlight) {
                highlights.remove(epubHighlight)
                break
            }
        }
    }

    /**
     * An index at or beyond the size is silently ignored. A negative index reaches LinkedList.get,
     * which throws IndexOutOfBoundsException. get also walks the list, so each call is linear in
     * the number of highlights.
     */
    fun updateHighlightRects(index: Int, clientRects: List<Rect>) {
        if (index < highlights.size) {
            highlights[index].updateRects(clientRects)
        }
    }

    /**
     * The view-relative touch point is converted to absolute coordinates and tested against stored
     * rects without a visibility filter. The first highlight in insertion order wins.
     * RectF.contains excludes the right and bottom edges.
     */
    fun findHighlightAt(x: Float, y: Float): EpubHighlight? {
        val globalPoint = renderingContext.converter.convertRelativeCoordToAbsolutee(PointF(x, y), viewHint.origin)

        highlights.forEach { highlight ->
            val rects = highlight.rects ?: return@forEach
            rects.forEach { rect ->
                val rectF = RectF(rect)
                if (rectF.contains(globalPoint.x, globalPoint.y)) {
                    return highlight
                }
            }
        }
        return null
    }

    fun getHighlightsCount(): Int = highlights.size

    /**
     * Each NOTE gets one marker at the bottom-right corner of its last visible rect, found by
     * scanning its rects from the end. A note with no visible rect gets no marker.
     */
    fun updateMarkers() {
        val origin = viewHint.origin
        val markers = mutableListOf<AnnotationMarker>()
        highlights.forEach { highlight ->
            if (highlight.annotation.type == AnnotationType.NOTE) {
                highlight.rects?.also { rects ->
                    for (rect in rects.reversed()) {
                        val converted = renderingContext.converter.convertAbsoluteCoordToRelative(rect, origin)
                        if (converted.isRectVisible()) {
                            markers.add(AnnotationMarker(highlight.annotation, converted.right, converted.bottom))
                            break
                        }
                    }
                }
            }
        }

        setMarkers(markers)
    }

    /// Region: Helpers

    private fun Rect.isRectVisible(): Boolean {
        // Vertical layout allows partial overlap by one rect height above or below the page. For
        // example, with height 20 and page height 800, a rect at top -15 and bottom 5 counts as
        // visible. Horizontal layout requires the rect to lie fully within 0 to
        // pageWidthUnitInPixels.
        return if (bookControl.isVerticalLayout()) {
            val pageHeight = ViewHelper.toPixels(this@HighlightView, renderingContext.height)
            top >= -height() && bottom <= (pageHeight + height())
        } else {
            left + 0 >= 0 && right <= (renderingContext.pageWidthUnitInPixels - 0)
        }
    }
}
