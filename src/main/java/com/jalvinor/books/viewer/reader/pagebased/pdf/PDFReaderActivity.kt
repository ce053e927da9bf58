/*
 * Reads PDF books. onCreate asks readerViewModel to load a PdfBookDataSource for bookId, and
 * pdfDataSource casts the loaded book data back to that type to serve pages and the table of
 * contents. The invert-colors flag is copied from settings into the data source in setupViews and
 * again on every PdfInvertToggledEvent; each time the page cache is cleared. Page numbers shown to
 * the user are one-based, while currentPageIndex and the TOC pages are indexes.
 */
package com.jalvinor.books.viewer.reader.pagebased.pdf

import app.storage.ReaderPageAdapter
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ProgressBar
import annotation.AnnotationComparable
import autodispose2.AutoDispose
import app.reader.BaseReaderActivity
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import app.reader.ui.PdfInvertToggledEvent
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.pagecontent.DoublePageSizePolicy
import com.jalvinor.books.viewer.reader.pagecontent.PageContentMarker
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import kotlin.math.max
import lifecycle.LifecycleProvider

class PDFReaderActivity : BaseReaderActivity(), PageContentMarker {
    /** Shown while pages are loading (PageContentView counts them in loadingCount). */
    @JvmField
    var loadingIndicator: ProgressBar? = null
    @JvmField
    var loadingCount = 0

    /**
     * The cast throws if bookData is null or of another type, so this only works once loadBook has
     * supplied a PdfBookDataSource.
     */
    val pdfDataSource: PdfBookDataSource
        get() = readerViewModel.bookData as PdfBookDataSource

    override val screenName: String
        get() = "pdf_reader"

    override val pageLoader: PageContentProvider
        get() = pdfDataSource

    val isTocEnabled: Boolean
        get() = true

    override val layoutResId: Int
        get() = R.layout.layout_pdf_reader

    override val alternateLayoutResId: Int
        get() = R.layout.layout_pdf_reader_secondary

    override val menuRes: Int
        get() = R.layout.pdf_typo_settings

    override val readerLayoutRes: Int
        get() = R.layout.page_based_reader_settings

    private var currentTocIndex = 0
    val isTocVisible: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isFinishing) {
            return
        }

        readerViewModel.loadBook(PdfBookDataSource::class.java, bookId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        menu.findItem(R.id.menuGoBook).isVisible = false
        return result
    }

    override val isFlexibleContentSize: Boolean
        get() = true

    override val doublePageSizePolicy: DoublePageSizePolicy.Presets
        get() = DoublePageSizePolicy.Presets.LARGER_FIT
    override val isDoublePageSupported: Boolean
        get() = false

    /**
     * A location is a page index stored as text; null or a non-numeric value such as "abc" gives
     * page 0.
     */
    override fun parseLocation(location: String?): Int {
        return location?.toIntOrNull() ?: 0
    }

    /**
     * pushHistory runs before currentPageIndex changes. A position outside tocList throws, and the
     * method always returns true.
     */
    override fun onTocItemClick(position: Int): Boolean {
        pushHistory()
        val targetIndex = position
        pdfDataSource.tocList[targetIndex].page.let {
            currentPageIndex = it
            return true
        }
    }

    val maxPageNumber: Int
        get() = pageCount

    /**
     * This reader provides no settings arguments; calling this always throws.
     */
    override fun settingsArguments(): Bundle = throw UnsupportedOperationException()

    /**
     * Converts the pager index to a one-based page number capped at pageCount: with 6 pages, index
     * 3 gives 7 in double-page mode, capped to 6, and 4 in single-page mode.
     */
    override val currentPageNumber: Int
        get() = if (doublePageMode) {
            Math.min(pagerView.currentIndex * 2 + 1, pageCount)
        } else {
            Math.min(pagerView.currentIndex + 1, pageCount)
        }

    override fun tocArguments(): Bundle {
        return Bundle().apply {
            putParcelableArrayList("toc_items", ArrayList(pdfDataSource.tocList))
            val tocItems = pdfDataSource.tocList
            val currentPage = currentPageIndex
            // Index of the TOC entry whose range holds the current page, -1 if none matched
            var tocItem = -1
            // Example with TOC pages 0, 5 and 12: current page 7 stops at entry 2 because 12 > 7,
            // which gives entry 1; page 5 matches entry 1 exactly; page 20 never breaks, so the
            // result stays -1.
            for ((index, item) in tocItems.withIndex()) {
                if (item.page > currentPage) {
                    tocItem = index - 1
                    break
                }
                if (item.page == currentPage) {
                    tocItem = index
                    break
                }
            }
            putSerializable("current_index", tocItem)
        }
    }

    /**
     * The tag is null until the book is loaded.
     */
    override val currentPageTag: String?
        get() = if (isBookLoaded()) {
            currentPageIndex.toString()
        } else null

    /**
     * Always throws.
     */
    override fun onBookReady() = throw UnsupportedOperationException()

    /**
     * No annotation sync controller is used for PDFs.
     */
    override val syncController: AnnotationComparable? = null

    override fun getPageInfo(currentIndex: Int): PageRange {
        return if (doublePageMode) {
            // Example: if offsetFirst is set, index 0 gives max(1, 0) = 1 and index 2 gives 4; if
            // it is not set, index 2 gives 5. The range runs from that page to pageCount.
            val pageNumber = max(1, currentIndex * 2 + if (pageSpreadPolicy.offsetFirst) 0 else 1)
            PageRange(pageNumber, pageCount)
        } else {
            super.getPageInfo(currentIndex)
        }
    }

    override fun subscribeToRxBus(scopeProvider: LifecycleProvider) {
        super.subscribeToRxBus(scopeProvider)

        RxBus.asObservable(PdfInvertToggledEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The cache is cleared after the invert flag changes, so pages drawn under the
                // previous setting are drawn again.
                pdfDataSource.invertColors = settings.isPdfInvertColorsEnabled
                pdfDataSource.pageCache.clear()
                pagerView.invalidatePages()
            }
    }

    /**
     * Reads pdfDataSource, so the loaded book data must already be a PdfBookDataSource when this
     * runs. The cache is cleared after the invert flag is set so that no page kept under the
     * previous flag is reused.
     */
    override fun setupViews() {
        super.setupViews()
        findViewById<View>(R.id.reader_page_view_pager)?.visibility = View.GONE
        loadingIndicator = findViewById(R.id.reader_progress_bar)

        pdfDataSource.apply {
            invertColors = settings.isPdfInvertColorsEnabled
            pageCache.clear()
        }
        pagerView.adapter = ReaderPageAdapter(this, 1)
    }
}
