/*
 * An abstract Android reader activity that shows paged book content through a
 * PageContentReaderView, built out once the book is loaded through a pending callback. In two-page
 * mode the view counts spreads, not pages, so currentPageIndex converts between book page indices
 * and view indices, and every navigation path (page navigator, history, page controller, settings
 * events) goes through it. Taps are tried in order against bookmark marks, page links, edge paging
 * zones and finally the toolbar. Anything that changes the page mapping must read currentPageIndex
 * first, change the mode or spread offset, refresh the adapter, then write the index back.
 * Subclasses supply the page loader, the double-page size policy and location parsing.
 */
package app.reader

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.SeekBar
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.isLandscape
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.HistoryStack
import app.reader.ui.KeepScrollOffsetChangedEvent
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.PagingKeyHandler
import app.reader.ui.SinglePageModeChangedEvent
import app.callbacks.TypoSettingsFragment
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ReaderPageNavigator
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.BitmapLoader
import com.jalvinor.books.viewer.reader.pagecontent.DoublePageSizePolicy.Presets as DoublePagePresets
import com.jalvinor.books.viewer.reader.pagecontent.FitPolicy.Presets
import com.jalvinor.books.viewer.reader.pagecontent.LinkInfo
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.pagecontent.PageContentReaderView
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator
import com.jalvinor.books.viewer.reader.pagecontent.SpreadProvider
import io.reactivex.rxjava3.core.Single
import kotlin.math.roundToInt
import scope.LifecycleProvider

abstract class PageContentReaderActivity : BaseReaderActivity(), BitmapLoader {

  /**
   * Assigned only in setupViews; reading it earlier throws, which is why paths that can run before
   * setup check hasReaderView first.
   */
  lateinit var readerView: PageContentReaderView
  /**
   * When true, the view's index counts spreads; it is set in the pending setup callback and in
   * updateDoublePageMode.
   */
  var doublePageMode: Boolean = false
  /**
   * Set by the first onLastPageReached call; later calls take the end-of-book path instead.
   */
  var lastPageReached: Boolean = false

  /**
   * Holds page indices boxed as Any; pushHistory pushes Ints and goBack casts them back.
   */
  val history: HistoryStack<Any> = HistoryStack()
  /**
   * Built with false as its third argument; it backs the page-to-spread mapping, spread sizes and
   * counts, and its offsetFirst is rewritten when the single-page-first setting changes.
   */
  val pageSpreadPolicy: SpreadProvider by lazy {
    SpreadProvider(pageLoader, doublePageSizePolicy, false)
  }

  /**
   * Built with true as its third argument, and only when its value is first read.
   */
  val spreadPolicyLazy: Lazy<SpreadProvider> = lazy {
    SpreadProvider(pageLoader, doublePageSizePolicy, true)
  }

  override val layoutResId: Int get() = 2131558728
  override val alternateLayoutResId: Int get() = 2131558727
  override val contentLayoutResId: Int get() = layoutResId
  open val showsScrollModeButton: Boolean = true

  /**
   * Checks the lateinit field through its property reference, so reading it never throws.
   */
  fun hasReaderView(): Boolean = ::readerView.isInitialized

  /** The reader view under the names the readers use. */
  val pageContentView: PageContentReaderView get() = readerView
  val pagerView: PageContentReaderView get() = readerView

  fun pageView(): PageContentReaderView = readerView

  fun getPageView(): PageContentReaderView = readerView
  abstract val pageLoader: PageContentProvider
  abstract val doublePageSizePolicy: DoublePagePresets

  /** Whether the book may be shown as spreads of two pages. */
  open val isDoublePageSupported: Boolean get() = true

  /** Whether the pages are counted (a continuous strip is not). */
  open val isPaginated: Boolean get() = true

  /** The location of the page shown, as stored in bookmarks and reading progress. */
  open val currentPageTag: String? get() = if (hasReaderView()) currentPageIndex.toString() else null

