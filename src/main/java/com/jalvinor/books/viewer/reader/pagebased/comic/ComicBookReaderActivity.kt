package com.jalvinor.books.viewer.reader.pagebased.comic

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.LruCache
import android.view.View
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import app.callbacks.DispatchWrapper
import app.callbacks.ReadingNoteListFragment
import com.android.billingclient.api.a_2
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.BookIdHolder22
import com.jalvinor.books.viewer.reader.BookPosition
import com.jalvinor.books.viewer.reader.BookmarkSelection
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.ReaderMetrics
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.epub.parser.ZoomActivityRef
import com.jalvinor.books.viewer.reader.pagecontent.DoublePageSizePolicy
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import app.viewer.dispatch.ActionDispatcher
import app.parcel.ReaderActionHandler
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import app.util.cache.NoteChangeListener
import app.util.cache.PageListener
import app.support3.ProxyTarget
import app.reader.BaseReaderActivity
import rx.ReaderSchedulers
import scope.LifecycleProvider
import reader.selection.SelectionController
import app.storage.AutoNextEventHandler
import app.storage.BookmarkAnnotationHandler
import app.storage.BookmarkUpdateConsumer
import app.storage.IgnoreErrorConsumer
import app.storage.ImageDownloadTask
import app.storage.ImagePageSource
import app.storage.LeftBookmarkFilter
import app.storage.LocationAnnotationSource
import app.storage.PageChangedHandler
import storage.PageLoadCompleteAction
import storage.ReaderInitTask
import app.storage.ReaderPageAdapter
import storage.ReadingNoteFragment
import app.reader.ui.VideoIntroDialog
import java.util.Date

open class ComicBookReaderActivity : BaseReaderActivity(), ReadingNoteFragment {
    private var imageLoader: SelectionController? = null
    private var comicDataSource: LocationAnnotationSource? = null

    /**
     * Throws if the holder has no data source or it is not an ImagePageSource.
     */
    val comicDataSourceOrThrow: ImagePageSource
        get() = dataSourceHolder().dataSource as ImagePageSource

    override val analyticsName: String
        get() = "comic_reader"

