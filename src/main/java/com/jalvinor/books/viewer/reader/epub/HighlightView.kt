/*
 * Draws an overlay over the EPUB page: saved highlights, search hits and the spoken TTS range with
 * its end brackets, then the live text selection and its handles. Rects are stored in absolute
 * page coordinates. Each draw converts them to view-relative ones with the activity's
 * absoluteOffsetCoord and drops those outside the current page or viewport. renderingContext,
 * bookControl, selectionManager and viewHint must be set before the first draw, and viewHint must
 * be the EPubReaderActivity, since it is cast to one.
 */
package com.jalvinor.books.viewer.reader.epub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.PathInterpolator
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ViewUtils
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import dimens.DimensionUtils
import app.reader.ui.HighlightOverlayView
import java.util.Collections
import java.util.LinkedList

class HighlightView(context: Context, attrs: AttributeSet) : HighlightOverlayView(context, attrs) {
    companion object {
        @JvmField
        val defaultFlag = 0
    }

    lateinit var renderingContext: EpubRenderingContext

    lateinit var bookControl: EpubPageController
    lateinit var selectionManager: TextSelectionController

    /**
     * These hold search and TTS rects in absolute coordinates; null means there is nothing to
     * draw.
     */
    private var searchedRects: List<Rect>? = null

    private var ttsRects: List<Rect>? = null

    fun setSearchedRects(searchedClientRects: List<Rect>) {
        // This wraps the list without copying it, so later changes to the caller's list show on
        // the next draw.
        searchedRects = Collections.unmodifiableList(searchedClientRects)
        // postInvalidate may be called from any thread, whereas setTTSHighlightRects uses
        // invalidate, which must run on the UI thread.
        postInvalidate()
    }

    fun setTTSHighlightRects(ttsHighlightRects: List<Rect>) {
        ttsRects = Collections.unmodifiableList(ttsHighlightRects)
        invalidate()
    }

    val highlightsCount: Int get() = highlights.size

    lateinit var viewHint : ViewHint
    /**
     * Highlights are drawn in insertion order, so later highlights paint over earlier ones.
     */
    val highlights = LinkedList<HighlightHolder>()
    /** The highlight tapped last and its area, until the content reloads. */
    var focusedHighlight: HighlightHolder? = null
    var focusedArea: Rect? = null

    fun addHighlight(highlight: HighlightHolder) {
        highlights.add(highlight)
        if (!ReaderSettings.commonSettings.isHighlightFeatureEnabled) {
            // 하이라이트 기능이 꺼져 있으면 오버레이를 서서히 숨긴다.
            this.animate().apply {
                alpha(0f)
                // The fade waits 600 ms and lasts 1000 ms, but onDraw sets alpha back to 1, so any
                // redraw shows the overlay again.
                startDelay = 600
                duration = 1000
                interpolator = PathInterpolator(0.65f, 0f, 0.35f, 1f)
                withEndAction { }
            }
        }
    }

