package com.jalvinor.books.viewer.reader.pagebased.comic.webtoon

import android.os.Bundle
import android.view.Menu
import android.view.View
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.isLandscape
import com.jalvinor.books.viewer.reader.ReaderTapEvent
import com.jalvinor.books.viewer.reader.epub.parser.ZoomActivityRef
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import filters.EventFlagFilter
import filters.WebtoonScaleFunction
import lifecycle.LifecycleProvider

/**
 * Webtoon reader shown as one continuous scroll rather than pages; landscape lays content out in
 * two columns.
 */
class WebtoonReaderActivity : ComicBookReaderActivity() {
    /**
     * Assigned in onCreate only when the activity is not finishing, so reading scaleCalculator
     * before then throws.
     */
    lateinit var fitPolicy: WebtoonScaleFunction

    override val readerTypeName: String
        get() = "webtoon_reader"

    override val layoutResId: Int
        get() = R.layout.layout_webtoon_reader

    override val secondaryLayoutResId: Int
        get() = R.layout.layout_webtoon_reader_secondary

    override val tertiaryLayoutResId: Int
        get() = R.layout.layout_webtoon_reader_tertiary

    override val isScrollMode: Boolean
        get() = true

    override val isFlexibleContentSize: Boolean
        get() = true

    override val initialIndex: Int
        get() = 0

    override val isPaginated: Boolean
        get() = false

    /**
     * Two columns in landscape and one in portrait, re-evaluated on every read.
     */
    override val columnCount: Int
        get() = if (isLandscape(this)) {
            2
        } else {
            1
        }

    override val scaleCalculator: ScaleCalculator
        get() = fitPolicy

    /**
     * Tap events that pass EventFlagFilter are handled for as long as scopeProvider's lifecycle
     * allows, then disposed automatically.
     */
    override fun bindEvents(scopeProvider: LifecycleProvider) {
        super.bindEvents(scopeProvider)
        RxBus
            .asObservable(ReaderTapEvent::class.java)
            .filter(EventFlagFilter)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ZoomActivityRef(this, 5))
    }

    override fun onControlGuideShown(type: PageControlGuideView.Type) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A finishing activity skips setup, which leaves fitPolicy unassigned.
        if (isFinishing) {
            return
        }

        // Maps the width level linearly to a scale factor: level 1 gives 0.5, level 6 gives 1.0.
        fitPolicy = WebtoonScaleFunction(viewerSettings.webtoonWidthLevel * 0.1f + 0.4f)
    }

    override fun onBookReady() {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        menu.findItem(R.id.menuGoBook).isVisible = false
        return result
    }

    override fun onPageChanged() {}

    /**
     * Once content is loaded and the view sits on index 0, the series bar's first-page button is
     * disabled.
     */
    override fun onScrollChanged() {
        super.onScrollChanged()

        if (isContentLoaded() && pagerView.currentIndex == 0) {
            seriesNavigationBar?.disableFirstPageButton()
        }
    }

    override fun hideOverlayView() {
        super.hideOverlayView()
        // The page view pager is hidden after the overlay closes because this reader scrolls
        // instead of paging.
        readerView.findViewById<View>(R.id.reader_page_view_pager).visibility = View.GONE
    }
}
