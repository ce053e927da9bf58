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
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.ReaderActivityEvent
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ReaderDisplay
import com.jalvinor.books.viewer.reader.ReaderEvent
import com.jalvinor.books.viewer.reader.ReaderPageNavigator
import com.jalvinor.books.viewer.reader.ReaderStateEvent
import com.jalvinor.books.viewer.reader.ServiceStatusHolder
import com.jalvinor.books.viewer.reader.ServiceStatusPrefs
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.lastpage.ScrollTouchHandler
import com.jalvinor.books.viewer.reader.pagecontent.BitmapLoader
import com.jalvinor.books.viewer.reader.pagecontent.DoublePageSizePolicy.Presets as DoublePagePresets
import com.jalvinor.books.viewer.reader.pagecontent.FitPolicy.Presets
import com.jalvinor.books.viewer.reader.pagecontent.LinkInfo
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.pagecontent.PageContentReaderView
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator
import com.jalvinor.books.viewer.reader.pagecontent.SpreadProvider
import gesture.PageTurnDetector
import io.reactivex.rxjava3.core.Single
import kotlin.math.roundToInt
import scope.LifecycleProvider

abstract class PageContentReaderActivity : BaseReaderActivity(), ReaderController,
  BitmapLoader {

  lateinit var readerView: PageContentReaderView
  var doublePageMode: Boolean = false
  var lastPageReached: Boolean = false

  private val history: HistoryStack<Any> = HistoryStack()
  val pageSpreadPolicy: SpreadProvider by lazy {
    SpreadProvider(pageLoader, doublePageSizePolicy, false)
  }

  val spreadPolicyLazy: Lazy<SpreadProvider> = lazy {
    SpreadProvider(pageLoader, doublePageSizePolicy, true)
  }

  override val layoutResId: Int = 2131558728
  override val alternateLayoutResId: Int = 2131558727
  open val showsScrollModeButton: Boolean = true
  val pageTurnDetector = PageTurnDetector(2)

  val hasReaderView: Boolean get() = ::readerView.isInitialized
  abstract val pageLoader: PageContentProvider
  abstract val isSinglePageMode: Boolean
  abstract val doublePageSizePolicy: DoublePagePresets
  open val fitPolicy: ScaleCalculator
    get() = if (doublePageMode) Presets.PAGE else {
      if (isLandscape(this)) Presets.WIDTH else Presets.PAGE
    }

  open val isFlexibleContentSize: Boolean get() = false

  open val isLinkTapEnabled: Boolean get() = false

  open val isPageBasedScrollMode: Boolean get() = settings.isPageBasedScrollModeEnabled

  val isRightToLeftPaging: Boolean get() = book.isManga || settings.isPageDirectionRTL

  final override var currentPageIndex: Int
    get() = if (doublePageMode) {
      (readerView.currentIndex * 2).let {
        // In double-page mode a view index is a spread; page = spread*2, minus one when the first
        // spread is offset (holds a single page). Example: spread 3 with offset gives page 5;
        // spread 0 with offset gives -1, clamped to 0.
        if (pageSpreadPolicy.offsetFirst) it - 1 else it
      }.coerceAtLeast(0)
    } else readerView.currentIndex
    set(value) {
      // Inverse of the getter: with offset, page 5 becomes (5+1)/2 = spread 3; without, page 5
      // becomes spread 2, so both pages of a spread map to the same view index.
      var index = value
      if (doublePageMode) {
        if (pageSpreadPolicy.offsetFirst) {
          index++
        }
        index /= 2
      }
      readerView.currentIndex = index
    }

  override val displayCutoutMode: Int
    get() = if (hasReaderView && readerView.scrollMode) {
      super.displayCutoutMode
    } else {
      WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
    }

  final override val pageCount: Int
    get() = pageLoader.pageCount

  override val pageCount2: Int
    get() = pageCount + if (pageCount % 2 == 0 && doublePageMode && pageSpreadPolicy.offsetFirst) 1 else 0

  final override val progressPercent: Int
    get() = pageCount.let { count ->
      if (count == 0) 0 else {
        (currentPageIndex + 1)
            .let {
              // On the final spread the current index points at its left page, so one more is
              // added to reach 100 percent. Example: 10 pages, index 9 gives (10+1)*100/10 = 110
              // before integer division; a zero page count returns 0 instead of dividing.
              if (doublePageMode && it == (count - 1)) it + 1 else it
            }.times(100) / count
      }
    }

  open val pageGapPixels: Int get() = ViewUtils2.dipToPixels(this, 5).roundToInt()

  final override val verticalScroll: Boolean get() = readerView.scrollMode

  final override val isDoublePageSpread: Boolean get() = doublePageMode

  final override val scale: Float get() = readerView.scale

  final override val readerController: ReaderController get() = this

  override fun setupViews() {
    super.setupViews()
    setupToolbar()
    val view = findViewById<PageContentReaderView>(2131363594)
    view.setPageGapPixels(pageGapPixels)
    view.setListener(this)
    view.setFlingDistanceThreshold(120)
    view.setFlingVelocityThreshold(1000)
    view.setDoubleTapScalingEnabled(settings.isDoubleTapScalingEnabled)
    view.setFlexibleContentSize(isFlexibleContentSize)
    view.setOnTouchListener { _, _ ->
      onUserInteraction()
      false
    }
    readerView = view
    val readerToolbar = toolbar
    if (showsScrollModeButton) {
      readerToolbar.setupScrollModeButton(isPageBasedScrollMode) {
        settings.isPageBasedScrollModeEnabled = !settings.isPageBasedScrollModeEnabled
        updateViewSettings()
      }
    }
  }

  final override fun showLastPage() {
    super.showLastPage()
    // The last page is prepared only when within the last three pages, so an early jump does not
    // build it.
    if (readerView.currentIndex >= pageLoader.pageCount - 3) {
      readerView.prepareLastPage()
    }
  }

  final override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    if (isBookLoaded && hasReaderView) {
      val useDoublePage = shouldUseDoublePage()
      // A changed mode rebuilds the indexing through updateDoublePageMode; otherwise only the
      // adapter is refreshed so pages relayout for the new size.
      if (doublePageMode != useDoublePage) {
        updateDoublePageMode(useDoublePage)
      } else {
        readerView.adapter.notifyDataSetChanged()
      }
    }

    invalidateOptionsMenu()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (isFinishing) return

    if (savedInstanceState != null) {
      restoreHistoryStack(savedInstanceState)
    }

    // Deferred until the book is ready, since these steps read page counts and the reader view.
    addPendingCallback {
      doublePageMode = shouldUseDoublePage()
      updateViewSettings()
      updatePageIndicator()
      initializeViewSettings(savedInstanceState)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return super.onCreateOptionsMenu(menu)
        .also {
          menu.findItem(R.id.action_select_range).isVisible = false
        }
  }

  /**
   * Page views are reset before the caches are cleared, and before super.onDestroy, while the view
   * is still present.
   */
  override fun onDestroy() {
    if (hasReaderView) {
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
    if (readerView.scrollMode && !isToolbarHidden) {
      hideToolbar()
    }

    lastPageView?.logImpressions()
  }

  final override fun onStartTrackingTouch(seekBar: SeekBar?) {
    super.onStartTrackingTouch(seekBar)
    readerView.stopScrolling()
  }

  final override fun onStopTrackingTouch(seekBar: SeekBar?) {
    super.onStopTrackingTouch(seekBar)
    // The seek bar progress is a view index, so in double-page mode it counts spreads, not pages.
    seekBar?.let { readerView.currentIndex = it.progress }
  }

  override fun subscribeToRxBus(scopeProvider: LifecycleProvider<*>) {
    super.subscribeToRxBus(scopeProvider)
    RxBus.observe<ReaderEvent>()
        .autoDispose(scopeProvider)
        .subscribe { super.onReaderEvent(it) }
    RxBus.observe<ServiceStatusPrefs>()
        .autoDispose(scopeProvider)
        .subscribe { super.onServiceStatusChanged(it) }
    RxBus.observe<ServiceStatusHolder>()
        .autoDispose(scopeProvider)
        .subscribe { super.onServiceStatusPrefsChanged(it) }
    RxBus.observe<ReaderStateEvent>()
        .autoDispose(scopeProvider)
        .subscribe { super.onReaderStateEvent(it) }
    RxBus.observe<ReaderActivityEvent>()
        .autoDispose(scopeProvider)
        .subscribe { handleActivityResultEvent(it) }
    RxBus.observe<KeyboardUtils>()
        .autoDispose(scopeProvider)
        .subscribe { super.dispatchKeyEventWrapper(it) }
  }

  fun onTap(e: MotionEvent): Boolean {
    if (tapDetector.consumesTap(e.x.toInt(), e.y.toInt())) {
      return true
    }

    if (isLinkTapEnabled) {
      if (readerView.pageViews.get(readerView.currentPosition) != null) {
        val renderSize = readerView.renderSize
        val renderScale = if (renderSize != null) {
          val pageSize = if (doublePageMode) {
            // The spread index is the page index halved; renderScale becomes the ratio of rendered
            // width to the source page or spread width, or Float.MIN_VALUE when either size is
            // unknown, which shrinks every link rect so no tap hits.
            pageSpreadPolicy.getSpreadSize(currentPageIndex / 2)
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
        val pageViewScale = readerView.scale

        var tiles: List<LinkInfo> = ArrayList()
        val pageSize = pageLoader.getPageSize(currentPageIndex)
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
                        // In scroll mode every visible page's links are shifted down by whole page
                        // heights plus a 5 pixel gap relative to the current page, so they share
                        // the current page's coordinate space. Example: the next page with height
                        // 1000 is offset by 1005.
                        offset(0f, ((pageSize.height + 5) * relativePosition).toFloat())
                      },
                  )
                } ?: emptyList()
              }
        } else {
          (if (doublePageMode) {
            pageSpreadPolicy.getSpread(currentPageIndex / 2)
          } else {
            pageLoader.getPage(currentPageIndex)
          })?.also {
            tiles = it.linkList
          }
        }

        for (tile in tiles) {
          val uri = tile.target
          val rect = tile.boundingRect.let {
            // Link rects are in source page units: scaled to render size, then by the view zoom,
            // then shifted by the scroll offset to land in touch coordinates.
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

          if (rect.contains(e.x, e.y)) {
            handleUri(uri)
            return true
          }
        }
      }
    }

    val pageType =
      if (readerView.reverseDirection) settings.reversePagingTouchMode else settings.pagingTouchMode
    val verticalReversePageControl =
      if (readerView.reverseDirection) settings.isVerticalReversePageControlModeEnabled else settings.isVerticalPageControlModeEnabled
    if (!readerView.scrollMode) {
      if (verticalReversePageControl) {
        // Vertical control splits the view into thirds: top third goes back, bottom third goes
        // forward, the middle falls through to the toolbar toggle.
        if (e.y < readerView.height / 3f) {
          readerView.moveToPrevious()
          return true
        } else if (e.y > readerView.height.toFloat() * 2f / 3) {
          readerView.moveToNext()
          return true
        }
      } else {
        // Horizontal control uses the outer quarters; which side goes back depends on the paging
        // touch mode, and the middle half toggles the toolbar.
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

    toggleToolbar()
    return false
  }

  final override fun createPageNavigator(): ReaderPageNavigator =
    ReaderPageNavigator { currentPageIndex = it }

  final override fun onReaderBack() {
    throw UnsupportedOperationException()
  }

  final override fun onReaderStarted() {
    readerView.moveToNext()
  }

  override fun onReaderPaused() {}

  final override fun resolveLocation(locationString: String): Single<Int> =
    Single.just(parseLocation(locationString))

  abstract fun parseLocation(location: String): Int

  final override fun createLastPageView(): ScrollTouchHandler? = readerView

  final override fun goToPreviousPage() {
    initReader()
  }

  final override fun hideLastPageView() {
    if (isLastPageShowing) {
      initReader()
    }
  }

  final override fun goBack() {
    if (history.isNotEmpty()) {
      // History holds values pushed by pushHistory, which are always page indices, so the cast to
      // Int matches.
      currentPageIndex = history.pop() as Int
    }
  }

  final override fun initReader() {
    readerView.moveToPrevious()
  }

  final override fun isPageBased(): Boolean = true

  final override fun isPageTurnAvailable(): Boolean =
    super.isPageTurnAvailable() && !settings.isPageBasedScrollModeEnabled

  final override fun getCurrentPageInfo(): PageRange? =
    if (hasReaderView) getPageInfo(readerView.currentIndex) else null

  override fun onPageShown() {
    toolbar.setPageProgress(readerView.currentIndex)

    // Series neighbours are fetched after a short delay so the page shown first is not held up.
    readerView.postDelayed({
      seriesState.prevBook?.download()
      seriesState.nextBook?.download()
    }, 500L)

    seriesNavigationBar?.let {
      if (readerView.currentIndex > 0) {
        it.enableFirstPageButton()
      } else {
        it.disableFirstPageButton()
      }
    }

    if (!readerView.scrollMode) {
      if (settings.isAutoNextBookEnabled && isLastPageShowing && seriesState.nextBook != null) {
        lastPageView?.removeFromParent()
      } else if (!settings.isAutoNextBookEnabled && !isLastPageShowing &&
          readerView.currentIndex + 2 == readerView.adapter.count
      ) {
        readerView.prepareLastPage()
      }
    }
  }

  final override fun getHistoryStack(): HistoryStack<Any> = history

  fun onLastPageReached() {
    // The first arrival only logs and marks the flag; a later arrival logs the swipe and moves to
    // the back or next book, in scroll mode only on the second pending resume.
    if (lastPageReached) {
      RxBus.post(AnalyticsEvents.LogViewerSwipeLastPage(book))
      if (readerView.scrollMode || !lastPageReached) {
        if (isPendingResume) {
          handleBackOrNextBook()
        } else {
          isPendingResume = true
        }
      } else {
        handleBackOrNextBook()
      }
    } else {
      RxBus.post(AnalyticsEvents.LogViewerReachLastPage(book))
      lastPageReached = true
      if (readerView.scrollMode) {
        showAutoNextBookHint()
      }
    }
  }

  fun updateDoublePageMode(doublePageMode: Boolean) {
    // The page index is read before the mode flips, because currentPageIndex converts through
    // doublePageMode; reading it after would interpret the old view index with the new mapping.
    val pageIndex = currentPageIndex
    this.doublePageMode = doublePageMode
    readerView.adapter.notifyDataSetChanged()
    updateViewSettings()
    updatePageIndicator()
    // Reapplied after the adapter and settings update so the same page stays visible under the new
    // single or spread indexing.
    currentPageIndex = pageIndex
  }

  final override fun pushHistory() {
    history.push(currentPageIndex)
  }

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
      // In double-page mode the page number is a spread index, so the first page of spread n is
      // 2n+1 counted from one, out of the adjusted total pageCount2.
      PageRange(pageNumber.times(2) + 1, pageCount2)
    } else {
      super.getPageInfo(pageNumber)
    }
  }

  fun updateViewSettings() {
    val isKeepScrollMode = isPageBasedScrollMode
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
    // The cutout mode follows scroll mode, so it is reapplied whenever the paging mode changes.
    window.attributes.layoutInDisplayCutoutMode = displayCutoutMode
  }

  fun shouldUseDoublePage(): Boolean {
    // Spreads are used only in paged mode and only when the display allows it.
    return !isPageBasedScrollMode && ReaderDisplay.isDoublePageAvailable()
  }

  fun updatePageIndicator() {
    // The seek bar maximum is the last valid index, in spreads when double-page mode is on.
    val pageMax = (if (doublePageMode) pageSpreadPolicy.getSpreadCount() else pageCount) - 1

    toolbar.setPageMax(pageMax, false)
  }

  final override fun applyTheme() {
    super.applyTheme()
    readerView.background = settings.backgroundDrawableFromTheme(
        if (book.format == "pdf") settings.pdfColorTheme else settings.colorTheme
    )
  }

  fun canGoToNextBook(): Boolean =
    (!settings.isAutoNextBookEnabled || seriesState.nextBook == null) && !book.isLocal
}
