/*
 * List-layout shelf book cell that builds on ShelfBookView's shared binding. It fills a title and
 * author row, with keyword highlighting while searching. For a series it then shows a volume
 * count. For a single book it shows a reading-progress row and a tray of highlight, memo and
 * bookmark counts. Child views are bound by id, and the title width is computed once when the view
 * is constructed. Each bind first resets the optional rows to GONE, so a reused cell never keeps
 * rows from the previous book.
 */
package com.solnovex.ridi.main.view.library.book

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.animation.TimeFormatter
import com.solnovex.ridi.common.database.models.Book
import com.solnovex.ridi.common.database.models.ReadingStatus
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.common.library.BookLibrary
import com.solnovex.ridi.common.library.book.BookStateManager
import com.solnovex.ridi.main.view.HighlightTextView

class ShelfListBookView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ShelfBookView(context, attrs, defStyleAttr) {
    /**
     * Same view as remainTimeView, read on first access rather than during construction.
     */
    override val remainTimeContainer: TextView by lazy { remainTimeView }
    private val titleView: HighlightTextView by ViewHelper.bindView(this, R.id.title)
    private val authorView: HighlightTextView by ViewHelper.bindView(this, R.id.author)
    private val readingProgressView: View by ViewHelper.bindView(this, R.id.reading_progress)
    private val readingProgressBar: ProgressBar by ViewHelper.bindView(this, R.id.reading_progress_bar)
    private val readingProgressTextView: TextView by ViewHelper.bindView(this, R.id.reading_progress_text)
    private val readingProgressPercentView: View by ViewHelper.bindView(this, R.id.reading_progress_percent)
    private val seriesCountsView: TextView by ViewHelper.bindView(this, R.id.series_counts)
    private val trayContainer: View by ViewHelper.bindView(this, R.id.tray_container)
    private val highlightView: TextView by ViewHelper.bindView(this, R.id.highlight)
    private val memoView: TextView by ViewHelper.bindView(this, R.id.memo)
    private val bookmarkView: TextView by ViewHelper.bindView(this, R.id.bookmark)
    private val bookWidth: Int = resources.getDimensionPixelSize(R.dimen.shelf_book_width_list)
    /**
     * Title width is the screen width minus the cover width, tray width and margin, both list
     * paddings and 10 dp. It is taken from display metrics once, and nothing here recomputes it.
     */
    private var titleWidth = resources.displayMetrics.widthPixels - bookWidth -
            resources.getDimensionPixelSize(R.dimen.shelf_book_list_item_tray_width) -
            resources.getDimensionPixelSize(R.dimen.shelf_book_list_item_tray_margin_left) -
            resources.getDimensionPixelSize(R.dimen.shelf_padding_left_list) -
            resources.getDimensionPixelSize(R.dimen.shelf_padding_right_list) - ViewHelper.dpToPx(this, 10)

    override fun setPlaceholder(isPlaceholder: Boolean) {
        super.setPlaceholder(isPlaceholder)
        // view for the real book, such as select checkbox
        val hiddenWhenPlaceholderIds = intArrayOf(
                R.id.marked_as_invalidated,
                R.id.selection,
                R.id.details
        )
        for (id in hiddenWhenPlaceholderIds) {
            // INVISIBLE rather than GONE keeps a placeholder row the same size as a real book row.
            ViewHelper.findView(this, id).visibility = if (isPlaceholder) INVISIBLE else VISIBLE
        }
    }

