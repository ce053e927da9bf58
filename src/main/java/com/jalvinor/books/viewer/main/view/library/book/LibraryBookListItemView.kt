/*
 * Renders one list row of the library. On top of the shared purchased-book row, it shows the
 * author, a bundle's book count, reading progress or last-opened time, and a tray of highlight,
 * memo and bookmark counts. bindBook clears those extras, then stops early for bundles, selection
 * mode or books that are not downloaded. Annotation counts come from AnnotationCache or, on a
 * miss, from a background fetch tied to scopeSubject, which is completed on every rebind and on
 * detach.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import autodispose2.AutoDispose
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.ViewUtils2
import app.viewer.download.DownloadState
import importer.AnnotationCache
import importer.AnnotationCounts
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.text.SimpleDateFormat
import java.util.Locale

class LibraryBookListItemView(context: Context, attrs: AttributeSet?) : LibraryPurchasedBookView(context, attrs) {
    // 리스트 아이템의 표지 너비 (dimen 리소스)
    override val coverWidth: Int = ViewUtils2.dimensionPixelSize(2131165442, this)

    private val readingProgressView: View by ViewUtils2.bindView(R.id.reading_progress_view, this)
    private val readingProgressBar: ProgressBar by ViewUtils2.bindView(R.id.reading_progress_bar, this)
    private val readingProgressTextView: TextView by ViewUtils2.bindView(R.id.reading_progress_text_view, this)
    private val readingProgressPercentView: View by ViewUtils2.bindView(R.id.reading_progress_percent_view, this)
    private val groupBookCountView: TextView by ViewUtils2.bindView(R.id.group_book_count_view, this)

    private val trayContainer: View by ViewUtils2.bindView(R.id.tray_container, this)
    private val highlightView: View by ViewUtils2.bindView(R.id.tray_item_highlight, this)
    private val highlightCountView: TextView by ViewUtils2.bindView(R.id.tray_item_highlight_count, this)
    private val memoView: View by ViewUtils2.bindView(R.id.tray_item_memo, this)
    private val memoCountView: TextView by ViewUtils2.bindView(R.id.tray_item_memo_count, this)
    private val bookmarkView: View by ViewUtils2.bindView(R.id.tray_item_bookmark, this)
    private val bookmarkCountView: TextView by ViewUtils2.bindView(R.id.tray_item_bookmark_count, this)
    /**
     * A completed CompletableSubject stays completed, so each new scope needs a fresh instance.
     */
    private var scopeSubject: CompletableSubject = CompletableSubject.create()

    /**
     * Does nothing while viewModel is unset. In keyword search the shared keyword goes to the
     * highlight view, and the title takes the caution color only when that keyword is non-empty.
     * Outside search the title always uses the primary color.
     */
    override fun setTitle(title: String) {
        viewModel?.let {
            if (it.isKeywordSearch) {
                val keyword = it.sharedViewModel.searchKeyword.value
                titleView.setTextColor(ViewUtils2.getColor(ViewUtils2.resolveAttribute(if (keyword.isNullOrEmpty()) R.attr.textColorPrimary else R.attr.textColorCaution, this), this))
                (titleView as HighlightTextView).highlightKeyword = keyword
            } else {
                titleView.setTextColor(ViewUtils2.getColor(ViewUtils2.resolveAttribute(R.attr.textColorPrimary, this), this))
            }
            titleView.text = title
        }
    }

    /**
     * Runs after the base binding, so the check sees whatever visibility that call left on
     * downloadProgressView. A null state always shows the group count. A non-null state hides it
     * only while download progress is visible and otherwise leaves it as it was.
     */
    override fun bindDownloadState(state: DownloadState?) {
        super.bindDownloadState(state)
        if (state == null) {
            groupBookCountView.visibility = View.VISIBLE
        } else if (downloadProgressView.visibility == View.VISIBLE) {
            groupBookCountView.visibility = View.GONE
        }
    }

    override fun refreshLayout() {
        viewModel?.let { viewModel ->
            val viewItem = libraryBookViewItem as LibraryPurchasedBookViewItem

            fileSizeView.apply {
                // Shows the size only for ungrouped, not-yet-downloaded books of known size:
                // 2,048,000 bytes × 0.9765625 / 1,000,000 formats as "2.0MB", at alpha 0.4 when
                // invalidated.
                if (!isGrouped && !viewItem.isDownloaded && viewItem.fileSizeInBytes != 0L) {
                    visibility = View.VISIBLE
                    text = "%.1fMB".format(viewItem.fileSizeInBytes * 0.9765625f / 1000f / 1000f)
                    alpha = if (viewItem.isInvalidated) 0.4f else 1f
                } else {
                    visibility = View.GONE
                }
            }.apply {
                with (viewModel.sharedViewModel) {
                    // This return exits refreshLayout itself, so in shelf selection mode the size
                    // is hidden and dimming is skipped. Both flags must already hold values, or
                    // the !! throws.
                    if (shelfSelectionEnabledView.value!! && selectionEnabled.value!!) {
                        visibility = View.GONE
                        return
                    }
                }

                if (viewModel.isDimmed) {
                    alpha = 0.4f
                }
            }
        }
    }

    /**
     * Invalidated or expired items show the remaining time in the light secondary color, and all
     * others in the light action color.
     */
    override fun setRemainTime(remainTime: String?) {
        super.setRemainTime(remainTime)
        val viewItem = libraryBookViewItem as LibraryPurchasedBookViewItem

        remainTimeView.setTextColor(
                if (viewItem.isInvalidated || viewItem.isExpired) ViewUtils2.getColor(ViewUtils2.resolveAttribute(R.attr.textColorSecondaryLight, this), this)
                else ViewUtils2.getColor(ViewUtils2.resolveAttribute(R.attr.textColorActionLight, this), this)
        )
    }

    override fun bindBook(book: Book) {
        viewModel?.let { viewModel ->
            super.bindBook(book)

            this.viewModel?.let { vm ->
                (authorView as HighlightTextView).highlightKeyword = vm.sharedViewModel.searchKeyword.value
                authorView.text = (libraryBookViewItem as LibraryPurchasedBookViewItem).author
            }

            // Clears every extra a previous book may have left on this recycled row before
            // deciding what this book needs.
            readingProgressView.visibility = View.GONE
            groupBookCountView.visibility = View.GONE
            trayContainer.visibility = View.GONE
            // Completing the old scope disposes any annotation fetch still running for the
            // previous book.
            scopeSubject.onComplete()
            scopeSubject = CompletableSubject.create()

            // A non-null bookUnit marks a bundle. Its count is shown with the book's count unit,
            // made visible and dimmed only while no download progress is visible.
            bookUnit?.let {
                groupBookCountView.apply {
                    text = "총 ${it.count} ${book.countUnit}"
                    if (downloadProgressView.visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                        alpha = if (viewModel.isDimmed) 0.4f else 1f
                    }
                }
                // 작품묶음의 경우 독서율 대신에 권수
                return
            }
            // In shelf selection mode, neither the progress block nor the annotation tray appears.
            with (viewModel.sharedViewModel) {
                if (shelfSelectionEnabledView.value!! && selectionEnabled.value!!) {
                    return
                }
            }

            val findBook = viewModel.findBook(book)
            // Books that are not downloaded stop here and get neither progress nor annotation
            // counts.
            if (!findBook.isDownloaded) { return }
            // The progress bar appears when last-opened time is requested or the book has been
            // opened. Its text then holds either that time or the bare percentage, with the
            // percent sign shown separately.
            if (viewModel.showsLastOpenedTime() || findBook.lastOpenDate != null) {
                readingProgressBar.apply {
                    progress = findBook.readingProgress
                    visibility = View.VISIBLE
                }
                readingProgressTextView.apply {
                    if (viewModel.showsLastOpenedTime()) {
                        val lastOpenTime = findBook.lastOpenDate!!.time
                        text = dateFormat.format(findBook.lastOpenDate!!).let { tooMuchElapsed ->
                            val elapsed = System.currentTimeMillis() - lastOpenTime
                            // Each unit is whole-number division of the same elapsed time, and the
                            // first positive unit wins. 90 minutes gives "1시간 전". 25 days gives 3
                            // weeks and "3주 전". 28 days gives 4 weeks and the formatted date. 8
                            // seconds gives "방금 전".
                            val diffWeeks = elapsed / (1000L * 60L * 60L * 24L * 7L)
                            val diffDays = elapsed / (1000L * 60L * 60L * 24L)
                            val diffHours = elapsed / (1000L * 60L * 60L)
                            val diffMinutes = elapsed / (1000L * 60L)
                            val diffSeconds = elapsed / 1000L
                            // 3주가 넘으면 날짜를 그대로 표시
                            when {
                                diffWeeks > 3L -> tooMuchElapsed
                                diffWeeks > 0L -> "${diffWeeks}주 전"
                                diffDays > 0L -> "${diffDays}일 전"
                                diffHours > 0L -> "${diffHours}시간 전"
                                diffMinutes > 0L -> "${diffMinutes}분 전"
                                diffSeconds > 10L -> "${diffSeconds}초 전"
                                else -> "방금 전"
                            }
                        }
                        readingProgressPercentView.visibility = View.GONE
                    } else {
                        text = findBook.readingProgress.toString()
                        readingProgressPercentView.visibility = View.VISIBLE
                    }
                }.let {
                    readingProgressView.visibility = View.VISIBLE
                    readingProgressView.alpha = if (viewModel.isDimmed) 0.4f else 1f
                }
            }

            // bindAnnotationCounts returns Unit, which is never null, so the fetch branch runs
            // only on a cache miss.
            AnnotationCache[findBook.bookId]?.let { counts ->
                bindAnnotationCounts(counts)
            } ?: let {
                // The counts are computed on the io scheduler and delivered on the main thread.
                // AutoDispose drops the result if scopeSubject completes first.
                fetchAnnotationCounts(findBook.bookId)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(scopeSubject))
                    .subscribe { counts ->
                        bindAnnotationCounts(counts)
                    }
            }
        }
    }

    /** Counts the book's annotations off the main thread (they are cached on the way). */
    private fun fetchAnnotationCounts(bookId: String): io.reactivex.rxjava3.core.Single<AnnotationCounts> =
        io.reactivex.rxjava3.core.Single.fromCallable { importer.AnnotationHelper.getCounts(bookId) }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())

    /**
     * Invalidated items show the marker and dim download progress to 0.4. All others hide the
     * marker and restore full alpha.
     */
    override fun onBindContent() {
        markedAsInvalidatedView.visibility = if (item.isInvalidated) View.VISIBLE else View.GONE
        downloadProgressView.alpha = if (item.isInvalidated) 0.4f else 1f
    }

    /**
     * A zero total hides the whole tray. Otherwise each kind shows its number only when its own
     * count is positive, so a kind at zero stays hidden inside a visible tray.
     */
    fun bindAnnotationCounts(counts: AnnotationCounts) {
        if (counts.total > 0) {
            trayContainer.visibility = View.VISIBLE

            counts.highlights.let { count ->
                if (count > 0) {
                    highlightCountView.text = count.toString()
                    highlightView.visibility = View.VISIBLE
                } else {
                    highlightView.visibility = View.GONE
                }
            }


            counts.memos.let { count ->
                if (count > 0) {
                    memoCountView.text = count.toString()
                    memoView.visibility = View.VISIBLE
                } else {
                    memoView.visibility = View.GONE
                }
            }

            counts.bookmarks.let { count ->
                if (count > 0) {
                    bookmarkCountView.text = count.toString()
                    bookmarkView.visibility = View.VISIBLE
                } else {
                    bookmarkView.visibility = View.GONE
                }
            }
        } else {
            trayContainer.visibility = View.GONE
        }
    }

    /**
     * Completing the scope disposes a fetch still in flight. A fresh subject is swapped in so a
     * later bind can subscribe again.
     */
    override fun onDetachedFromWindow() {
        scopeSubject.onComplete().also {
            scopeSubject = CompletableSubject.create()
        }
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * One formatter is shared by every row. It writes year, month and day separated by dots,
         * with a trailing dot, for times more than three weeks old.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd.", Locale.KOREAN)
    }
}
