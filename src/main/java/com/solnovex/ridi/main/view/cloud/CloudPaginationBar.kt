/*
 * Page bar that shows a sliding window of zero-based page numbers, labelled from 1, with previous
 * and next arrows and a separator between neighbouring numbers. Setting currentPage redraws the
 * whole bar from totalPage and currentPage, so totalPage must be set first. Arrow clicks step
 * currentPage and then report the new page to onPageListener. A click on a number only reports
 * that page, and the highlight moves once the caller assigns currentPage. No click does anything
 * while onPageListener is null.
 */
package com.solnovex.ridi.main.view.cloud

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.helper.ViewHelper
import kotlin.math.max
import kotlin.math.min

class CloudPaginationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val prevButton: ImageView by ViewHelper.bindView(this, R.id.prev_button)
    private val nextButton: ImageView by ViewHelper.bindView(this, R.id.next_button)
    private val pagesContainer: ViewGroup by ViewHelper.bindView(this, R.id.pages_container)
    var totalPage = 0
    var onPageListener: PageChangeListener? = null
    var currentPage = 0
        set(value) {
            field = value
            refreshPages()
        }
    /**
     * The window holds 9 numbers when RidibooksApp.apiManager is true and 5 otherwise, so the half
     * size is 4 or 2.
     */
    private val pageWindowSize = if (RidibooksApp.apiManager) 9 else 5
    private val pageWindowHalfSize = pageWindowSize / 2

    init {
        ViewHelper.inflateLayout(this, R.layout.cloud_pagination)
        setupButtons()
    }

    private fun setupButtons() {
        prevButton.setOnClickListener(PrevClickListener(this))
        nextButton.setOnClickListener(NextClickListener(this))
    }

    private fun refreshPages() {
        // The window centres on currentPage but is pushed back inside 0 to totalPage - 1, so it
        // keeps its full size near either end. With 5 slots and totalPage 10, currentPage 7 gives
        // start max(0, min(5, 5)) = 5 and end min(9, max(9, 4)) = 9, and currentPage 0 gives pages
        // 0 to 4. With totalPage 3 the window is 0 to 2. With totalPage 0, end is -1 and no
        // numbers are drawn.
        val startPage = max(0, min(currentPage - pageWindowHalfSize, totalPage - pageWindowSize))
        val endPage = min(totalPage - 1, max(currentPage + pageWindowHalfSize, pageWindowSize - 1))

        // An arrow is hidden when the window already reaches that end; INVISIBLE keeps the arrow's
        // space in the layout.
        prevButton.visibility = when (startPage) {
            0 -> INVISIBLE
            else -> VISIBLE
        }
        nextButton.visibility = when (endPage) {
            (totalPage - 1) -> INVISIBLE
            else -> VISIBLE
        }

        val bgRes = when (startPage) {
            // A window of one page gets no container background, because resource id 0 clears it.
            endPage -> 0
            else -> ViewHelper.getAttrResource(this, R.attr.cloudPaginationItemAllBackground)
        }
        pagesContainer.setBackgroundResource(bgRes)

        pagesContainer.removeAllViews()
        if (startPage <= endPage) {
            for (page in startPage..endPage) {
                val pageView = createPageView(page)

                // Each number picks its background by its place in the window: alone, left end,
                // right end or middle.
                val pageBgRes = ViewHelper.getAttrResource(this, when {
                    page == startPage && page == endPage -> R.attr.cloudPaginationItemOneBackground
                    page == startPage -> R.attr.cloudPaginationItemLeftBackground
                    page == endPage -> R.attr.cloudPaginationItemRightBackground
                    else -> R.attr.cloudPaginationItemMiddleBackground
                })
                pageView.setBackgroundResource(pageBgRes)
                pagesContainer.addView(pageView)

                if (page < endPage) {
                    // The R.bool.cloud_use_dot_instead_of_divider resource chooses between a 2dp
                    // dot and a 1dp full-height line.
                    pagesContainer.addView(when (ViewHelper.getBoolean(this, R.bool.cloud_use_dot_instead_of_divider)) {
                        true -> createDot()
                        false -> createSeparator()
                    })
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun createPageView(page: Int): TextView {
        val pageView = View.inflate(context, R.layout.cloud_page_text, null) as TextView
        pageView.text = (page + 1).toString()
        // Only the number for currentPage is marked as selected.
        pageView.isSelected = page == currentPage
        pageView.setOnClickListener(PageClickListener(this@CloudPaginationBar, page))
        return pageView
    }

    private fun createSeparator(): View {
        val divider = View(context)
        divider.layoutParams = FrameLayout.LayoutParams(ViewHelper.dpToPx(this, 1), ViewGroup.LayoutParams.MATCH_PARENT)
        divider.setBackgroundColor(ViewHelper.getColor(this, ViewHelper.getAttrResource(this, R.attr.cloudPaginationDividerColor)))
        return divider
    }

    private fun createDot(): View {
        val dot = View(context)
        dot.layoutParams = FrameLayout.LayoutParams(ViewHelper.dpToPx(this, 2), ViewHelper.dpToPx(this, 2))
        dot.setBackgroundResource(R.drawable.gray_dot)
        return dot
    }

    private class PrevClickListener internal constructor(private val bar: CloudPaginationBar) : View.OnClickListener {

        override fun onClick(v: View) {
            val pageListener = bar.onPageListener
            if (pageListener != null) {
                // The setter redraws the bar before the listener hears about the new page.
                bar.currentPage--
                pageListener.onPageChanged(bar.currentPage)
            }
        }
    }

    private class NextClickListener internal constructor(private val bar: CloudPaginationBar) : View.OnClickListener {

        override fun onClick(v: View) {
            val pageListener = bar.onPageListener
            if (pageListener != null) {
                bar.currentPage++
                pageListener.onPageChanged(bar.currentPage)
            }
        }
    }

    private class PageClickListener internal constructor(private val bar: CloudPaginationBar, private val page: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            val pageListener = bar.onPageListener
            if (pageListener != null) {
                pageListener.onPageChanged(page)
            }
        }
    }
}
