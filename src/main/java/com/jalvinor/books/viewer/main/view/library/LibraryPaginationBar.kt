/*
 * Draws a row of page numbers for one block of pages, with previous and next arrows that jump
 * between blocks, and reports chosen pages to onPageListener. Assigning totalPage or currentPage
 * rebuilds the row at once, so setting both rebuilds twice. Pages are counted from zero but
 * labelled from one. Tapping a number only calls the listener and moves the highlight; currentPage
 * changes only when a caller assigns it.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.DimensionUtils
import kotlin.math.min
import kotlin.math.roundToInt
import library.PageLoader

class LibraryPaginationBar(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    var onPageListener: PageLoader? = null

    var totalPage: Int = 0
        set(value) {
            field = value
            rebuildPages()
        }

    var currentPage: Int = 0
        set(value) {
            field = value
            rebuildPages()
        }

    /**
     * Block width: 10 numbers per block on a tablet screen, 5 otherwise.
     */
    private val pageSize: Int = if (ViewerUtils.isTabletScreen(context)) 10 else 5

    private val prevButton: ImageView by DimensionUtils.findViewLazy(R.id.btn_page_prev, this)

    private val nextButton: ImageView by DimensionUtils.findViewLazy(R.id.btn_page_next, this)

    private val pagesContainer: ViewGroup by DimensionUtils.findViewLazy(R.id.linear_pages, this)

    init {
        DimensionUtils.inflateLayout(this, R.layout.library_pagination_bar)
        // Keeps touches from reaching the views below the bar
        setOnTouchListener { _, _ -> true }
        prevButton.setOnClickListener {
            // Jumps to the last page of the previous block: with pageSize 5 and currentPage 7, 7 /
            // 5 * 5 - 1 = 4.
            onPageListener?.loadPage(currentPage / pageSize * pageSize - 1)
        }
        nextButton.setOnClickListener {
            // Jumps to the first page of the next block: with pageSize 5 and currentPage 7, 7 / 5
            // * 5 + 5 = 10. A disabled view does not fire its click listener, so neither arrow can
            // go before page 0 or past the end.
            onPageListener?.loadPage(currentPage / pageSize * pageSize + pageSize)
        }
    }

    fun rebuildPages() {
        // With pageSize 5, totalPage 12 and currentPage 7, startPage is 5 and endPage is min(10,
        // 12) - 1 = 9, so labels 6 to 10 are shown. With currentPage 11 the block is 10..11 and
        // the next arrow is disabled. With totalPage 0, endPage is -1: no pages are added and both
        // arrows are dimmed.
        val startPage = (currentPage / pageSize) * pageSize
        val endPage = min(startPage + pageSize, totalPage) - 1

        prevButton.apply {
            alpha = if (startPage == 0) 0.3f else 1f
            isEnabled = startPage > 0
        }

        nextButton.apply {
            alpha = if (endPage == totalPage - 1) 0.3f else 1f
            isEnabled = endPage < totalPage - 1
        }

        // Each rebuild throws away all numbers, dividers and click listeners and creates them
        // again.
        pagesContainer.removeAllViews()
        for (i in startPage..(endPage)) {
            val pageTextView = View.inflate(context, R.layout.library_pagination_bar_item, null) as TextView
            pageTextView.text = (i + 1).toString()
            if (i == currentPage) {
                pageTextView.isSelected = true
                pageTextView.typeface = Typeface.DEFAULT_BOLD
            }
            pageTextView.setOnClickListener {
                selectPage(i, it)
            }

            // The border encodes the page's position: a lone page gets a full border, the first
            // page a left one, the last a right one and the others a centre one.
            pageTextView.setBackgroundResource(
                DimensionUtils.resolveAttr(
                    when (i) {
                        startPage -> {
                            when (i) {
                                endPage -> R.attr.borderToolbar
                                else -> R.attr.borderLeftToolbar
                            }
                        }

                        endPage -> R.attr.borderRightToolbar
                        else -> R.attr.borderCenterToolbar
                    },
                    this
                )
            )

            pagesContainer.addView(pageTextView)

            // A 1dp divider goes only between neighbouring pages, never after the last.
            if (i < endPage) {
                pagesContainer.addView(View(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        DimensionUtils.dpToPx(this@LibraryPaginationBar, 1).roundToInt(),
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    setBackgroundResource(
                        DimensionUtils.resolveAttr(R.attr.borderColorToolbar, this@LibraryPaginationBar)
                    )
                })
            }
        }
    }

    /**
     * Dividers are plain Views, so the search finds only the previously highlighted page number,
     * which is reset before the tapped one is made bold.
     */
    private fun selectPage(page: Int, view: View) {
        onPageListener?.loadPage(page)
        (0 until pagesContainer.childCount).map { pagesContainer.getChildAt(it) }
            .find { it is TextView && it.isSelected }?.run {
                isSelected = false
                (this as TextView).typeface = Typeface.DEFAULT
            }
        view.isSelected = true
        (view as TextView).typeface = Typeface.DEFAULT_BOLD
    }
}
