package com.jalvinor.books.viewer.reader.pagebased.comic

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.LruCache
import android.view.View
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import app.callbacks.DispatchWrapper
import app.callbacks.ReadingNoteListFragment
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
import com.jalvinor.books.viewer.reader.pagecontent.DoublePageSizePolicy
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import app.reader.BaseReaderActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import scope.LifecycleProvider
import comic.ComicImageDownloader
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
import app.storage.ReaderPageAdapter
import app.storage.PageLoadingListener
import app.reader.ui.VideoIntroDialog
import java.util.Date

open class ComicBookReaderActivity : BaseReaderActivity(), PageLoadingListener {
    private var imageLoader: ComicImageDownloader? = null
    private var comicDataSource: LocationAnnotationSource? = null

    /**
     * Throws if the holder has no data source or it is not an ImagePageSource.
     */
    val comicDataSourceOrThrow: ImagePageSource
        get() = readerViewModel.bookData as ImagePageSource

    override val screenName: String
        get() = "comic_reader"

    override val defaultFragmentClass: Class<*>?
        get() = ReadingNoteListFragment::class.java

    override val layoutResId: Int
        get() = R.layout.activity_book_comic_reader

    override val menuRes: Int
        get() = R.layout.comic_typo_settings

    override val readerLayoutRes: Int
        get() = R.layout.page_based_reader_settings

    override val pageLoader: PageContentProvider
        get() = comicDataSourceOrThrow

    /**
     * Created once, only when the reader is ready and the activity is not finishing; until then
     * this returns null.
     */
    override val syncController: LocationAnnotationSource?
        get() = getComicDataSource()

    fun getComicDataSource(): LocationAnnotationSource? {
        if (comicDataSource == null && isReaderReady && !isFinishing()) {
            comicDataSource = LocationAnnotationSource(book, comicDataSourceOrThrow)
        }
        return comicDataSource
    }

    fun getPageImageLoader(): ComicImageDownloader? = getImageLoader()