    fun drawRects(canvas: Canvas, rects: List<Rect>, color: Int) {
        val absoluteOffsetCoord = (viewHint as EPubReaderActivity).absoluteOffsetCoord
        // Each rect is converted to relative coordinates, kept only if visible, and drawn with the
        // style its colour selects.
        val relativeRects = rects
            .map { rect -> renderingContext.converter.convertAbsoluteCoordToRelative(context, rect, absoluteOffsetCoord) }
            .filter { rect -> isRectVisible(rect, true) }
            .map { rect -> RectF(rect) }

        drawHighlights(canvas, relativeRects, color, bookControl.settings.fontSizeLevel)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Fills the rects with the colour; the underline style gets a line under each rect instead. */
    private fun drawHighlights(canvas: Canvas, rects: List<RectF>, color: Int, fontSizeLevel: Int) {
        paint.color = color
        if (color == HighlightManager.Color.RED_UL.value) {
            // The line grows with the font size level, from 1 dp.
            val thickness = ViewUtils.dpToPx(this, 1 + fontSizeLevel / 4f)
            // Level 8 gives 1 + 2 = 3 dp, and the line sits inside the rect's bottom edge.
            rects.forEach { canvas.drawRect(it.left, it.bottom - thickness, it.right, it.bottom, paint) }
        } else {
            rects.forEach { canvas.drawRect(it, paint) }
        }
    }

    /**
     * Draws the two selection handles: a bar as high as the line from each point (the top of its
     * line), with a knob above the first and below the last.
     */
    private fun drawSelectionHandles(canvas: Canvas, start: PointF, end: PointF, startHeight: Int, endHeight: Int) {
        // ORing with 0xFF000000 forces full opacity, so the handles stay solid even when the
        // selection colour is translucent.
        paint.color = ViewUtils.colorOf(R.color.reader_selection_highlight_color, this) or 0xFF000000.toInt()
        val width = ViewUtils.dpToPx(this, 2)
        val radius = ViewUtils.dpToPx(this, 6)
        // Each bar is 2 dp wide and centred on the point's x.
        canvas.drawRect(start.x - width / 2, start.y, start.x + width / 2, start.y + startHeight, paint)
        canvas.drawCircle(start.x, start.y - radius, radius, paint)
        canvas.drawRect(end.x - width / 2, end.y, end.x + width / 2, end.y + endHeight, paint)
        canvas.drawCircle(end.x, end.y + endHeight + radius, radius, paint)
    }

    fun clipToVisible(rect: Rect, relative: Boolean): Boolean = isRectVisible(rect, relative)

    /**
     * Scroll mode accepts rects reaching up to their own height past the top or bottom of the
     * viewport; a 40 px rect with top −30 passes. Paging mode requires the rect to lie fully
     * within the page width.
     */
    fun isRectVisible(rect: Rect, relative: Boolean): Boolean {
        var targetRect = Rect(rect)
        if (!relative) {
            val absoluteOffsetCoord = (viewHint as EPubReaderActivity).absoluteOffsetCoord
            targetRect = renderingContext.converter.convertAbsoluteCoordToRelative(context, targetRect, absoluteOffsetCoord)
        }

        if (bookControl.settings.isEpubScrollModeEnabled) {
            val maxHeight = ViewUtils.dpToPx(this, renderingContext.height)
            return targetRect.top >= -targetRect.height() && targetRect.bottom <= maxHeight + targetRect.height()
        } else {
            return targetRect.left >= 0 && targetRect.right <= renderingContext.pageWidthUnitInPixels
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // This undoes any fade started in addHighlight, so the overlay is fully visible whenever
        // it draws.
        this.alpha = 1f
        // During pagination the highlight, search and TTS layers are skipped, while the selection
        // and its handles still draw.
        if (!bookControl.paginating) {
            for (highlight in highlights) {
                // Invalid annotations are skipped but stay in the list.
                if (!highlight.annotation.isValid) {
                    continue
                }

                drawRects(canvas, highlight.pendingList, highlight.annotation.color)
            }

            searchedRects?.let { rects ->
                val color = bookControl.settings.searchResultHighlightColor()
                drawRects(canvas, rects, color)
            }

            ttsRects?.let { rects ->
                val color = ViewUtils.colorOf(R.color.reader_tts_highlight_color, this)
                drawRects(canvas, rects, color)
            }

            ttsRects?.takeIf { it.isNotEmpty() }?.let { rects ->
                val bracketRects: MutableList<Rect> = mutableListOf()
                val firstRect = Rect(rects.first())
                val lastRect = Rect(rects.last())
                val bracketWidth = DimensionUtils.round(ViewUtils.dpToPx(this, 2))
                firstRect.right = firstRect.left + bracketWidth
                bracketRects.add(firstRect)
                // The brackets are 2 dp strips at the start of the first rect and just past the
                // end of the last one. With 4 px, a first rect at 20–60 gives 20–24, and a last
                // rect at 100–180 gives 180–184.
                lastRect.left = lastRect.left + maxOf(lastRect.right - lastRect.left, 0)
                lastRect.right = lastRect.left + bracketWidth
                bracketRects.add(lastRect)

                val color = ViewUtils.colorOf(R.color.reader_tts_highlight_bracket_color, this)
                drawRects(canvas, bracketRects, color)
            }
        }

        // The selection uses the selection colour when the manager asks for it, and the current
        // highlight colour otherwise.
        val color = when {
            selectionManager.useSelectionColor -> ViewUtils.colorOf(R.color.reader_selection_highlight_color, this)
            else -> bookControl.highlights.getCurrentHighlightSetting().currentColor.value
        }

        if (selectionManager.isSelecting()) {
            val rects = selectionManager.selectionRects
            drawRects(canvas, Collections.unmodifiableList(rects), color)
        }

        val selectionManager = selectionManager
        // Both handle points are needed; they are converted like the rects, and each bar is as
        // tall as its height value.
        if (selectionManager.upperHandlePoint != null && selectionManager.lowerHandlePoint != null) {
            val absoluteOffsetCoord = (viewHint as EPubReaderActivity).absoluteOffsetCoord
            val converter = renderingContext.converter
            val startPoint = converter.convertAbsoluteCoordToRelative(context, selectionManager.upperHandlePoint!!, absoluteOffsetCoord)
            val endPoint = converter.convertAbsoluteCoordToRelative(context, selectionManager.lowerHandlePoint!!, absoluteOffsetCoord)
            val handleLeft = selectionManager.upperHandleHeight
            val handleTast = selectionManager.lowerHandleHeight
            drawSelectionHandles(canvas, PointF(startPoint), PointF(endPoint), handleLeft, handleTast)
        }
    }
}