  /** Goes to the entry of the table of contents; false when there is none. */
  open fun onTocItemClick(position: Int): Boolean = false

  /** Says, once the book is shown, in which direction it pages when that is not the usual one. */
  open fun showReversePagingHint() {}

  /** Runs once the book is shown (not for readers of flexible page sizes). */
  open fun onBookReady() {
    showReversePagingHint()
  }

  /**
   * The key handler is built around this activity with 0 as its second argument.
   */
  override fun createPagingKeyHandler(): PagingKeyHandler = ReaderKeyListener(this, 0)

  override fun openReaderMenu() {
    openOverlayFragment(TypoSettingsFragment::class.java, settingsArguments(), true)
  }

  override fun refreshReader() {
    if (hasReaderView()) {
      readerView.adapter.notifyDataSetChanged()
    }
  }

  override fun toggleBookmark() {}

  // The reader kind and its paging mode, as the reader's analytics tell them.
  override val readerTypeId: Int get() = if (book.format == "pdf") 1 else 0

  override val readerModeId: Int get() = if (isPageBasedScrollMode) 1 else 0

  /** The page controller of the base reader: the page view's pages, seen through this reader. */
  override val pageController: ReaderController = object : ReaderController {
    override val isPaginated: Boolean get() = this@PageContentReaderActivity.isPaginated
    override val isScrollMode: Boolean get() = hasReaderView() && readerView.scrollMode
    override val isTwoPageMode: Boolean get() = doublePageMode

    override fun getHistoryStack(): HistoryStack<*> = history
    // Returns page 0 when the view does not exist yet, instead of throwing.
    override fun getCurrentPage(): Int = if (hasReaderView()) currentPageIndex else 0
    override fun getPageCount(): Int = this@PageContentReaderActivity.pageCount
    override fun getProgressPercent(): Int = progressPercent
    override fun getCurrentLocation(): String? = currentPageTag
    override fun resolveLocationPage(location: String): Single<Int> = resolveLocation(location)
    // Goes through the currentPageIndex setter, so in two-page mode the page is turned into its
    // spread index.
    override fun goToPage(page: Int) {
      currentPageIndex = page
    }

    // These read readerView unguarded, so they must not be called before setupViews.
    override fun previousPage() = readerView.moveToPrevious()
    override fun nextPage() = readerView.moveToNext()
    override fun goBack() = this@PageContentReaderActivity.goBack()
    override fun pushHistory() = this@PageContentReaderActivity.pushHistory()
    override fun goToTocEntry(entryIndex: Int): Boolean = onTocItemClick(entryIndex)
  }
  /**
   * Spreads always fit the whole page; a single page fits the width in landscape and the whole
   * page otherwise.
   */
  open val fitPolicy: ScaleCalculator
    get() = if (doublePageMode) Presets.PAGE else {
      if (isLandscape()) Presets.WIDTH else Presets.PAGE
    }

  open val isFlexibleContentSize: Boolean get() = false

  open val isLinkTapEnabled: Boolean get() = false

  open val isPageBasedScrollMode: Boolean get() = settings.isPageBasedScrollModeEnabled

  val isRightToLeftPaging: Boolean get() = book.isManga || settings.isPageDirectionRTL

  /**
   * Maps view index to page index. With offsetFirst, spread 0 is page 0 alone and spread k starts
   * at page 2k-1: view 3 gives 5, and view 0 gives -1, raised to 0. Without it, view 3 gives 6.
   * The result is always the first page of the spread.
   */
  final override var currentPageIndex: Int
    get() = if (doublePageMode) {
      (readerView.currentIndex * 2).let {
        if (pageSpreadPolicy.offsetFirst) it - 1 else it
      }.coerceAtLeast(0)
    } else readerView.currentIndex
    set(value) {
      // The reverse mapping: with offsetFirst, page 4 becomes (4+1)/2 = 2 and page 3 also gives 2;
      // without it, page 5 becomes 2. Integer division makes both pages of a spread land on the
      // same view index.
      var index = value
      if (doublePageMode) {
        if (pageSpreadPolicy.offsetFirst) {
          index++
        }
        index /= 2
      }
      readerView.currentIndex = index
    }

