/*
 * List row for a shelf book or an ETC group. bind first runs the base bind, then fills the title
 * and author with optional keyword highlighting. It hides the progress, group count and annotation
 * tray, then shows only what the book or group needs. updateDownloadState runs after the base
 * update and trades the download progress against the group count depending on selection mode, so
 * both methods share control of groupBookCountView's visibility.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.solnovex.ridi.R
import com.jalvinor.books.helper.text.DateTextUtils
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.common.library.book.BookAnnotationCounter
import com.jalvinor.books.viewer.common.library.book.download.DownloadTask
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.view.HighlightTextView
import java.text.SimpleDateFormat
import java.util.Locale

class ShelfListBookView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BaseBookView(context, attrs) {
    companion object {
        /**
         * One formatter is shared by every row; its pattern is year.month.day with a trailing dot.
         */
        private val lastOpenDateFormat = SimpleDateFormat("yyyy.MM.dd.", Locale.KOREAN)
    }

    /**
     * Read once per view at construction and reused on each bind.
     */
    private val bookWidth = ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_book_width_list)

    private val titleView: HighlightTextView by ViewHelper.bindView(
            this, com.pspdfkit.R.id.title
    )
    private val authorView: HighlightTextView by ViewHelper.bindView(
            this, R.id.author
    )
    private val readingProgressView: View by ViewHelper.bindView(
            this, R.id.reading_progress
    )
    private val readingProgressBar: ProgressBar by ViewHelper.bindView(
            this, R.id.reading_progress_bar
    )
    private val readingProgressTextView: TextView by ViewHelper.bindView(
            this, R.id.reading_progress_text
    )
    private val readingProgressPercentView: View by ViewHelper.bindView(
            this, R.id.reading_progress_percent
    )
    private val groupBookCountView: TextView by ViewHelper.bindView(
            this, R.id.group_book_count
    )
    private val trayContainer: View by ViewHelper.bindView(
            this, R.id.tray_container
    )
    private val highlightView: TextView by ViewHelper.bindView(
            this, R.id.highlight
    )
    private val memoView: TextView by ViewHelper.bindView(
            this, R.id.memo
    )
    private val sdCardView: ImageView by ViewHelper.bindView(
            this, R.id.sd_card
    )
    private val bookmarkView: TextView by ViewHelper.bindView(
            this, R.id.bookmark
    )

    /**
     * This layout has no separate container, so the remaining-time text view itself is used,
     * looked up on first access.
     */
    override val remainTimeContainer: TextView by lazy {
        remainTimeView
    }

    override fun setPlaceholder(placeholder: Boolean) {
        super.setPlaceholder(placeholder)
        val ids =
                intArrayOf(R.id.marked_as_invalidated, R.id.selection, R.id.details)
        for (id in ids) {
            // INVISIBLE rather than GONE, so a placeholder row keeps the same size as a filled
            // one.
            ViewHelper.requireView(this, id).visibility = if (placeholder) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun bind(book: Book, isETCGroup: Boolean, searchResultMode: Boolean) {
        super.bind(book, isETCGroup, searchResultMode)
        bookCoverView.width = bookWidth
        val title =
                if (isETCGroup) book.group!!.groupTitle else book.title

        // Set on every bind because the branch below only ever switches to the dimmed color;
        // without this, a row bound earlier with a keyword would stay dimmed.
        titleView.setTextColor(
                ViewHelper.getColor(
                        this,
                        ViewHelper.resolveAttribute(
                                this,
                                R.attr.shelfBookTitleTextColor
                        )
                )
        )

        // Search results show the plain display title with no highlight and an empty author.
        if (searchResultMode) {
            titleView.setHighlightKeyword(null)
            titleView.text = Book.displayTitle(title)
            authorView.setHighlightKeyword(null)
            authorView.text = ""
        } else {
            val keyword = viewHint.searchKeyword
            // A non-empty keyword dims the title, while a null or empty one keeps the default
            // color; either way the keyword is still passed to the highlight setters.
            if (keyword != null && keyword.isNotEmpty()) {
                titleView.setTextColor(
                        ViewHelper.getColor(
                                this,
                                ViewHelper.resolveAttribute(
                                        this,
                                        R.attr.shelfBookNotSearchedTextColor
                                )
                        )
                )
            }
            titleView.setHighlightKeyword(keyword)
            titleView.text = title
            authorView.setHighlightKeyword(keyword)
            authorView.text = book.author
        }

        // All three are hidden first, so a rebind never leaves views from the previous book
        // visible.
        readingProgressView.visibility = View.GONE
        groupBookCountView.visibility = View.GONE
        trayContainer.visibility = View.GONE

        if (isETCGroup) {
            // Set even when the count stays hidden; for example, a group of 3 gives "총 3 "
            // followed by the subtitle.
            groupBookCountView.text = "총 " + book.group!!.books.size + " " + book.group!!.groupSubtitle
            // While a download is shown outside selection mode, the count stays hidden;
            // updateDownloadState keeps the same rule.
            if (downloadProgressView.visibility == View.VISIBLE && !viewHint.isSelectionMode) {
                return
            }

            groupBookCountView.visibility = View.VISIBLE
        } else {
            val readingProgress = book.readingProgress
            // Shown for books that support progress when either last-open times are displayed or
            // the book has been opened before. Example: with the time display off and lastOpenTime
            // 0, the progress stays hidden.
            if (book.isProgressSupported && (viewHint.isLastOpenTimeShown
                            || book.lastOpenTime > 0)
            ) {
                readingProgressBar.progress = readingProgress
                readingProgressBar.visibility = View.VISIBLE

                if (viewHint.isLastOpenTimeShown) {
                    val time = book.lastOpenTime
                    // SimpleDateFormat formats the Long as milliseconds since the epoch.
                    val date = lastOpenDateFormat.format(book.lastOpenTime)
                    readingProgressTextView.text = DateTextUtils.formatElapsedTime(time, date)
                    readingProgressPercentView.visibility = View.GONE
                } else {
                    // The percent view is shown only here, next to the bare number.
                    readingProgressTextView.text = "$readingProgress"
                    readingProgressPercentView.visibility = View.VISIBLE
                }

                readingProgressView.visibility = View.VISIBLE
            }

            val annotations = BookAnnotationCounter.getInstance().count(book)
            val storageIconShown =
                    AppConfig.AppSettings.isSdCardEnabled() && book.isOnSdCard
            // The tray appears if any annotation exists or the SD card icon applies. Each count
            // label is shown only when its count is above zero, and its text is set only then.
            if (annotations.totalCount > 0 || storageIconShown) {
                trayContainer.visibility = View.VISIBLE

                sdCardView.visibility = if (storageIconShown) View.VISIBLE else View.GONE

                highlightView.visibility = if (annotations.highlightCount > 0) View.VISIBLE else View.GONE
                memoView.visibility = if (annotations.memoCount > 0) View.VISIBLE else View.GONE
                bookmarkView.visibility = if (annotations.bookmarkCount > 0) View.VISIBLE else View.GONE

                if (annotations.highlightCount > 0) {
                    highlightView.text = annotations.highlightCount.toString()
                }

                if (annotations.memoCount > 0) {
                    memoView.text = annotations.memoCount.toString()
                }

                if (annotations.bookmarkCount > 0) {
                    bookmarkView.text = annotations.bookmarkCount.toString()
                }
            }
        }
    }

    override fun updateDownloadState(task: DownloadTask, preparing: Boolean) {
        super.updateDownloadState(task, preparing)

        // Acts only when the base update left the download progress visible.
        if (downloadProgressView.visibility != View.VISIBLE) {
            return
        }

        // In selection mode the progress gives way, and the group count comes back only while
        // preparing; otherwise the count is hidden in favor of the progress.
        if (viewHint.isSelectionMode) {
            downloadProgressView.visibility = View.GONE
            if (preparing) {
                groupBookCountView.visibility = View.VISIBLE
            }
        } else {
            groupBookCountView.visibility = View.GONE
        }
    }
}