    override val activityClass: Class<*>?
        get() = ReadingNoteListFragment::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_book_comic_reader
    }

    override val pageLoader: PageContentProvider
        get() = comicDataSourceOrThrow

    /**
     * Created once, only when the reader is ready and the activity is not finishing; until then
     * this returns null.
     */
    override fun getComicDataSource(): LocationAnnotationSource? {
        if (comicDataSource == null && isReaderReady() && !isFinishing()) {
            comicDataSource = LocationAnnotationSource(currentBook(), comicDataSourceOrThrow)
        }
        return comicDataSource
    }

    fun getImageLoader(): SelectionController? {
        // Never created while finishing, so onDestroy shuts down only a loader that already
        // exists. savedPath must be non-null here.
        if (imageLoader == null && !isFinishing()) {
            val book = currentBook()
            imageLoader = SelectionController(
                book.bookId,
                book.savedPath!!,
                book.format,
                book.isFree,
                book.comicQuality
            )
        }
        return imageLoader
    }

    /**
     * The tag is the page index as text, which parseLocation reads back.
     */
    override val currentPageTag: String?
        get() = if (hasReaderView() && currentPageIndex >= 0) currentPageIndex.toString() else null

    /**
     * In single-page mode this is -1, which loadPage and createPageLoadObservable ignore as out of
     * range.
     */
    val firstVisiblePageIndex: Int
        get() = if (doublePageMode) pageSpreadPolicy.firstPageOf(pageContentView.currentIndex) else -1

    val secondVisiblePageIndex: Int
        get() = if (doublePageMode) pageSpreadPolicy.secondPageOf(pageContentView.currentIndex) else pageContentView.currentIndex

    override val pageSizePolicy: DoublePageSizePolicy.Presets?
        get() = DoublePageSizePolicy.Presets.SMALLER_FIT

    override val doublePageEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate may already have finished the activity; skip reader setup then.
        if (isFinishing) {
            return
        }
        addInitTask(ReaderInitTask(this, 0))
        dataSourceHolder().setDataSource(ImagePageSource::class.java, dataSourceProvider())
    }

    /**
     * Only the current page index is saved.
     */
    override fun getSavedState(): Bundle {
        val dataSourceState = Bundle()
        dataSourceState.putInt(KEY_CURRENT_PAGE, currentPageIndex)
        return dataSourceState
    }

    override fun onPageShown() {
        super.onPageShown()
        loadCurrentPages()
    }

    override fun isPagingEnabled(): Boolean {
        return false
    }

    /**
     * A null or non-numeric location falls back to page 0.
     */
    override fun parseLocation(location: String?): Int {
        return location?.toIntOrNull() ?: DEFAULT_CURRENT_PAGE
    }

    override fun onPostCreateView() {
        super.onPostCreateView()
        setupReaderView()
        readerRootView().findViewById<View>(R.id.zoom_guide).visibility = View.GONE
        pageContentView.adapter = ReaderPageAdapter(this, 0)
    }

    override fun onDestroy() {
        var pageCache: LruCache<*, *>?

        if (dataSourceHolder().dataSource != null) {
            // Cached pages are evicted before super.onDestroy runs.
            pageCache = comicDataSourceOrThrow.pageCache
            if (pageCache != null) {
                pageCache.evictAll()
            }
        }

        getImageLoader()?.let { it.magnifier.value.shutdown() }
        super.onDestroy()
    }

    override fun getUnsupportedState(): Bundle {
        throw UnsupportedOperationException()
    }

    /**
     * Out-of-range indexes, such as -1 in single-page mode, give false without starting a load.
     */
    fun createPageLoadObservable(pageIndex: Int): Single<Boolean> {
        if (pageIndex >= 0 && pageIndex < pageCount) {
            return Single.create(ReaderActionHandler(this, pageIndex, 1))
        } else {
            return Single.just(false)
        }
    }

    /**
     * In double-page mode both pages of the spread holding pageIndex are queued; otherwise just
     * that page.
     */
    fun preloadPages(pageIndex: Int) {
        var pageIndexes: List<Int>

        if (doublePageMode) {
            pageIndexes = listOf(
                pageSpreadPolicy.firstPageOf(pageIndex),
                pageSpreadPolicy.secondPageOf(pageIndex)
            )
        } else {
            pageIndexes = listOf(pageIndex)
        }

        // Bounded by pageFurl.size rather than pageCount, so a spread page past the end is
        // dropped.
        pageIndexes = pageIndexes.filter { it >= 0 && it < comicDataSourceOrThrow.pageFurl.size }

        // The loop variable shadows the parameter; each queued task gets the current time.
        for (pageIndex in pageIndexes) {
            getImageLoader()!!.let { loader ->
                loader.magnifier.value.execute(
                    ImageDownloadTask(loader, pageIndex, Date())
                )
            }
        }
    }

    @SuppressLint("RxSubscribeOnError")
    open fun loadCurrentPages() {
        // Captured before the async load, so the pages loaded are the ones visible when this was
        // called.
        val firstPageNumber = firstVisiblePageIndex
        val secondPageNumber = secondVisiblePageIndex
        a_2.i(
            AutoDispose.autoDisposable(ScopeProvider.UNBOUND),
            a_2.m(createPageLoadObservable(secondPageNumber), "observeOn(...)"),
            "this.to(AutoDispose.autoDisposable(provider))"
        ).subscribe { isLoaded ->
            if (isLoaded) {
                // Only the second page's result gates these loads; preloading starts from the
                // second page's spread.
                loadPage(firstPageNumber)
                loadPage(secondPageNumber)
                preloadPages(secondPageNumber)
            }
        }
    }

    override fun isPageSupported(pageIndex: Int): Boolean {
        throw UnsupportedOperationException()
    }

    override fun reloadCurrentPage() {
        // Only the second page is reloaded; in single-page mode that is the current page.
        loadPage(secondVisiblePageIndex)
    }

    @SuppressLint("RxSubscribeOnError")
    fun loadPage(pageIndex: Int) {
        // If the data source is not ready, the empty Maybe completes, so PageLoadCompleteAction
        // still runs with no annotations.
        if (pageIndex >= 0 && pageIndex < pageCount) {
            val dataSource = getComicDataSource()
            (dataSource?.let { it.observeAnnotations(pageIndex.toString(), it.cleanup) } ?: Maybe.empty())
                .observeOn(ReaderSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(BookmarkAnnotationHandler(this), IgnoreErrorConsumer, PageLoadCompleteAction(this, pageIndex))
        }
    }

    override fun handleBackPress() {
        // In reverse direction back press never reaches super; it shows the touch guide at most
        // once, then clears the reminder so later presses do nothing.
        if (pageContentView.isReverseDirection) {
            if (ReaderPreferences.remindReversePageControlGuide) {
                ReaderPreferences.showPageControlGuide = true
                if (hasPageControlGuideTarget()) {
                    displayPageControlGuide(PageControlGuideView.Type.TOUCH)
                }
                // Cleared even when there was no guide target to show.
                ReaderPreferences.remindReversePageControlGuide = false
            }
        } else {
            super.handleBackPress()
        }
    }

    override fun showReversePagingHint() {
        if (isFinishing) {
            return
        }

        // Shown only on the first page in reverse direction, with horizontal reverse control and
        // REVERSE touch mode.
        if (currentPageIndex == 0 && pageContentView.isReverseDirection) {
            if (!commonSettings().isVerticalReversePageControlModeEnabled() && commonSettings().getReversePagingTouchMode() == CommonReaderSettings.PagingMoveMode.REVERSE) {
                VideoIntroDialog(this, 1).show()
            }
        }
    }

    override fun subscribeToRxBus(viewScopeProvider: LifecycleProvider) {
        super.subscribeToRxBus(viewScopeProvider)

        // Each subscription here is disposed through viewScopeProvider.
        a_2.g(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(0, 6, LocationEvent::class.java)
                .filter(PageListener(this, 4)), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(PageChangedHandler(this))
        a_2.g(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(0, 6, BookmarkSelection::class.java)
                .filter(LeftBookmarkFilter), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(ZoomActivityRef(this, 4))
        a_2.g(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(0, 6, BookIdHolder22::class.java)
                .filter(DispatchWrapper(this, 2)), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(ProxyTarget(this, 3))
        a_2.g(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(0, 6, LocationHolder::class.java)
                .filter(org.bouncycastle.jcajce.util.a_2(this, 2)), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(ActionDispatcher(this, 4))
        a_2.f(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(1, 2, ReaderMetrics::class.java), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(AutoNextEventHandler(this))

        // BookPosition events are filtered, moved to the main thread, then filtered again there
        // before the listener runs.
        a_2.g(AutoDispose.autoDisposable(viewScopeProvider),
            RxBus.observe(0, 6, BookPosition::class.java)
                .filter(AutoNextEventHandler(this))
                .p(ReaderSchedulers.mainThread())
                .filter(BookmarkAnnotationHandler(this)), "this.to(AutoDispose.autoDisposable(provider))")
            .subscribe(NoteChangeListener(this, 3))
    }

    companion object {
        private val KEY_CURRENT_PAGE = "current_page"
        private val DEFAULT_CURRENT_PAGE = 0

        /**
         * Loads pageNumber and hands the result to the bookmark consumer; an out-of-range page
         * yields false.
         */
        @JvmStatic
        fun showBookmarkPage(activity: ComicBookReaderActivity, bookmark: ReaderLayout.Bookmark, pageNumber: Int) {
            a_2.i(
                AutoDispose.autoDisposable(ScopeProvider.UNBOUND),
                a_2.m(activity.createPageLoadObservable(pageNumber), "observeOn(...)"),
                "this.to(AutoDispose.autoDisposable(provider))"
            ).subscribe(BookmarkUpdateConsumer(activity, bookmark))
        }
    }
}