    override fun bind(book: Book, isSeries: Boolean, isPlaceholder: Boolean) {
        super.bind(book, isSeries, isPlaceholder)
        // init size of cover
        bookCoverView.setWidth(bookWidth)

        // A series row shows the series title instead of the book's own title.
        val title = if (isSeries) book.seriesTitle else book.title

        // Passes 1.5 times the computed width with middle truncation. For example, a width of 600
        // px gives a limit of 900 px, and both ends of a long title stay visible.
        titleView.setTruncation(1.5f * titleWidth, TextUtils.TruncateAt.MIDDLE)
        if (isPlaceholder) {
            // placeholder shows the plain title text style without highlight
            val color = ViewHelper.resolveAttr(this, R.attr.shelfBookTitleTextColor)
            titleView.setTextColor(ViewHelper.resolveColor(this, color))
            // Clearing the keyword and blanking the author stops a reused view from keeping the
            // previous book's highlight or author.
            titleView.setHighlightKeyword(null)
            titleView.text = Book.displayTitle(title)
            authorView.setHighlightKeyword(null)
            authorView.text = ""
        } else {
            val keyword = viewHint.searchKeyword

            // Treats both a null and an empty keyword as not searching.
            if (keyword.isNullOrEmpty()) {
                // fact: not searching
                // set text style to book title
                val color = ViewHelper.resolveAttr(this, R.attr.shelfBookTitleTextColor)
                titleView.setTextColor(ViewHelper.resolveColor(this, color))
            } else {
                // facts: searching, set highlight style to title and author
                val color = ViewHelper.resolveAttr(this, R.attr.shelfBookNotSearchedTextColor)
                titleView.setTextColor(ViewHelper.resolveColor(this, color))
            }
            // The keyword is passed even when null or empty, which resets any highlight left from
            // an earlier bind.
            titleView.setHighlightKeyword(keyword)
            titleView.text = title
            authorView.setHighlightKeyword(keyword)
            authorView.text = book.author
        }

        // Start from all optional rows hidden; the branches below turn on only what applies.
        readingProgressView.visibility = GONE
        seriesCountsView.visibility = GONE
        trayContainer.visibility = GONE

        if (isSeries) {
            // set series counts
            val series = BookLibrary.instance.countBySeries(book.seriesId)
            seriesCountsView.text = String.format("총 %d 권", series)
            seriesCountsView.visibility = VISIBLE

            // This check runs after super.bind, so it sees the download state the shared binding
            // left.
            if (downloadProgressView.visibility == VISIBLE) {
                // hide series counts while downloading series
                seriesCountsView.visibility = GONE
            }
        } else {
            val readingProgress = book.readingProgress
            // Because && binds tighter than ||, a downloaded book shows the row whenever
            // showLastOpenTime is set. Otherwise it needs a started status and a non-negative
            // progress. For example, a status that is not NOT_STARTED with progress -1 keeps the
            // row hidden.
            if (book.isDownloaded && (viewHint.showLastOpenTime
                            || book.readingStatus != ReadingStatus.NOT_STARTED && readingProgress >= 0)) {
                // show reading progress
                // facts: verbose OR reading progress is available
                if (readingProgress >= 0) {
                    readingProgressBar.progress = readingProgress
                    readingProgressBar.visibility = VISIBLE
                } else {
                    // A negative progress leaves the bar INVISIBLE, keeping its space so the text
                    // beside it does not shift.
                    readingProgressBar.visibility = INVISIBLE
                }
                if (viewHint.showLastOpenTime) {
                    readingProgressTextView.text = TimeFormatter.format(book.lastOpenTime)
                    // not attach percent sign
                    readingProgressPercentView.visibility = GONE
                } else {
                    // Reaching this branch requires readingProgress >= 0, so the number shown is
                    // never negative.
                    readingProgressTextView.text = readingProgress.toString()
                    readingProgressPercentView.visibility = VISIBLE
                }
                readingProgressView.visibility = VISIBLE
            }

            val state = BookStateManager.instance.stateOf(book)
            // The tray appears only when the state's total is positive. Each badge then shows only
            // if its own count is positive.
            if (state.total > 0) {
                // highlight, memo, marker
                trayContainer.visibility = VISIBLE
                highlightView.visibility = if (state.highlightCount > 0) VISIBLE else GONE
                memoView.visibility = if (state.memoCount > 0) VISIBLE else GONE
                bookmarkView.visibility = if (state.bookmarkCount > 0) VISIBLE else GONE
                // Text is updated only for positive counts; hidden badges keep their old text but
                // are GONE.
                if (state.highlightCount > 0) {
                    highlightView.text = state.highlightCount.toString()
                }
                if (state.memoCount > 0) {
                    memoView.text = state.memoCount.toString()
                }
                if (state.bookmarkCount > 0) {
                    bookmarkView.text = state.bookmarkCount.toString()
                }
            }
        }
    }
}
