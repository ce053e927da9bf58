/*
 * Runs the series toolbar in the reader: a first-page button plus previous-book and next-book
 * buttons, each book button paired with a loading spinner. Call setupNavigation, or setup, which
 * only forwards to it, before use. It wires the first-page click to the navigator, labels the book
 * buttons from the count unit and tints both spinners with the theme accent. While attached to a
 * window, the bar listens to page-change events on RxBus. For series books it enables or disables
 * the first-page button, shows both book buttons with their spinners hidden, and swaps the
 * first-page icon.
 */
package com.jalvinor.books.viewer.reader.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import autodispose2.AutoDispose.autoDisposable
import autodispose2.android.ViewScopeProvider.from
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.PageChangedEvent
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.ReaderController as BookNavigator
import com.jalvinor.books.viewer.reader.ReaderUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ReaderSeriesNavigationBar(
    context: Context,
    attrs: AttributeSet?,
) : RelativeLayout(context, attrs) {

    /**
     * The properties below delegate to these holders, so each child view is looked up by id on
     * first use rather than while the constructor runs.
     */
    private val firstPageButtonLazy = ReaderUtils.lazyView<TextView>(R.id.textViewForFirstPage, this)
    private val nextBookButtonLazy = ReaderUtils.lazyView<TextView>(R.id.textViewForNextBook, this)
    private val prevBookButtonLazy = ReaderUtils.lazyView<TextView>(R.id.textViewForPrevBook, this)
    private val nextBookProgressLazy = ReaderUtils.lazyView<ProgressBar>(R.id.progressBarForNextBook, this)
    private val prevBookProgressLazy = ReaderUtils.lazyView<ProgressBar>(R.id.progressBarForPrevBook, this)

    /**
     * Null until setupNavigation stores the unit it was given.
     */
    var countUnit: String? = null

    private val seriesToolbarFirstPageButton by firstPageButtonLazy
    private val seriesToolbarNextBookButton by nextBookButtonLazy
    private val seriesToolbarPrevBookButton by prevBookButtonLazy
    private val seriesToolbarNextBookProgress by nextBookProgressLazy
    private val seriesToolbarPrevBookProgress by prevBookProgressLazy

    fun enableFirstPageButton() {
        seriesToolbarFirstPageButton.isEnabled = true
    }

    fun disableFirstPageButton() {
        seriesToolbarFirstPageButton.isEnabled = false
    }

    /**
     * The when has no else branch, so a new SeriesBookSearchType constant will not compile until
     * it gets a branch here and in getNavigationProgress.
     */
    fun getNavigationButton(type: Book.SeriesBookSearchType): TextView = when (type) {
        Book.SeriesBookSearchType.NEXT -> seriesToolbarNextBookButton
        Book.SeriesBookSearchType.PREVIOUS -> seriesToolbarPrevBookButton
    }

    fun getNavigationProgress(type: Book.SeriesBookSearchType): ProgressBar = when (type) {
        Book.SeriesBookSearchType.NEXT -> seriesToolbarNextBookProgress
        Book.SeriesBookSearchType.PREVIOUS -> seriesToolbarPrevBookProgress
    }

    /**
     * Wires listeners on each call, so a second call replaces the earlier navigator's first-page
     * handler.
     */
    fun setupNavigation(bookNavigator: BookNavigator, countUnit: String) {
        this@ReaderSeriesNavigationBar.countUnit = countUnit

        seriesToolbarFirstPageButton.setOnClickListener {
            bookNavigator.goToPage(0)
        }

        /* 이전/다음 화/권 */
        seriesToolbarNextBookButton.text = "다음$countUnit"
        // Each label is a fixed word with countUnit appended and no space between them.
        seriesToolbarPrevBookButton.text = "이전$countUnit"

        /* 이전/다음 화/권 로드 중 스피너 */
        val value = TypedValue()
        // Passing true resolves attribute references, so value.data ends up holding the accent
        // colour value itself.
        context.theme.resolveAttribute(R.attr.colorAccent, value, true)
        // SRC_IN keeps the spinner drawable's shape and alpha and paints it in the accent colour;
        // both spinners share this one filter.
        val colorFilter = PorterDuffColorFilter(
            value.data,
            PorterDuff.Mode.SRC_IN,
        )
        seriesToolbarNextBookProgress.indeterminateDrawable.colorFilter = colorFilter
        seriesToolbarPrevBookProgress.indeterminateDrawable.colorFilter = colorFilter
    }

    /**
     * Same as setupNavigation.
     */
    fun setup(bookNavigator: BookNavigator, countUnit: String) = setupNavigation(bookNavigator, countUnit)

    /**
     * The series-list icon wins whenever the reader is on the first page or there is no previous
     * book. Only hasPrevBook true with isFirstPage false gives the previous-book icon.
     */
    fun updateFirstPageIcon(hasPrevBook: Boolean, isFirstPage: Boolean) {
        // The icons are theme attributes resolved to drawable resource ids
        val firstPageDrawableRes = if (isFirstPage || !hasPrevBook) {
            ReaderUtils.resolveResourceId(R.attr.reader_serieslist_icon, this)
        } else {
            ReaderUtils.resolveResourceId(R.attr.reader_ic_series_prev, this)
        }
        // The icon goes on the start side, so it sits on the right in right-to-left layouts.
        seriesToolbarFirstPageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(firstPageDrawableRes, 0, 0, 0)
    }

    /**
     * The Disposable from subscribe is not kept because autoDisposable ends the subscription when
     * the view detaches; every attach subscribes again.
     */
    @SuppressLint("CheckResult")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Events are observed on the main thread because the handler changes views.
        RxBus.toObservable<PageChangedEvent>()
            .observeOn(AndroidSchedulers.mainThread())
            .to(autoDisposable(from(this)))
            .subscribe { event ->
                if (event.isSeries) {
                    // Events that are not series events are ignored and leave the bar as it was.
                    // With DEFAULT_INDEX 0, currentIndex 0 or a bookTotalSize of 1 disables the
                    // button; currentIndex 3 of 5 enables it.
                    if (event.currentIndex == DEFAULT_INDEX || event.bookTotalSize == 1) {
                        disableFirstPageButton()
                    } else {
                        enableFirstPageButton()
                    }

                    // Every series page change resets both book buttons to visible and hides both
                    // spinners.
                    showNavigationButtons(this)
                    updateFirstPageIcon(
                        hasPrevBook = event.hasPrevious,
                        isFirstPage = event.currentIndex == 0,
                    )
                }
            }
    }

    companion object {
        private const val DEFAULT_INDEX = 0

        /**
         * Works through the bar's own getters, so it acts only on the views passed in.
         */
        fun showNavigationButtons(bar: ReaderSeriesNavigationBar) = with(bar) {
            getNavigationButton(Book.SeriesBookSearchType.PREVIOUS).run {
                visibility = VISIBLE
            }

            getNavigationProgress(Book.SeriesBookSearchType.PREVIOUS).run {
                visibility = GONE
            }

            getNavigationButton(Book.SeriesBookSearchType.NEXT).run {
                visibility = VISIBLE
            }

            getNavigationProgress(Book.SeriesBookSearchType.NEXT).run {
                visibility = GONE
            }
        }
    }
}