  /**
   * In scroll mode the base activity's cutout mode is kept; paged display never draws into the
   * display cutout.
   */
  override val displayCutoutMode: Int
    get() = if (hasReaderView() && readerView.scrollMode) {
      super.displayCutoutMode
    } else {
      WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
    }

  final override val pageCount: Int
    get() = pageLoader.pageCount

  /**
   * Adds one page when the page count is even, spreads are on and the first page stands alone: 10
   * pages give 11, 9 pages stay 9.
   */
  override val pageCount2: Int
    get() = pageCount + if (pageCount % 2 == 0 && doublePageMode && pageSpreadPolicy.offsetFirst) 1 else 0

  /**
   * Integer percent of pages read, 0 for an empty book so it never divides by zero. With 10 pages,
   * page index 4 gives 5*100/10 = 50. In two-page mode index 8 gives 9, which equals count-1 and
   * is raised to 10, so the last spread reads 100.
   */
  final override val progressPercent: Int
    get() = pageCount.let { count ->
      if (count == 0) 0 else {
        (currentPageIndex + 1)
            .let {
              if (doublePageMode && it == (count - 1)) it + 1 else it
            }.times(100) / count
      }
    }

  /**
   * Five density-independent pixels, rounded to whole pixels.
   */
  open val pageGapPixels: Int get() = ViewUtils2.dipToPixels(this, 5).roundToInt()

  final override val verticalScroll: Boolean get() = readerView.scrollMode

  final override val isDoublePageSpread: Boolean get() = doublePageMode

  final override val scale: Float get() = readerView.scale

  /**
   * Configures the page view from settings before storing it in readerView, so hasReaderView stays
   * false until the view is fully set up.
   */
  override fun setupViews() {
    super.setupViews()
    val view = findViewById<PageContentReaderView>(2131363594)
    view.setPageGapPixels(pageGapPixels)
    view.setListener(this)
    view.setFlingDistanceThreshold(120)
    view.setFlingVelocityThreshold(1000)
    view.setDoubleTapScalingEnabled(settings.isDoubleTapScalingEnabled)
    view.setFlexibleContentSize(isFlexibleContentSize)
    // Returning false reports the interaction but leaves the touch to the view's own gesture
    // handling.
    view.setOnTouchListener { _, _ ->
      onUserInteraction()
      false
    }
    readerView = view
    val readerToolbar = toolbar
    if (showsScrollModeButton) {
      // Toggling scroll mode can also change whether spreads apply; updateDoublePageMode already
      // calls updateViewSettings, so only one of the two branches runs.
      readerToolbar.setupScrollModeButton(isPageBasedScrollMode) {
        settings.isPageBasedScrollModeEnabled = !settings.isPageBasedScrollModeEnabled
        val useDoublePage = shouldUseDoublePage()
        if (doublePageMode != useDoublePage) {
          updateDoublePageMode(useDoublePage)
        } else {
          updateViewSettings()
        }
      }
    }
  }

  final override fun showLastPage() {
    super.showLastPage()
    // Prepares the last page only near the end: with 20 pages, from view index 17 on.
    if (readerView.currentIndex >= pageLoader.pageCount - 3) {
      readerView.prepareLastPage()
    }
  }

  final override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Only after the book is loaded and the view exists. A rotation can switch between single
    // pages and spreads; otherwise the adapter is refreshed so pages are laid out again for the
    // new size.
    if (isBookLoaded() && hasReaderView()) {
      val useDoublePage = shouldUseDoublePage()
      if (doublePageMode != useDoublePage) {
        updateDoublePageMode(useDoublePage)
      } else {
        readerView.adapter.notifyDataSetChanged()
      }
    }

