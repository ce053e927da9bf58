/*
 * A zoomable grid of library books with two layouts chosen by layoutMode. Mode 0 reads the
 * list_item padding, uses auto-fit columns with uniform spacing, and sets fullWidthMode. Any other
 * value reads the grid_item padding and uses one or two stretched columns with no horizontal
 * spacing. loadDimensions picks the padding and passes it to applyLayout, which sets the columns
 * and padding. onDraw adds a divider under a partly filled last row only in the second layout.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.GridView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.ViewUtils2
import zoom.ZoomableGridView

class LibraryBookGridView(
    context: Context, attrs: AttributeSet?
) : ZoomableGridView(context, attrs) {
    /**
     * Set only by applyLayout; when true, onDraw skips the last-row divider.
     */
    var fullWidthMode: Boolean = false

    /**
     * Stroke width comes from a dimension, and the colour is resolved from the theme's
     * dividerHorizontal attribute.
     */
    private val dividerPaint = Paint().apply {
        strokeWidth = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_grid_item_divider_height, this@LibraryBookGridView).toFloat()
        color = ViewUtils2.getColor(
            ViewUtils2.resolveAttribute(R.attr.dividerHorizontal, this@LibraryBookGridView),
            this@LibraryBookGridView
        )
    }
    /**
     * Distance the divider is drawn above the last child's bottom.
     */
    private val dividerOffset = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_grid_item_divider_offset, this)

    fun loadDimensions(layoutMode: Int) {
        val paddingStart: Int
        val paddingTop: Int
        val paddingEnd: Int
        val paddingBottom: Int
        if (layoutMode == 0) {
            paddingStart = resources.getDimensionPixelSize(R.dimen.library_book_list_item_padding_start)
            paddingTop = resources.getDimensionPixelSize(R.dimen.library_book_list_item_padding_top)
            paddingEnd = resources.getDimensionPixelSize(R.dimen.library_book_list_item_padding_end)
            paddingBottom = resources.getDimensionPixelSize(R.dimen.library_book_list_item_padding_bottom)
        } else {
            paddingStart = resources.getDimensionPixelSize(R.dimen.library_book_grid_item_padding_start)
            paddingTop = resources.getDimensionPixelSize(R.dimen.library_book_grid_item_padding_top)
            paddingEnd = resources.getDimensionPixelSize(R.dimen.library_book_grid_item_padding_end)
            paddingBottom = resources.getDimensionPixelSize(R.dimen.library_book_grid_item_padding_bottom)
        }

        applyLayout(layoutMode, paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    private fun applyLayout(
        layoutMode: Int,
        paddingStart: Int,
        paddingTop: Int,
        paddingEnd: Int,
        paddingBottom: Int
    ) {
        if (layoutMode == 0) {
            fullWidthMode = true
            numColumns = GridView.AUTO_FIT
            stretchMode = GridView.STRETCH_SPACING_UNIFORM
        } else {
            fullWidthMode = false
            // Large screens get 2 columns and others get 1. horizontalSpacing is zeroed only in
            // this branch, so mode 0 keeps any spacing already set.
            numColumns = if (ViewerUtils.isLargeScreen(context)) 2 else 1
            stretchMode = GridView.STRETCH_COLUMN_WIDTH
            horizontalSpacing = 0
        }
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw last row divider
        if (!fullWidthMode && numColumns != GridView.AUTO_FIT && count % numColumns != 0 && lastVisiblePosition == count - 1) {
            // Because lastVisiblePosition equals count − 1, the last child is the last adapter
            // item.
            val view = getChildAt(childCount - 1)
            // Skipped when that child extends past the view's bottom edge.
            if (view.bottom <= this@LibraryBookGridView.height) {
                val y = (view.bottom - dividerOffset).toFloat()
                // The line spans from the start padding to the width minus the end padding.
                canvas.drawLine(paddingStart.toFloat(), y, (this@LibraryBookGridView.width - paddingEnd).toFloat(), y, dividerPaint)
            }
        }
    }
}