    fun getImageLoader(): ComicImageDownloader? {
        // Never created while finishing, so onDestroy shuts down only a loader that already
        // exists. savedPath must be non-null here.
        if (imageLoader == null && !isFinishing()) {
            val book = book
            imageLoader = ComicImageDownloader(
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

    override val doublePageSizePolicy: DoublePageSizePolicy.Presets
        get() = DoublePageSizePolicy.Presets.SMALLER_FIT

    override val isDoublePageSupported: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate may already have finished the activity; skip reader setup then.
        if (isFinishing) {
            return
        }
        // Once the pages are loaded, the bookmarks of the pages shown are looked up.
        addPendingCallback { loadCurrentPages() }
        readerViewModel.loadBook(ImagePageSource::class.java, bookId)
    }

    /**
     * Only the current page index is saved.
     */
    override fun settingsArguments(): Bundle {
        val dataSourceState = Bundle()
        dataSourceState.putInt(KEY_CURRENT_PAGE, currentPageIndex)
        return dataSourceState
    }

    override fun onPageShown() {
        super.onPageShown()
        loadCurrentPages()
    }

    fun isPagingEnabled(): Boolean {
        return false
    }

    /**
     * A null or non-numeric location falls back to page 0.
     */
    override fun parseLocation(location: String?): Int {
        return location?.toIntOrNull() ?: DEFAULT_CURRENT_PAGE
    }

    override fun setupViews() {
        super.setupViews()
        findViewById<View>(R.id.zoom_guide)?.visibility = View.GONE
        pageContentView.adapter = ReaderPageAdapter(this, 0)
    }

    override fun onDestroy() {
        var pageCache: LruCache<*, *>?

        if (readerViewModel.bookData != null) {
            // Cached pages are evicted before super.onDestroy runs.
            pageCache = comicDataSourceOrThrow.pageCache
            if (pageCache != null) {
                pageCache.evictAll()
            }
        }

        getImageLoader()?.let { it.magnifier.value.shutdown() }
        super.onDestroy()
    }

    override fun tocArguments(): Bundle {
        throw UnsupportedOperationException()
    }

    /**
     * Out-of-range indexes, such as -1 in single-page mode, give false without starting a load.
     */
    fun createPageLoadObservable(pageIndex: Int): Single<Boolean> {
        if (pageIndex >= 0 && pageIndex < pageCount) {
            // Emits whether the page holds a bookmark: true when one is found, false when the
            // lookup completes empty (also when there is no annotation source yet).
            return Single.create { emitter ->
                val source = getComicDataSource()
                val maybe = source?.observeAnnotations(pageIndex.toString(), source.cleanup) ?: Maybe.empty()
                emitter.setDisposable(
                    maybe.to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe({ emitter.onSuccess(true) }, { emitter.onError(it) }, { emitter.onSuccess(false) })
                )
            }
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
        // Only pages of the book's image set that are not on disk yet are downloaded; a comic
        // without an image set (an imported one) has none.
        pageIndexes = pageIndexes.filter { getImageLoader()!!.loadedPages.getOrNull(it) == false }

        // The loop variable shadows the parameter; each queued task gets the current time.
        for (pageIndex in pageIndexes) {
            getImageLoader()!!.let { loader ->
                loader.magnifier.value.execute(
                    ImageDownloadTask(loader, pageIndex, Date())
                )
            }
        }
    }

    /**
     * Shows the bookmarks of the pages shown. When the second page holds a bookmark its spread is
     * loaded here; other pages are loaded when their views find no image (PageLoadingView).
     */
    @SuppressLint("RxSubscribeOnError")
    open fun loadCurrentPages() {
        updateBookmarks()
        // Captured before the async load, so the pages loaded are the ones visible when this was
        // called.
        val firstPageNumber = firstVisiblePageIndex
        val secondPageNumber = secondVisiblePageIndex
        createPageLoadObservable(secondPageNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ isLoaded ->
                if (isLoaded) {
                    // Only the second page's result gates these loads; preloading starts from the
                    // second page's spread.
                    loadPage(firstPageNumber)
                    loadPage(secondPageNumber)
                    preloadPages(secondPageNumber)
                }
            }, IgnoreErrorConsumer)
    }

    /** The pages of the spread shown: the left one is -1 in single-page mode. */
    fun getLeftPageNumber(): Int = firstVisiblePageIndex

    fun getRightPageNumber(): Int = secondVisiblePageIndex

    /** Shows the bookmark marks of the pages shown, and the menu's bookmark state (right page). */
    open fun updateBookmarks() {
        if (doublePageMode) {
            showBookmarkPage(this, ReaderLayout.Bookmark.LEFT, firstVisiblePageIndex)
        }
        showBookmarkPage(this, ReaderLayout.Bookmark.RIGHT, secondVisiblePageIndex)
        createPageLoadObservable(secondVisiblePageIndex)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ updateMenuIcon(it) }, IgnoreErrorConsumer)
    }

    override fun toggleBookmark() {
        toggleBookmark(secondVisiblePageIndex)
    }