    // The options menu is rebuilt on every configuration change, even before the book is loaded.
    invalidateOptionsMenu()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A finishing activity registers no setup callback.
    if (isFinishing) return

    // The page history is restored by the base reader once the book is loaded.
    // Deferred until the book is ready, since these steps read page counts and the reader view.
    addPendingCallback {
      setupViews()
      // Set directly, without restoring a page index, and before the two calls below, which both
      // read it.
      doublePageMode = shouldUseDoublePage()
      updateViewSettings()
      updatePageIndicator()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return super.onCreateOptionsMenu(menu)
        .also {
          // Hides range selection after the base menu has been inflated.
          menu.findItem(R.id.action_select_range).isVisible = false
        }
  }

  override fun onDestroy() {
    // Resets every cached page view, then empties both caches before the base teardown runs.
    if (hasReaderView()) {
      val view = readerView
      var i = 0
      while (i < view.pageViews.size()) {
        view.pageViews.valueAt(i).reset()
        i++
      }
      view.pageViews.clear()
      view.viewCache.clear()
    }
    super.onDestroy()
  }

  override fun onScrollChanged() {
    // Hides a visible toolbar as soon as the user scrolls in scroll mode.
    if (readerView.scrollMode && !isToolbarHidden) {
      hideToolbarWithMode(this, 3)
    }

    lastPageView?.logImpressions()
  }

  final override fun onStartTrackingTouch(seekBar: SeekBar) {
    super.onStartTrackingTouch(seekBar)
    // Stops any running scroll or fling so it does not move the page while the seek bar is
    // dragged.
    readerView.stopScrolling()
  }

  final override fun onStopTrackingTouch(seekBar: SeekBar) {
    super.onStopTrackingTouch(seekBar)
    // The seek bar's progress is a view index, pages or spreads, matching the maximum set in
    // updatePageIndicator.
    readerView.currentIndex = seekBar.progress
  }

  override fun subscribeToRxBus(scopeProvider: LifecycleProvider) {
    super.subscribeToRxBus(scopeProvider)
    // The common reader events are taken by the base reader; these are the page readers' own.
    RxBus.observe<SinglePageModeChangedEvent>()
        .autoDispose(scopeProvider)
        .subscribe {
          // The page is read before offsetFirst changes, since the mapping depends on it. Page 3
          // is view 2 with a lone first page and view 1 without; writing it back after the refresh
          // keeps the same page shown.
          val pageIndex = currentPageIndex
          pageSpreadPolicy.offsetFirst = settings.isPageBasedSinglePageModeOnFirst
          updatePageIndicator()
          if (doublePageMode) {
            readerView.adapter.notifyDataSetChanged()
            currentPageIndex = pageIndex
          }
        }
    RxBus.observe<KeepScrollOffsetChangedEvent>()
        .autoDispose(scopeProvider)
        .subscribe { updateViewSettings() }
    // The settings screen's double-tap zoom row (PageBasedReaderSettingsPanel) reaches the page view.
    RxBus.observe<ReaderSettingsChangedEvent>()
        .autoDispose(scopeProvider)
        .subscribe { if (hasReaderView()) readerView.setDoubleTapScalingEnabled(settings.isDoubleTapScalingEnabled) }
  }

  override fun onReaderPrepared() {
    super.onReaderPrepared()
    // Marks the reader ready; readers with flexible page sizes do not get onBookReady here.
    isReaderReady = true
    if (!isFlexibleContentSize) {
      onBookReady()
    }
  }

