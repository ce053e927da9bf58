/*
 * Grid form of the library book item. It fixes the cover width to a dimension, ignores setTitle
 * and refreshLayout, and moves the download indicator depending on whether the item is a group. A
 * grouped item centres the indicator in the parent with 15 dp of top padding. A single item pins
 * it to the end edge above the title, aligned with the cover's edge. Remaining time is hidden
 * whenever a bookUnit is set, and invalidated items show a marker and a half-transparent
 * indicator.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import app.viewer.download.DownloadState
import kotlin.math.roundToInt

class LibraryBookGridItemView(
    context: Context, attrs: AttributeSet?
) : LibraryBookView(context, attrs) {
    /**
     * Read once at construction, and coverWidth always returns it.
     */
    private val defaultCoverWidth = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_grid_cover_width, this)

    override val coverWidth: Int
        get() = defaultCoverWidth

    override fun setTitle(title: String) {}

    override fun bindDownloadState(state: DownloadState?) {
        super.bindDownloadState(state)

        // Layout params change only when the base class left the indicator visible.
        if (downloadProgressView.visibility == View.VISIBLE) {
            val indicatorSize: Int
            downloadProgressView.apply {
                // Grouped items get 15 dp of top padding, which is added to the height below so
                // the indicator itself keeps indicatorSize.
                setPaddingRelative(0, if (isGrouped) ViewUtils2.dpToPx(this, 15).roundToInt() else 0, 0, 0)
            }

            // The fresh params copy only width and height, so no rules or margins carry over from
            // earlier binds; the removeRule calls are therefore harmless.
            val params = RelativeLayout.LayoutParams(
                downloadProgressView.layoutParams.width,
                downloadProgressView.layoutParams.height
            )

            if (isGrouped) {
                indicatorSize = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_download_indicator_size_top_offset, downloadProgressView)
                params.apply {
                    marginEnd = 0
                    bottomMargin = 0
                    removeRule(RelativeLayout.ALIGN_PARENT_END)
                    removeRule(RelativeLayout.ABOVE)
                    alignWithParent = false
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            } else {
                indicatorSize = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_download_indicator_size_default, downloadProgressView)
                params.apply {
                    val margin = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_download_indicator_margin_default, downloadProgressView)
                    // This is the gap on each side of a centred cover. For example, a 120 px item
                    // with a 100 px cover gives 10, so the end margin lines the indicator up with
                    // the cover's edge.
                    val coverPadding = (ViewUtils2.getDimensionPixelSize(R.dimen.library_book_grid_item_width, downloadProgressView) - coverWidth) / 2
                    marginEnd = margin + coverPadding
                    bottomMargin = ViewUtils2.getDimensionPixelSize(R.dimen.library_book_download_indicator_margin_default, downloadProgressView)
                    removeRule(RelativeLayout.CENTER_IN_PARENT)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.ABOVE, R.id.title)
                    // If the title view is gone, RelativeLayout falls back to the parent for the
                    // ABOVE rule.
                    alignWithParent = true
                }
            }

            params.width = indicatorSize
            params.height = indicatorSize + downloadProgressView.paddingTop
            downloadProgressView.layoutParams = params
        }
    }

    override fun refreshLayout() {}

    /**
     * The text colour is reset in both branches, including when the view is hidden.
     */
    override fun setRemainTime(remainTime: String?) {
        if (bookUnit != null) {
            remainTimeView.visibility = View.GONE
        } else {
            super.setRemainTime(remainTime)
        }
        remainTimeView.setTextColor(ViewUtils2.getColor(R.color.library_book_default_text_color, this))
    }

    override fun onBindContent() {
        markedAsInvalidatedView.visibility = if (item.isMarkedAsInvalidated) View.VISIBLE else View.GONE
        // Invalidated items show the marker and draw the indicator at half alpha.
        downloadProgressView.alpha = if (item.isMarkedAsInvalidated) 0.5f else 1.0f
    }
}
