/*
 * Draws one book page into an offscreen bitmap and copies that bitmap onto the view, with a
 * highlight child view inflated from the layout on top. The render steps come from a
 * HighlightCollector that draws into this view's shared pageCanvas. The order matters:
 * setBookControl supplies the reader and renderer, and onSizeChanged then creates the bitmap and
 * lays out the book. onDraw dereferences both pageRenderer and pageBitmap with !!, so it needs
 * both steps first. selectNodeAt rebuilds the page from a stored page location and then refreshes
 * the highlight and search overlays.
 */
package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import java.util.Locale

open class BomBookPageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var pageRenderer: HighlightCollector? = null

    @JvmField
    var pageBitmap: Bitmap? = null
    /**
     * A single Canvas is reused for the whole view's life; onSizeChanged attaches it to each new
     * pageBitmap.
     */
    @JvmField
    val pageCanvas: Canvas
    @JvmField
    var bookControl: BomReader? = null
    val highlightView: BomBookHighlightView

    init {
        pageCanvas = Canvas()
        View.inflate(context, R.layout.bom_book_page, this)
        highlightView = findViewById(R.id.bom_book_highlight_view)
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Clearing with mode CLEAR erases every pixel of the previous frame before this frame's
        // items are drawn.
        pageCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
        // 실제 렌더는 pageRenderer 가 담당한다. 여기서는 어디에 그릴지만 알려준다.
        pageRenderer!!.run {
            // Pointing the renderer at pageCanvas makes both drawImage and drawText paint into
            // pageBitmap, not onto the screen canvas.
            this.canvas = pageCanvas
            for (item in items) {
                when (item.type) {
                    // Type 0 items are images placed in their rect; every other type is drawn as
                    // text.
                    0 -> drawImage(
                        item.content,
                        item.rect.left,
                        item.rect.top,
                        item.rect.right,
                        item.rect.bottom,
                    )
                    else -> {
                        setTextSize(item.style.fontSize, item.style.script)
                        // An explicit style color string wins; without one, the theme's foreground
                        // color is used.
                        val baseColor = (
                            item.style.color?.let { Color.parseColor(it) }
                                ?: (reader.settings.run {
                                    foregroundColorFromTheme(colorTheme)
                                })
                            )
                        paint.color = baseColor
                        // drawText takes a baseline y, so the text is pushed down by its size: a
                        // rect top of 100 with textSize 24 gives a baseline at 124.
                        this.canvas.drawText(
                            item.content,
                            item.rect.left,
                            item.rect.top + paint.textSize,
                            paint,
                        )
                    }
                }
            }
        }

        canvas.drawBitmap(pageBitmap!!, 0f, 0f, null)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The old bitmap no longer matches the new size, so it is recycled before a new one is
        // made.
        if (pageBitmap != null) {
            pageBitmap!!.recycle()
            pageBitmap = null
        }

        if (bookControl == null) {
            // can't init yet; wait until we get a bit later
            return
        }
        pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        pageCanvas.setBitmap(pageBitmap)
        // A display cutout moves the page's zero line down by its safe top inset; with no insets
        // or no cutout it stays at 0.
        var zeroYPos = 0
        val rootView = this.rootWindowInsets
        if (rootView != null) {
            val displayCutout = rootView.displayCutout
            if (displayCutout != null) zeroYPos = displayCutout.safeInsetTop
        }
        // The layout must get the new size before loadBook runs.
        bookControl!!.initLayout(w.toFloat(), h.toFloat(), zeroYPos)
        bookControl!!.loadBook()
    }

    open fun setBookControl(control: BomReader) {
        bookControl = control
        pageRenderer = control.bomRenderer
        highlightView.setBookControl(control)
        // A view that already has its size gets no further onSizeChanged: lay out the book now.
        if (width > 0 && height > 0) onSizeChanged(width, height, width, height)
    }

    fun selectNodeAt(length: Int) {
        // Items, node rects and page regions are cleared so that layoutFrom refills them for this
        // page alone.
        pageRenderer!!.items.clear()
        pageRenderer!!.nodeRects.clear()
        pageRenderer!!.bookControl.pageRegions.clear()

        bookControl!!.run {
            // The stored entry must be a NodeInfo, or the cast throws; the context is restored
            // before layout starts from the same node.
            pagingEngine.restoreContext(pageLocations[length] as NodeInfo)
            val nodeInfo = pageLocations[length] as NodeInfo
            pagingEngine.layoutFrom(nodeInfo)
        }

        highlightView.run {
            selectionManager.clear()
            // The selection manager shares the collector's freshly built node rects, so hit tests
            // match the page just laid out.
            selectionManager.nodeRects = collector.nodeRects
            reloadHighlights()
            searchHighlight = null
            bookControl.currentLocationText?.let { text ->
                val begin = bookControl.pendingLocation!!.rawOffset
                // end is inclusive: a location at offset 12 with 5 characters covers 12 through
                // 16.
                val end = begin + text.length - 1

                var left: NodeInfo? = null
                var right: NodeInfo? = null
                // left is the node just before the first node starting after begin, and right the
                // node just before the first node starting after end. With nodes at 0, 10 and 20,
                // and begin 12, end 16, both are the node at 10.
                for (i in 1 until selectionManager.nodeRects.size) {
                    val nodeBegin = selectionManager.nodeRects[i].nodeInfo.rawOffset
                    if (left == null && begin < nodeBegin)
                        left = selectionManager.nodeRects[i - 1].nodeInfo
                    if (end < nodeBegin) {
                        right = selectionManager.nodeRects[i - 1].nodeInfo
                        break
                    }
                }

                // If no later node starts past the offset, the last node on the page is used; an
                // empty node list makes last() throw.
                left = left ?: selectionManager.nodeRects.last().nodeInfo
                right = right ?: selectionManager.nodeRects.last().nodeInfo

                searchHighlight = Annotation().apply {
                    // The range is stored as "start,end" raw offsets, formatted with Locale.US so
                    // the digits do not depend on the device locale.
                    selectedTextRange = NodeRange(left, right).run {
                        "%d%c%d".format(Locale.US, startRawOffset, ',', endRawOffset)
                    }
                }
            }
            invalidate()
        }
        invalidate()
    }
}