  fun onTap(e: MotionEvent): Boolean {
    // A tap on a bookmark mark is taken by the reader layout.
    if (readerLayout.hitBookmark(e.x.toInt(), e.y.toInt())) {
      return true
    }

    if (isLinkTapEnabled) {
      // Links are checked only when the page view at the current position is in the cache.
      if (readerView.pageViews.get(readerView.currentPosition) != null) {
        val renderSize = readerView.renderSize
        val renderScale = if (renderSize != null) {
          val pageSize = if (doublePageMode) {
            // The spread index is the view index; renderScale becomes the ratio of rendered
            // width to the source page or spread width, or Float.MIN_VALUE when either size is
            // unknown, which shrinks every link rect so no tap hits.
            pageSpreadPolicy.getSpreadSize(readerView.currentIndex)
          } else {
            pageLoader.getPageSize(currentPageIndex)
          }
          if (pageSize != null) {
            renderSize.width / pageSize.width
          } else {
            Float.MIN_VALUE
          }
        } else {
          Float.MIN_VALUE
        }
        // The view's zoom is applied after the render scale, so link rects follow the page as it
        // is drawn.
        val pageViewScale = readerView.scale

        var tiles: List<LinkInfo> = ArrayList()
        val pageSize = pageLoader.getPageSize(currentPageIndex)
        // In scroll mode the links of each visible page are stacked below or above the current
        // page. Each page is shifted by the current page's height plus 5 for every page of
        // distance: with height 1000, the page two after the current one moves down by 2010.
        if (readerView.scrollMode && pageSize != null) {
          val visibleIndices = readerView.visibleChildIndexList
          tiles = visibleIndices
              .flatMap {
                val relativePosition = it - currentPageIndex
                val page = pageLoader.getPage(it)
                page?.linkList?.map { tile ->
                  LinkInfo(
                      tile.action,
                      tile.target,
                      RectF(tile.boundingRect).apply {
                        offset(0f, ((pageSize.height + 5) * relativePosition).toFloat())
                      },
                  )
                } ?: emptyList()
              }
        } else {
          (if (doublePageMode) {
            pageSpreadPolicy.getSpread(readerView.currentIndex)
          } else {
            pageLoader.getPage(currentPageIndex)
          })?.also {
            tiles = it.linkList
          }
        }

        for (tile in tiles) {
          val uri = tile.target
          // Moves each link rect from source units to screen: render scale, then zoom, then scroll
          // offset. With renderScale 0.5, zoom 2 and scroll x -30, a left edge at 100 ends at 70.
          val rect = tile.boundingRect.let {
            RectF(
                it.left * renderScale,
                it.top * renderScale,
                it.right * renderScale,
                it.bottom * renderScale
            )
          }.let {
            RectF(
                it.left * pageViewScale,
                it.top * pageViewScale,
                it.right * pageViewScale,
                it.bottom * pageViewScale
            )
          }.apply {
            offset(readerView.scrollOffset.x, readerView.scrollOffset.y)
          }

          // The first link containing the tap opens its target and consumes the tap.
          if (rect.contains(e.x, e.y)) {
            handleUri(uri)
            return true
          }
        }
      }
    }

    // Both the touch mode and the vertical-zone flag come from the reverse-direction settings when
    // the view pages in reverse.
    val pageType =
      if (readerView.reverseDirection) settings.reversePagingTouchMode else settings.pagingTouchMode
    val verticalReversePageControl =
      if (readerView.reverseDirection) settings.isVerticalReversePageControlModeEnabled else settings.isVerticalPageControlModeEnabled
    // Edge zones only apply in paged mode. In vertical control, a view 1200 tall goes back for y
    // below 400 and forward above 800. Horizontally, a width of 1000 makes x below 250 the left
    // zone and above 750 the right zone. In the NORMAL mode the left zone goes back, and in the
    // REVERSE mode the right zone does. A tap in the middle falls through to the toolbar.
    if (!readerView.scrollMode) {
      if (verticalReversePageControl) {
        if (e.y < readerView.height / 3f) {
          readerView.moveToPrevious()
          return true
        } else if (e.y > readerView.height.toFloat() * 2f / 3) {
          readerView.moveToNext()
          return true
        }
      } else {
        if (e.x < readerView.width / 4f) {
          if (pageType == PagingMoveMode.NORMAL) {
            initReader()
          } else {
            onReaderStarted()
          }
          return true
        } else if (e.x > readerView.width.toFloat() * 3f / 4) {
          if (pageType == PagingMoveMode.REVERSE) {
            initReader()
          } else {
            onReaderStarted()
          }
          return true
        }
      }
    }

    // A tap that reached the toolbar toggle still returns false.
    toggleToolbar()
    return false
  }