    /** Removes the page's bookmark, or adds one when it has none. */
    @SuppressLint("RxSubscribeOnError")
    fun toggleBookmark(pageIndex: Int) {
        val source = getComicDataSource() ?: return
        if (pageIndex < 0 || pageIndex >= pageCount) return
        source.observeAnnotations(pageIndex.toString(), source.cleanup)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ source.markAsDeleted(it) }, IgnoreErrorConsumer, { source.addBookmark(pageIndex.toString(), null) })
    }

    /**
     * Shows the view's page (a spread in double-page mode) again, e.g. after a failed load: the
     * page views are rendered anew (which requests their images again) and the bookmarks of the
     * visible pages are refreshed.
     */
    fun showPage(viewIndex: Int) {
        val view = pageView()
        if (view.currentIndex != viewIndex) {
            view.currentIndex = viewIndex
        }
        view.invalidatePages()
        loadCurrentPages()
    }

    fun isPageSupported(pageIndex: Int): Boolean {
        throw UnsupportedOperationException()
    }

    fun reloadCurrentPage() {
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
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(BookmarkAnnotationHandler(this), IgnoreErrorConsumer, PageLoadCompleteAction(this, pageIndex))
        }
    }

    @Deprecated("Back presses reach the activity through the dispatcher")
    override fun onBackPressed() {
        // In reverse direction the first back press shows the touch guide instead, once: it clears
        // the reminder, so later presses leave the reader.
        if (pageContentView.isReverseDirection && ReaderPreferences.remindReversePageControlGuide) {
            ReaderPreferences.showPageControlGuide = true
            showPageControlGuide(PageControlGuideView.Type.TOUCH)
            // Cleared even when there was no guide target to show.
            ReaderPreferences.remindReversePageControlGuide = false
        } else {
            super.onBackPressed()
        }
    }

    override fun showReversePagingHint() {
        if (isFinishing) {
            return
        }

        // Shown only on the first page in reverse direction, with horizontal reverse control and
        // REVERSE touch mode.
        if (currentPageIndex == 0 && pageContentView.isReverseDirection) {
            if (!settings.isVerticalReversePageControlModeEnabled && settings.reversePagingTouchMode == CommonReaderSettings.PagingMoveMode.REVERSE) {
                VideoIntroDialog(this, 1).show()
            }
        }
    }

    override fun subscribeToRxBus(viewScopeProvider: LifecycleProvider) {
        super.subscribeToRxBus(viewScopeProvider)

        // Each subscription here is disposed through viewScopeProvider.
        // A bookmark added or removed on a comic page (its location is the page index).
        RxBus.observe(0, 6, LocationEvent::class.java)
            .filter { it.location is Int }
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe(PageChangedHandler(this))
        // A tap on the left page's bookmark mark.
        RxBus.observe(0, 6, BookmarkSelection::class.java)
            .filter(LeftBookmarkFilter)
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe { toggleBookmark(firstVisiblePageIndex) }
        // This book's pages changed: they are drawn again.
        RxBus.observe(0, 6, BookIdHolder22::class.java)
            .filter(DispatchWrapper(this, 2))
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe { pageView().invalidatePages() }
        // A reading note picked in the list: its page is shown.
        RxBus.observe(0, 6, LocationHolder::class.java)
            .filter { it.location is Int }
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe {
                hideToolbarWithMode(this, 3)
                onRefresh()
                pushHistory()
                currentPageIndex = it.location as Int
            }
        RxBus.observe(1, 2, ReaderMetrics::class.java)
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe(AutoNextEventHandler(this))

        // A page image of this book arrived: the view of its page (or spread) is drawn with it.
        RxBus.observe(0, 6, BookPosition::class.java)
            .filter(AutoNextEventHandler(this))
            .observeOn(AndroidSchedulers.mainThread())
            .filter(BookmarkAnnotationHandler(this))
            .to(AutoDispose.autoDisposable(viewScopeProvider))
            .subscribe { position ->
                // In double-page mode two pages share one view: with singlePageOnFirst page 0
                // stands alone and page 3 maps to (3 + 1) / 2 = 2.
                val viewIndex = if (doublePageMode) {
                    (position.page + if (pageSpreadPolicy.offsetFirst) 1 else 0) / 2
                } else {
                    position.page
                }
                pageView().pageViews[viewIndex]?.renderPage(
                    if (doublePageMode) pageSpreadPolicy else comicDataSourceOrThrow,
                    viewIndex
                )
            }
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
            activity.createPageLoadObservable(pageNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(BookmarkUpdateConsumer(activity, bookmark), IgnoreErrorConsumer)
        }
    }
}
