/*
 * Draws a row of numbered page buttons between previous and next arrows. The row shows at most 5
 * pages, or 9 on tablets, around the current page. Assigning currentPage rebuilds the whole row
 * through updatePageButtons, so totalPage must be set first, because changing totalPage alone
 * redraws nothing. Arrow taps step currentPage and then notify onPageListener. A tap on a number
 * notifies the listener and only moves the selected highlight among the existing views.
 */
package com.jalvinor.books.viewer.main.view.purchased

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.bindView
import com.jalvinor.books.helper.view.dpToPx
import com.jalvinor.books.helper.view.getAttrResource
import com.jalvinor.books.helper.view.inflate
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.RidibooksApp

import kotlin.math.max
import kotlin.math.min

class PurchasedPaginationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {
    interface OnPageListener {
        fun onPageChanged(page: Int)
    }

    /**
     * While this is null, arrow taps change nothing, but taps on a number still move the
     * highlight.
     */
    var onPageListener: OnPageListener? = null
    var totalPage: Int = 0

    var currentPage: Int = 0
        set(value) {
            field = value
            // Every assignment, including the arrow decrements and increments, clears and
            // recreates all page views.
            updatePageButtons()
        }

    private val prevButton: ImageView by bindView(R.id.prev_button)
    private val nextButton: ImageView by bindView(R.id.next_button)
    private val pagesContainer: ViewGroup by bindView(R.id.pages_container)

    init {
        inflate(R.layout.purchased_pagination)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        prevButton.setOnClickListener {
            onPageListener?.let {
                // The setter redraws the row before the listener hears the new page.
                currentPage--
                it.onPageChanged(currentPage)
            }
        }
        nextButton.setOnClickListener {
            onPageListener?.let {
                currentPage++
                it.onPageChanged(currentPage)
            }
        }
    }

    private fun updatePageButtons() {
        // calc startIndex and endIndex
        // the range from startIndex to endIndex holds at most numbersPerPage pages
        val numbersPerPage = if (RidibooksApp.isTablet(context)) 9 else 5
        // The window is centred on currentPage but clamped into the page range. With 5 per page
        // and totalPage 20, page 7 gives 5..9, page 1 gives 0..4 and page 18 gives 15..19, so the
        // window keeps its full width near either end.
        val startIndex = max(0, min(currentPage - numbersPerPage / 2, totalPage - numbersPerPage))
        // When totalPage is below numbersPerPage, the window holds every page. With totalPage 0,
        // endIndex is -1, so no page views are added and both arrows hide.
        val endIndex = min(totalPage - 1, max(currentPage + numbersPerPage / 2, numbersPerPage - 1))
        // prev next buttons
        prevButton.visibility = if (startIndex == 0) INVISIBLE else VISIBLE
        nextButton.visibility = if (endIndex == totalPage - 1) INVISIBLE else VISIBLE

        // pages container
        val allBackgroundResId =
                if (startIndex != endIndex) getAttrResource(R.attr.purchasedPaginationItemAllBackground) else 0
        // A resource id of 0 clears the container background, which happens when only one page is
        // shown.
        pagesContainer.setBackgroundResource(allBackgroundResId)
        // Every update rebuilds the row from scratch, so no child view survives between calls.
        pagesContainer.removeAllViews()

        for (index in startIndex..endIndex) {
            pagesContainer.addView(createPageView(index).apply {
                // A lone page takes the One background. Otherwise the first page takes Left, the
                // last takes Right and the rest take Middle.
                setBackgroundResource(
                        this@PurchasedPaginationBar.getAttrResource(when {
                            (index == startIndex && index == endIndex) -> R.attr.purchasedPaginationItemOneBackground
                            index == startIndex -> R.attr.purchasedPaginationItemLeftBackground
                            index == endIndex -> R.attr.purchasedPaginationItemRightBackground
                            else -> R.attr.purchasedPaginationItemMiddleBackground
                        })
                )
            })
            if (index < endIndex) {
                // Separators go only between neighbouring pages, never after the last one. The app
                // setting picks a dot or a line.
                pagesContainer.addView(if (AppConfig.appSettings.isDotDivider()) createDotView() else createDividerView())
            }
        }
    }

    private fun createPageView(index: Int): TextView {
        return (inflate(context, R.layout.purchased_page_text, null) as TextView).apply {
            // Labels are one-based, while indices stay zero-based.
            text = "${index + 1}"
            isSelected = index == currentPage
            setOnClickListener { v ->
                onPageListener?.onPageChanged(index)

                (0 until pagesContainer.childCount).map { pagesContainer.getChildAt(it) }
                        .find { it is TextView && it.isSelected }?.run {
                            // This clears the first selected TextView in the container, and
                            // dividers and dots are skipped because they are plain Views.
                            // currentPage stays unchanged and nothing is rebuilt.
                            isSelected = false
                        }
                v.isSelected = true
            }
        }
    }

    private fun createDividerView(): View {
        return View(context).apply {
            // The divider is a 1dp-wide line as tall as the row.
            layoutParams = FrameLayout.LayoutParams(
                    this@PurchasedPaginationBar.dpToPx(1),
                    FrameLayout.LayoutParams.MATCH_PARENT)
            setBackgroundResource(this@PurchasedPaginationBar.getAttrResource(R.attr.purchasedPaginationDividerColor))
        }
    }

    private fun createDotView(): View {
        return View(context).apply {
            // The dot is a 2dp square.
            layoutParams = FrameLayout.LayoutParams(
                    this@PurchasedPaginationBar.dpToPx(2),
                    this@PurchasedPaginationBar.dpToPx(2))
            setBackgroundResource(R.drawable.main_purchased_gray_dot)
        }
    }
}