  /**
   * Navigation goes through the currentPageIndex setter, so targets are mapped to spreads.
   */
  final override fun createPageNavigator(): ReaderPageNavigator =
    ReaderPageNavigator { currentPageIndex = it }

  final override fun onReaderBack() {
    throw UnsupportedOperationException()
  }

  override fun settingsArguments(): Bundle = Bundle()

  override fun tocArguments(): Bundle = Bundle()

  final override fun onReaderStarted() {
    readerView.moveToNext()
  }

  override fun onReaderPaused() {}

  /**
   * Single.just receives a value that is already computed, so parseLocation runs at call time and
   * anything it throws is thrown there, not emitted as a Single error.
   */
  final override fun resolveLocation(locationString: String): Single<Int> =
    Single.just(parseLocation(locationString))

  abstract fun parseLocation(location: String?): Int

  final override fun goToPreviousPage() {
    initReader()
  }

  /**
   * Steps back one view only while the last-page view is showing.
   */
  final override fun hideLastPageView() {
    if (isLastPageShowing()) {
      initReader()
    }
  }

  final override fun goBack() {
    if (history.isNotEmpty()) {
      // Nothing happens when the history is empty; the popped Int is mapped through the setter.
      currentPageIndex = history.pop() as Int
    }
  }

  final override fun initReader() {
    readerView.moveToPrevious()
  }

  final override fun isPageBased(): Boolean = true

  /**
   * Page turns are unavailable in scroll mode, whatever the base activity allows.
   */
  final override fun isPageTurnAvailable(): Boolean =
    super.isPageTurnAvailable() && !settings.isPageBasedScrollModeEnabled

  final override val currentPageInfo: PageRange?
    get() = if (hasReaderView()) getPageInfo(readerView.currentIndex) else null

  override fun onPageShown() {
    // The toolbar shows the view index, which counts spreads in two-page mode.
    toolbar.setPageProgress(readerView.currentIndex)

    // Loads the last-page data half a second after the page is shown.
    readerView.postDelayed({
      loadLastPageData()
    }, 500L)

    seriesNavigationBar?.let {
      if (readerView.currentIndex > 0) {
        it.enableFirstPageButton()
      } else {
        it.disableFirstPageButton()
      }
    }

    // In paged mode, when auto-next is on, the last page is showing and a next book exists, the
    // last-page view is removed. When auto-next is off, the last page is prepared two views before
    // the end: with an adapter count of 12, at index 10.
    if (!readerView.scrollMode) {
      if (settings.isAutoNextBookEnabled && isLastPageShowing() && seriesState.nextBook != null) {
        lastPageView?.removeFromParent()
      } else if (!settings.isAutoNextBookEnabled && !isLastPageShowing() &&
          readerView.currentIndex + 2 == readerView.adapter.count
      ) {
        readerView.prepareLastPage()
      }
    }
  }

  final override fun getHistoryStack(): HistoryStack<Any> = history

  /** Set when the last page was reached in scroll mode; the next arrival moves on. */
  var isPendingResume: Boolean = false

  /**
   * The first arrival posts the reach event, sets the flag and, in scroll mode, shows the
   * next-book toast. Later arrivals post the swipe event; in paged mode they end the book at once,
   * while in scroll mode the first one only sets isPendingResume and the next one ends it.
   */
  fun onLastPageReached() {
    if (lastPageReached) {
      RxBus.post(AnalyticsEvents.LogViewerSwipeLastPage(book))
      if (readerView.scrollMode || !lastPageReached) {
        if (isPendingResume) {
          handleEndOfBook()
        } else {
          isPendingResume = true
        }
      } else {
        handleEndOfBook()
      }
    } else {
      RxBus.post(AnalyticsEvents.LogViewerReachLastPage(book))
      lastPageReached = true
      if (readerView.scrollMode) {
        showAutoNextBookToast()
      }
    }
  }

  fun updateDoublePageMode(doublePageMode: Boolean) {
    // The page is read before the flag flips, because the getter depends on it. Page 5 is view 5
    // on single pages and view 2 on spreads without a lone first page; writing it back after the
    // refresh keeps page 5 shown.
    val pageIndex = currentPageIndex
    this.doublePageMode = doublePageMode
    readerView.adapter.notifyDataSetChanged()
    updateViewSettings()
    updatePageIndicator()
    currentPageIndex = pageIndex
  }

  final override fun pushHistory() {
    history.push(currentPageIndex)
  }

  /**
   * Captures the reader view at the current scale, with 1 as the last argument.
   */
  final override fun captureBitmap(): Bitmap = ViewUtils2.captureToBitmap(readerView, scale, 1)

  final override fun navigateToSeriesBook(
    bookId: String?,
    type: Book.SeriesBookSearchType,
    option2: Boolean,
    seriesBookFrom: Book.SeriesBookFrom
  ) {
    // Requires the reader view to be set up.
    readerView
    super.navigateToSeriesBook(bookId, type, option2, seriesBookFrom)
  }

  override fun getPageInfo(pageNumber: Int): PageRange {
    return if (doublePageMode) {
      // Spread 3 starts at display page 7, and the total is pageCount2.
      PageRange(pageNumber.times(2) + 1, pageCount2)
    } else {
      super.getPageInfo(pageNumber)
    }
  }

  fun updateViewSettings() {
    val isKeepScrollMode = isPageBasedScrollMode
    // Reversed paging only applies in paged mode. The sliding effect needs its setting on and
    // keep-scroll-offset off.
    readerView.applyPagingMode(
        isKeepScrollMode,
        !isKeepScrollMode && isRightToLeftPaging,
        settings.isPageBasedSlidingEffectEnabled && !settings.isKeepScrollOffsetEnabled,
    )
    readerView.keepScrollOffsetEnabled = settings.isKeepScrollOffsetEnabled
    seriesNavigationBar?.updateFirstPageIcon(
        isRightToLeftPaging,
        isKeepScrollMode,
    )
    // Set after applyPagingMode, since displayCutoutMode reads the view's scroll mode.
    window.attributes.layoutInDisplayCutoutMode = displayCutoutMode
  }

  fun shouldUseDoublePage(): Boolean {
    // Spreads need support from the reader, paged mode and the setting for the current
    // orientation.
    return isDoublePageSupported && !isPageBasedScrollMode && settings.let {
      if (isLandscape()) it.isDoublePageEnabledInLandscapeMode() else it.isDoublePageEnabledInPortraitMode()
    }
  }

  fun updatePageIndicator() {
    // The highest view index: 10 pages on single pages give 9, and spreads use the spread count
    // minus one.
    val pageMax = (if (doublePageMode) pageSpreadPolicy.getSpreadCount() else pageCount) - 1

    toolbar.setPageMax(pageMax, false)
  }

  final override fun applyTheme() {
    super.applyTheme()
    // The background is only set once the view exists; PDF books use their own color theme.
    if (!hasReaderView()) return
    readerView.background = settings.backgroundDrawableFromTheme(
        if (book.format == "pdf") settings.pdfColorTheme else settings.colorTheme
    )
  }

  fun canGoToNextBook(): Boolean =
    (!settings.isAutoNextBookEnabled || seriesState.nextBook == null) && !book.isLocal
}

/** The page-content reader under the name its callers use. */
typealias BaseReaderActivity = PageContentReaderActivity
