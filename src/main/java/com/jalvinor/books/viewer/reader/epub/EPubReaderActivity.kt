/*
 * Hosts the EPUB reader: it loads the book through the view model, builds a web view with a
 * ReaderJsController in the page container, and lays the book out through the page controller,
 * with selection, highlights, search and read-aloud wired to it. Components come from
 * ReaderActivityAction lazies picked by a number, and views are bound by id on first use. The page
 * script calls back through the activity as its JavaScript object, and every such callback
 * re-posts its work to the UI thread. Bus events are subscribed in subscribeToRxBus, each tied to
 * the lifecycle scope, and the many flags here are the state the handler classes read and set.
 * loadBook only reaches the web view once initWebView has created its controller.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.activity.BaseSearchActivity
import com.jalvinor.books.viewer.reader.tts.TTSMediaPlayerService
import com.jalvinor.books.viewer.reader.tts.TtsServiceConnection
import com.jalvinor.books.viewer.ViewerUtils
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.BookmarkChangedEvent
import com.jalvinor.books.viewer.reader.ClearSelectionEvent
import com.jalvinor.books.viewer.reader.ContentReloadEvent
import com.jalvinor.books.viewer.reader.CurrentLocationEvent
import com.jalvinor.books.viewer.reader.ElementIdHolder
import com.jalvinor.books.viewer.reader.ElementVisibility
import com.jalvinor.books.viewer.reader.EpubPageLoadedEvent
import com.jalvinor.books.viewer.reader.ExpandSelectionEvent
import com.jalvinor.books.viewer.reader.HighlightChangedEvent
import com.jalvinor.books.viewer.reader.HighlightSelectionEvent
import com.jalvinor.books.viewer.reader.LayoutChangedEvent
import com.jalvinor.books.viewer.reader.LayoutFinishedEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.PositionChangedEvent
import com.jalvinor.books.viewer.reader.PagingKeyHandler
import com.jalvinor.books.viewer.reader.ReaderLaunchParams
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.SelectionActionPopup
import com.jalvinor.books.viewer.reader.SelectionPopupController
import com.jalvinor.books.viewer.reader.StatusHolder
import com.jalvinor.books.viewer.reader.TopNodeLocationHolder
import com.jalvinor.books.viewer.reader.TtsNextEvent
import com.jalvinor.books.viewer.reader.TtsPauseEvent
import com.jalvinor.books.viewer.reader.TtsPlayEvent
import com.jalvinor.books.viewer.reader.TtsPreviousEvent
import com.jalvinor.books.viewer.reader.TtsStopEvent
import com.jalvinor.books.viewer.reader.TtsStateEvent
import com.jalvinor.books.viewer.reader.TtsUtteranceEvent
import com.jalvinor.books.viewer.reader.ViewModeEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import com.jalvinor.books.viewer.reader.tts.TTSControl
import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker
import com.jalvinor.books.viewer.reader.view.AITTSDownloadTooltip
import com.jalvinor.books.viewer.reader.view.PagingReaderLayout
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel
import com.jalvinor.books.viewer.reader.ReaderGestureDetector
import com.jalvinor.books.viewer.reader.lastpage.LastPageView
import annotation.AnnotationComparable as SyncController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import reader.webview.ReaderJsController
import reader.webview.ReaderWebView

/**
 * The reader of EPUB books: the book's spines are shown one at a time in a web view driven by the
 * reader script, with highlights, selection, search and read-aloud on top. The work of each bus
 * event and each component lives in the handler classes of this package; this class holds the
 * state they share and wires them up.
 */
class EPubReaderActivity : BaseReaderActivity(), ReaderHost, ViewHint {

    // Components, created on first use by ReaderActivityAction.
    private val viewModelLazy = lazy(ReaderActivityAction(2, this))
    /**
     * The number picks what ReaderActivityAction builds, and the getters below cast the value to a
     * fixed type (4 to EpubPageController, 8 to TextSelectionController), so a selector changed
     * here must still yield that type or the first read throws ClassCastException.
     */
    private val pageControllerLazy = lazy(ReaderActivityAction(4, this))
    private val gestureDetectorLazy = lazy(ReaderActivityAction(5, this))
    private val scaleDetectorLazy = lazy(ReaderActivityAction(6, this))
    private val selectionControllerLazy = lazy(ReaderActivityAction(8, this))
    private val readerHelperLazy = lazy(ReaderActivityAction(9, this))

    // Views of the page layout.
    private val webContainerLazy = ViewUtils2.bindView<ViewGroup>(this, R.id.web_view_container)
    private val highlightViewLazy = ViewUtils2.bindView<HighlightView>(this, R.id.highlight_view)
    private val snapshotViewLazy = ViewUtils2.bindView<ImageView>(this, R.id.snapshot_view)
    private val scrollGuideSpinnerLazy = ViewUtils2.bindView<EPubScrollGuideSpinner>(this, R.id.scroll_guide_spinner)
    private val magnifyViewLazy = ViewUtils2.bindView<ReaderMagnifyView>(this, R.id.magnify_view)
    private val pageContainerLazy = ViewUtils2.bindView<View>(this, R.id.reader_page_layout)
    private val ttsControlPanelLazy = ViewUtils2.bindView<ReaderTTSControlPanel>(this, R.id.reader_tts_control_panel)
    private val aiTtsDownloadTooltipLazy = ViewUtils2.bindView<AITTSDownloadTooltip>(this, R.id.reader_aitts_download_tooltip)
    private val magnifiedTextViewLazy = ViewUtils2.bindView<TextView>(this, R.id.reader_magnified_text)
    private val hoverSnapshotViewLazy = ViewUtils2.bindView<ImageView>(this, R.id.reader_hover_snapshot)
    private val sideViewLazy = ViewUtils2.bindView<View>(this, R.id.reader_side_view)
    private val bottomToolbarLazy = ViewUtils2.bindView<View>(this, R.id.bottom_tool_bar)

    /**
     * Set by initWebView and refreshContent; a read before the first initWebView, as in
     * onWebViewScrolled or openSearchResults, throws UninitializedPropertyAccessException.
     */
    lateinit var renderingContext: EpubRenderingContext
    /**
     * Null before initWebView and after onDestroy; webView below asserts it with !!, so code that
     * can run outside that span goes through jsController?. or checks hasReaderView first.
     */
    private var jsController: ReaderJsController? = null
    val webView: ReaderJsController
        get() = jsController!!
    val selectionPopup by lazy { SelectionActionPopup(highlightView) }
    val popupController by lazy { SelectionPopupController(highlightView) }
    /**
     * Only renames ttsController, so both names refer to the same control.
     */
    var ttsControl: TTSControl?
        get() = ttsController
        set(value) {
            ttsController = value
        }
    var footnotePopover: FootnotePopover? = null
    val cachedItems = ArrayList<Any?>()
    /**
     * Rects per highlight range string; onPersonalAnnotationDeleted drops the entry under the
     * annotation's selectedTextRange, and onBookChanged and clearReaderState empty it.
     */
    val highlightLocationCache = HashMap<String?, List<Rect>>()
    var pendingHighlightLocations: List<Rect>? = null
    /**
     * Set by launchIgnoreBatteryOptimization for the result callback.
     */
    var pendingBatteryAction: (() -> Unit)? = null
    var ttsTimerDialog: Any? = null
    var currentAnimator: android.animation.Animator? = null
    val lastPageState = MutableLiveData<Any?>()
    /**
     * Runs the base class's onScrollChanged; scrollHandler below posts it.
     */
    val scrollEndTask = Runnable { onScrollChanged() }
    /** Runs scrollEndTask once the web view's scrolling has settled (ReaderWebView re-posts it). */
    val scrollHandler = Handler(Looper.getMainLooper())

    // State the handlers share.
    @JvmField
    var loading = false
    @JvmField
    var resumed = false
    /**
     * Set first in onDestroy, before the web view is released; isActivityDestroyed also counts a
     * finishing activity.
     */
    var destroyed = false
    /**
     * Cleared with layoutReady and locationReady by clearReaderState; isContentReady and
     * isPageLoaded read it.
     */
    var pageReady = false
    /**
     * False while refreshLayout rebuilds the web view and true once loadBook has been called;
     * refreshPageState also sets it.
     */
    var layoutReady = false
    var locationReady = false
    var loadingSpine = false
    var pagingIndex = 0
    var isLayouting = false
    /**
     * Read by shouldHandleLayoutFinished; a finished layout is handled only while this is set.
     */
    var isLayoutInProgress = false
    var pendingRefresh = false
    var restoreScrollPending = false
    var isRestoringChunk = false
    /**
     * Set by markHighlightsPending and cleared by redrawHighlights when it redraws.
     */
    var highlightRenderPending = false
    /**
     * Set by startReadAloud before it asks the page for its top node, so the answer finds it set.
     */
    var pendingChunkUpdate = false
    var pendingPageSeek = false
    /**
     * Set by onFreshStart.
     */
    var shouldRestoreTopNodeLocation = false
    var keepSelection = false
    var isSelectingAcrossPages = false
    var isTextSelecting = false
    var isPopupShowing = false
    var isHovering = false
    var isMagnifying = false
    var longPressTriggered = false
    var swallowTouch = false
    var scrolledVertically = false
    var imageZoomByPinch = false
    var pinchZoomStarted = false
    var zoomAnimationDisabled = false
    var reopenTypoSettings = false
    var scrollModeRequested = false
    var suppressLastPage = false
    var isLastChapter = false
    var lastLoggedPage = -1
    var pageIndexFileName: String? = null
    var restoredSerializedRange: String? = null
    /**
     * The location from the saved state, set by restoreState.
     */
    var locationToRestore: String? = null
    /**
     * Saved as last_search_state in onSaveInstanceState.
     */
    var lastSearchBundle: Bundle? = null
    var lastSearchExtras: Bundle? = null
    var lastSearchState: Bundle? = null
    /**
     * The range read-aloud starts from; startTts sets it, and it is saved with the instance state.
     */
    var temporarySelectedRangeForTts: String? = null
    var ttsRangePending = false

    // Read-aloud state.
    var isTtsMode = false
    var isTtsPlaying = false
    var ttsPaused = false
    /**
     * Set by pauseTts; resumeTts clears ttsPaused but leaves this flag.
     */
    var ttsPausedByUser = false
    /**
     * Cleared by resumeTts.
     */
    var isTtsResumePending = false
    var readAloudRequested = false
    var readAloudDialogPending = false
    var selectedTtsSpeaker: TTSSpeaker? = null
    var savedTtsSpeaker: TTSSpeaker? = null
    var selectedVoice: Any? = null

    /**
     * The first read builds the controller; onSaveInstanceState checks isInitialized so that
     * saving does not build one.
     */
    override val pageController: EpubPageController
        get() = pageControllerLazy.value as EpubPageController
    /**
     * The page controller's annotation store, which also holds the bookmarks that toggleBookmark
     * adds and removes.
     */
    override val syncController: SyncController?
        get() = pageController.highlights
    var autoPagingEnabled = false
    /** The open footnote popover under the name the key and highlight handlers read. */
    val autoScroller: app.viewer.zoom.AutoScroller?
        get() = footnotePopover
    /**
     * True only when the base flag ttsEnabled and isTtsMode are both set; setTtsMode writes the
     * two together.
     */
    val isTtsActive: Boolean get() = ttsEnabled && isTtsMode
    val ttsSpeaking: Boolean get() = isTtsPlaying
    override val screenName: String
        get() = "EPubReader"
    override val readerTypeId: Int
        get() = 0
    /**
     * Read from the settings at each access: 1 in scroll mode, 0 in paged mode.
     */
    override val readerModeId: Int
        get() = if (settings.isEpubScrollModeEnabled()) 1 else 0
    override val contentLayoutResId: Int
        get() = R.layout.paging_reader_layout
    override val menuRes: Int
        get() = R.layout.epub_typo_settings
    override val readerLayoutRes: Int
        get() = R.layout.epub_reader_settings

    /**
     * Like the other component getters, a cast of its lazy: selectors 5 and 6 must build a
     * ReaderGestureDetector and a ScaleGestureDetector.
     */
    val gestureDetector: ReaderGestureDetector
        get() = gestureDetectorLazy.value as ReaderGestureDetector
    val scaleDetector: ScaleGestureDetector
        get() = scaleDetectorLazy.value as ScaleGestureDetector
    val readerHelper: ReaderHelper
        get() = readerHelperLazy.value as ReaderHelper
    val webContainer: ViewGroup by webContainerLazy
    val highlightView: HighlightView by highlightViewLazy
    val magnifyView: ReaderMagnifyView? get() = magnifyViewLazy.value
    val pageContainer: View by pageContainerLazy
    val ttsControlPanel: ReaderTTSControlPanel? get() = ttsControlPanelLazy.value
    val sideView: View? get() = sideViewLazy.value
    val readerView: View get() = webContainer
    /**
     * The selection controller of selector 8, under its shortest name.
     */
    val selection: TextSelectionController get() = statusHolder()
    val pager: EpubPageController get() = pageController
    val bookControl: EpubPageController get() = pageController
    /**
     * The shared settings object, read at each access.
     */
    val appSettings: ReaderSettings get() = ReaderSettings.commonSettings
    /**
     * An inner-class object made with the activity; its getters read settings at each call.
     */
    val ttsPreferences = TtsPreferences()
    val isToolbarVisible: Boolean get() = !isToolbarHidden

    // The same components under the names the handlers call them by.
    fun getViewModel(): ReaderViewModel = viewModelLazy.value as ReaderViewModel
    /**
     * The base class's view model is the one built by selector 2.
     */
    override val readerViewModel: app.viewer.BookViewModel
        get() = getViewModel()
    /**
     * Casts the view model's data source; onCreate loads it as EpubBookDataSource, and another
     * type would throw ClassCastException here.
     */
    fun epubBook(): EpubBookDataSource = readerViewModel.bookDataSource as EpubBookDataSource
    fun readerContext(): Book = book
    fun readerSettings(): BookReaderSettings = settings
    /**
     * Returns the activity itself.
     */
    fun getViewerConfig() = this
    val preferences: BookReaderSettings get() = settings
    @JvmName("pageControllerOf")
    fun getPageController(): EpubPageController = pageController
    fun pageController(): EpubPageController = pageController
    fun readerState(): EpubPageController = pageController

    val readerState: EpubPageController get() = pageController

    // The names the web view's scroll check reads (reader/webview/ReaderWebView).
    /** The read-aloud control, as the TTS panel names it. */
    val ttsManager: TTSControl? get() = ttsController

    fun isBookDataLoaded(): Boolean = isBookLoaded()

    fun getReaderSettings(): BookReaderSettings = settings

    /** Reads on at [speed] (percent of the normal speed), from the current sentence. */
    fun changeTtsSpeed(speed: Int) {
        // The speed is always stored, but reading restarts only while playing, so a speed set
        // while paused, such as 150, is only stored.
        settings.ttsSpeed = speed
        if (isTtsPlaying) restartTts()
    }

    /** The AI voice download tooltip is not needed once the voice is there. */
    fun updateTooltips() {
        // Checks the stored download flag at each call; while the voice is not downloaded, the
        // tooltip is left as it is.
        if (com.jalvinor.books.viewer.main.AiTtsPreferences.isAiSpeakerDownloaded) getAiTtsDownloadTooltip().hideWithAnimation(null)
    }

    fun isWebViewAvailable(): Boolean = hasReaderView()

    val webViewContainer: ViewGroup get() = webContainer

    val epubPageController: EpubPageController get() = pageController

    val epubDocument: EpubBookDataSource get() = epubBook()

    /** A spine before or after the one shown is being loaded in scroll mode. */
    var isAdjacentSpineLoading = false

    val snapshotView: ImageView get() = snapshotViewLazy.value

    /** The end of the last spine was scrolled to; the last page is shown once. */
    var lastPageReached = false

    fun onReachLastPage() = initLastPageView()

    fun pageNavigator(): EpubPageController = pageController
    fun getNavigator(): EpubPageController = pageController
    fun getEpubView(): EpubPageController = pageController
    @JvmName("webViewOf")
    fun getWebView(): ReaderJsController = webView
    /**
     * Every selection accessor below returns this one controller from selector 8.
     */
    fun statusHolder(): TextSelectionController = selectionControllerLazy.value as TextSelectionController
    fun selectionController(): TextSelectionController = statusHolder()
    fun selectionManager(): TextSelectionController = statusHolder()
    fun getSelectionManager(): TextSelectionController = statusHolder()
    fun getSelectionController(): TextSelectionController = statusHolder()
    fun selectionListener(): SelectionActionPopup = selectionPopup
    @JvmName("selectionPopupOf")
    fun getSelectionPopup(): SelectionActionPopup = selectionPopup
    fun getPopupController(): SelectionActionPopup = selectionPopup
    fun selectionPopupController(): SelectionPopupController = popupController
    fun gestureOverlay(): EPubScrollGuideSpinner = scrollGuideSpinnerLazy.value
    fun getScrollGuideSpinner(): EPubScrollGuideSpinner = scrollGuideSpinnerLazy.value
    fun getScrollGuideOverlay(): View = scrollGuideSpinnerLazy.value
    fun getSpineNavigator(): EPubScrollGuideSpinner = scrollGuideSpinnerLazy.value
    fun contentView(): HighlightView = highlightView
    fun highlightView(): HighlightView = highlightView
    fun getReaderContentView(): HighlightView = highlightView
    fun readerContentView(): View = webContainer
    fun readerContainer(): View = webContainer
    fun textContainer(): View = webContainer
    fun getImageView(): ImageView = snapshotViewLazy.value
    fun hoverSnapshotView(): ImageView = hoverSnapshotViewLazy.value
    fun magnifiedTextView(): TextView = magnifiedTextViewLazy.value
    fun bottomToolbar(): View = bottomToolbarLazy.value
    @JvmName("pageContainerOf")
    fun getPageContainer(): View = pageContainer
    fun readerLayout(): PagingReaderLayout = pagingReaderLayout()
    fun getReaderLayout(): PagingReaderLayout = pagingReaderLayout()
    fun pagingLayout(): PagingReaderLayout = pagingReaderLayout()
    fun getPagingReaderLayout(): PagingReaderLayout = pagingReaderLayout()
    /**
     * Looked up by id at every read rather than cached; pagingReaderLayout casts it, which throws
     * ClassCastException if that view is another kind of ReaderLayout.
     */
    override val readerLayout: com.jalvinor.books.viewer.reader.view.ReaderLayout
        get() = findViewById(R.id.paging_reader_layout)
    fun pagingReaderLayout(): PagingReaderLayout = readerLayout as PagingReaderLayout
    @JvmName("toolbarOf")
    fun getToolbar() = toolbar
    fun toolbar() = toolbar
    fun getProgressPanel(): View = seekInfoLayout
    fun getScrollProgressView(): View = seekInfoLayout
    /**
     * Also looked up by id at each read.
     */
    val seekInfoLayout: View get() = findViewById(R.id.seek_info_layout)
    fun getTocView(): View? = overlayFragment?.view
    fun aiTtsDownloadTooltip(): AITTSDownloadTooltip = aiTtsDownloadTooltipLazy.value
    fun getAiTtsDownloadTooltip(): AITTSDownloadTooltip = aiTtsDownloadTooltipLazy.value
    /**
     * Asserts with !!, so it throws before startReadAloud has created the control.
     */
    fun getTtsPlayer(): TTSControl = ttsControl!!
    @JvmName("lastPageStateOf")
    fun getLastPageState(): MutableLiveData<Any?> = lastPageState
    val currentFragment: Fragment? get() = overlayFragment
    @JvmName("bookIdOf")
    fun getBookId(): String = bookId

    /**
     * isFinishing covers the time before onDestroy sets destroyed.
     */
    fun isActivityDestroyed(): Boolean = destroyed || isFinishing
    fun isPageLoaded(): Boolean = pageReady
    /**
     * Needs both the base class's loaded book and pageReady.
     */
    fun isContentReady(): Boolean = isBookLoaded() && pageReady
    fun isScrollMode(): Boolean = settings.isEpubScrollModeEnabled()
    fun hasReaderView(): Boolean = jsController != null

    /**
     * Null before initWebView and after onDestroy, like jsController itself.
     */
    override fun getScrollView(): com.jalvinor.books.viewer.reader.lastpage.ScrollTouchHandler? = jsController
    /**
     * True once the series state holds a next book.
     */
    fun hasNextBook(): Boolean = seriesState.nextBook != null
    fun hasPendingLastPage(): Boolean = isLastPageShowing()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate may finish the activity; nothing more is set up then.
        if (isFinishing) return
        // The page goes into the paging layout, which shows the page info beside it.
        pagingReaderLayout().inflatePageLayout(R.layout.epub_reader_page_layout, settings.leftInfoDisplayType, settings.rightInfoDisplayType, false)
        // Touches on the web view container go to an EpubTouchListener built on this activity.
        val touchListener = EpubTouchListener(this)
        webContainer.setOnTouchListener(touchListener)
        // The highlight view takes the activity as its ViewHint.
        highlightView.viewHint = this
        // The page controller (built from the loaded book) and the saved state are applied once the book has
        // loaded and the page container has its size.
        addPendingCallback { webContainer.post(ReaderActionRunnable2(0, this, savedInstanceState)) }
        // The bus subscriptions start once the book has loaded (BaseReaderActivity's load observer).
        readerViewModel.loadBook(EpubBookDataSource::class.java, bookId)
    }

    override fun onReaderPrepared() {
        // Set before selector 10 runs, so that action already sees the reader as ready.
        isReaderReady = true
        ReaderActivityAction(10, this).invoke()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onDestroy() {
        // Set before the teardown below so that isActivityDestroyed is true for anything running
        // during it; nulling jsController makes hasReaderView false.
        destroyed = true
        jsController?.destroy()
        jsController = null
        ttsControl?.stop()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The location is written only when the page controller exists, so saving an activity
        // whose book never loaded does not build one.
        outState.putString("book_id", bookId)
        outState.putBundle("last_search_state", lastSearchBundle)
        outState.putString("temporary_selected_range_for_tts", temporarySelectedRangeForTts)
        if (pageControllerLazy.isInitialized()) {
            outState.putString("location", pageController.getCurrentLocation())
        }
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Only the location is read back here; it waits in locationToRestore.
        locationToRestore = savedInstanceState.getString("location")
    }

    fun onBookChanged() {
        // Both caches hold data of the current book, so a book change empties them.
        highlightLocationCache.clear()
        cachedItems.clear()
    }

    fun onFreshStart() {
        // Only sets the flag; the restore itself happens where the flag is read.
        shouldRestoreTopNodeLocation = true
    }

    /** Builds the web view for the current layout, replacing an earlier one. */
    fun initWebView() {
        // The old controller is destroyed and the container emptied first, so only the new web
        // view stays in it.
        jsController?.destroy()
        webContainer.removeAllViews()
        // Built from the container's current size, so a rebuild after a size change lays out for
        // the new size.
        renderingContext = createRenderingContext()
        val view = ReaderWebView(this, renderingContext, this)
        webContainer.addView(view, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val controller = ReaderJsController(view, epubBook())
        view.setWebViewClient(EpubWebViewClient(this, controller))
        // The page script calls back through this activity, its "android" object.
        controller.addJavascriptInterface(this, "android")
        // Stored only once the client and interface are attached.
        jsController = controller
        // The highlight view shares the web view's rendering context, page controller and
        // selection controller, so both work from the same layout and selection.
        highlightView.renderingContext = renderingContext
        highlightView.bookControl = pageController
        highlightView.selectionManager = statusHolder()
    }

    private fun createRenderingContext(): EpubRenderingContext {
        // Falls back to the display size while the container is not laid out: with width 0 on a
        // 1080-pixel-wide screen, the width is 1080.
        val width = webContainer.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val height = webContainer.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        return EpubRenderingContext(
            this, width, height, settings, isUsingDualViewer(), epubBook().isFontFileEmbedded(),
            epubBook().isGilbut(), false, 0,
        )
    }

    /** Starts laying out the book in the web view from the saved or requested position. */
    fun loadBook() {
        // Set before pagination starts; onPageReady clears it once the page is in.
        loading = true
        pageController.startPagination(this)
        // The web view's load belongs to this pagination run (EpubWebViewClient drops older ones).
        pagingIndex = pageController.paginationRuns
        // Without a web view yet, nothing is loaded and loading stays true.
        jsController?.loadSpine(pageController.getSpineIndex())
    }

    fun applySettings() {
        // The paging layout is themed with the theme's secondary text color and the window
        // background.
        pagingReaderLayout().applyTheme(ViewUtils2.resolveAttribute(android.R.attr.textColorSecondary, this), window.decorView.background)
    }

    /** Turns back a page (the paging keys and flings call it so). */
    override fun initReader() {
        goToPreviousPage()
    }

    override fun refreshReader() {
        refreshContent()
    }

    override fun createPagingKeyHandler(): PagingKeyHandler = app.reader.ReaderKeyListener(this, 2)

    /** The reading notes' arguments: the page shown, the contents and the spines' page offsets. */
    override fun settingsArguments(): Bundle = tocArguments().apply {
        // Starts from tocArguments, so book_id and toc_items are passed too; the page indexes are
        // copied into an ArrayList, which is Serializable whatever list the controller returns.
        putInt("current_page", pageController.getCurrentPage())
        putSerializable("page_indexes", ArrayList(pageController.getPageIndexes()))
        putBoolean("double_page_mode", pageController.isDualPageMode())
    }

    override val defaultFragmentClass: Class<*>?
        get() = app.callbacks.ReadingNoteFragment::class.java

    /** The page slider is let go: the reader goes to the page it shows. */
    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
        // The slider runs from 0 to the page count minus 1 (refreshPageIndicator), so its progress
        // is passed on as the page unchanged; for example, 240 pages give 0 to 239.
        super.onStopTrackingTouch(seekBar)
        pageController.goToPage(seekBar.progress)
    }

    /**
     * The contents and book id; settingsArguments builds on this bundle.
     */
    override fun tocArguments(): Bundle = Bundle().apply {
        putString("book_id", bookId)
        putParcelableArrayList("toc_items", pageController.getTocEntries())
    }

    override fun openReaderMenu() {
        toggleToolbar()
    }

    /** Removes the bookmark of the page shown, or adds one when it has none. */
    override fun toggleBookmark() {
        val highlights = pageController.highlights
        // The page's location string is the key both for the lookup and for a new bookmark.
        val location = pageController.createLocation().toString()
        // The result is observed on the main thread and disposed with the lifecycle; an error is
        // swallowed.
        highlights.observeAnnotations(location, highlights.cleanup)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ highlights.markAsDeleted(it) }, { }, { highlights.addBookmark(location, null) })
    }

    // Paging.
    fun goToNextPage() {
        // isPageTurnAvailable from the base class decides whether a turn may happen now.
        if (!isPageTurnAvailable()) return
        pageController.nextPage()
    }

    override fun goToPreviousPage() {
        if (!isPageTurnAvailable()) return
        pageController.previousPage()
    }

    fun toggleMenu() = toggleToolbar()

    @JvmName("pageCountOf")
    fun getPageCount(): Int = pageController.getPageCount()

    fun onPageReady() {
        // Clears loading and marks the location ready before posting, so the event's handler sees
        // both.
        loading = false
        locationReady = true
        // Handled by the EpubPageLoadedEvent subscription in subscribeToRxBus, once past its
        // filter.
        RxBus.post(EpubPageLoadedEvent(false))
    }

    fun onPageChanged() {
        RxBus.post(PageChangedEvent())
    }

    fun onWebViewScrolled(scrollY: Int) {
        // The page index is the scroll offset over the page height: scrollY 2500 with height 1000
        // gives page 2, and a zero height counts as 1 instead of dividing by zero.
        pageController.setPageIndex(scrollY / renderingContext.height.coerceAtLeast(1))
    }

    fun updatePageIndicator() = refreshPageIndicator(this, false)

    fun updateProgress() = refreshProgress()

    fun refreshProgress() {
        // Uses the same scale as the maximum set in refreshPageIndicator.
        toolbar.setPageProgress(pageController.getCurrentPage())
    }

    fun refreshBookmark() {
        val highlights = pageController.highlights
        // Maps any annotation at the page's location to true and none to false, and hands the
        // result to ReaderActivityEventConsumer with selector 6 on the main thread; errors are
        // swallowed.
        highlights.observeAnnotations(pageController.createLocation().toString(), highlights.cleanup)
            .map { true }
            .defaultIfEmpty(false)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(ReaderActivityEventConsumer(6, this), { })
    }

    fun refreshPagedLayout() {
        pagingReaderLayout().updatePageInfo(pageController)
    }

    fun refreshPageInfo(force: Boolean) {
        // Redraws only when forced or once the controller is paginated.
        if (force || pageController.isPaginated) refreshPagedLayout()
    }

    fun refreshPages() {
        // Goes through webView, so it throws if called without a web view.
        webView.changePageSize()
        refreshPagedLayout()
    }

    /** Reloads the chapter shown, laid out and counted again in a rendering context of the settings now. */
    fun refreshContent() {
        // Without a web view, only the reload event is posted; with one, a new rendering context
        // from the current size and settings reaches the controller and the highlight view before
        // the book is laid out again.
        jsController?.let { controller ->
            renderingContext = createRenderingContext()
            controller.renderingContext = renderingContext
            highlightView.renderingContext = renderingContext
            loadBook()
        }
        RxBus.post(ContentReloadEvent())
    }

    fun reloadContent() = refreshContent()

    fun redrawPages(force: Boolean) {
        // force only adds a redraw of the highlights; the pages are refreshed either way.
        if (force) highlightView.invalidate()
        refreshPages()
    }

    fun redrawHighlights() {
        // Clears the flag set by markHighlightsPending and asks for a redraw.
        highlightRenderPending = false
        highlightView.invalidate()
    }

    fun renderHighlights() = redrawHighlights()

    fun markHighlightsPending() {
        highlightRenderPending = true
    }

    fun refreshTts() {
        ttsControl?.silentRestart = true
        ttsControl?.updatePlayback(true)
    }

    fun prepareForReload() {
        ttsControl?.stop()
        statusHolder().reset()
    }

    fun prepareForReset() = prepareForReload()

    fun resetReader(reload: Boolean) {
        clearReaderState()
        // recreate goes through onSaveInstanceState, so the current location is saved for the new
        // instance.
        if (reload) recreate()
    }

    fun clearReaderState() {
        pageReady = false
        layoutReady = false
        locationReady = false
        highlightLocationCache.clear()
    }

    fun shouldHandleLayoutFinished(): Boolean = !isFinishing && isLayoutInProgress

    fun upgradeToEpub3() {
        pageController.resetForReLayout()
    }

    fun startScrollMode() {
        // Stored first, so that refreshContent's new rendering context and readerModeId see scroll
        // mode.
        settings.setEpubScrollModeEnabled(true)
        refreshContent()
    }

    fun finishReader() = finish()

    fun closeCurrentFragment() = closeOverlayFragment()

    fun openNextBook() = handleBackOrNextBook()

    fun showBookEndPage() = showLastPage()

    fun initLastPageView() = createLastPageView()

    fun updateBookmarkMenu(added: Boolean) = updateMenuIcon(added)

    fun setBookmarkVisible(which: com.jalvinor.books.viewer.reader.view.ReaderLayout.Bookmark, visible: Boolean) =
        animateBookmark(which, visible)

    fun openUri(uri: Uri) = handleUri(uri)

    fun shareSelection(text: String?) = showShareDialog(null, text)

    fun showMemoDialog(annotation: Annotation, text: String?) = showShareDialog(annotation, text)

    fun hideProgressDialog(immediately: Boolean) {
        // The dialog reference is dropped, so a second call does nothing.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Converts the value to reach the Float overload; passing y unchanged would call this function
     * again.
     */
    fun moveDivider(y: Int) = moveDivider(y.toFloat())

    fun moveDivider(y: Float) {
        // The whole page container moves with the divider.
        pageContainer.translationY = y
    }

    /**
     * The container's left and top within its parent, the offset that page coordinates are moved
     * by.
     */
    fun contentOffset(): Point = Point(webContainer.left, webContainer.top)

    /** The offset that turns page coordinates into coordinates of the view. */
    val absoluteOffsetCoord: Point get() = contentOffset()

    /**
     * The viewport is the container's offset within its parent.
     */
    override fun getViewport(): Point = absoluteOffsetCoord

    /**
     * The container's current size, 0 by 0 before layout.
     */
    fun referenceSize(): Size = Size(webContainer.width, webContainer.height)

    /**
     * Copies the rect, leaving the argument as it was: (10, 10, 50, 30) with the container at left
     * 0 and top 120 becomes (10, 130, 50, 150).
     */
    fun mapRectToView(rect: RectF): RectF = RectF(rect).apply { offset(webContainer.left.toFloat(), webContainer.top.toFloat()) }

    /**
     * The reverse of mapRectToView for a Rect, again on a copy.
     */
    fun toContentRect(rect: Rect): Rect = Rect(rect).apply { offset(-webContainer.left, -webContainer.top) }

    fun isRectVisible(rect: Rect): Boolean = highlightView.isRectVisible(rect, true)

    fun adjustZoomRect(rect: RectF): RectF = mapRectToView(rect)

    /** The union of the rects that [filter] accepts. */
    fun boundingRect(filter: (Any?) -> Any?, rects: List<Rect>): Rect {
        // Only a filter result equal to true counts, so null or any non-Boolean result leaves a
        // rect out; when none is accepted, the result stays the empty Rect at (0, 0, 0, 0).
        val union = Rect()
        rects.filter { filter(it) == true }.forEach { union.union(it) }
        return union
    }

    fun startZoom(type: ZoomActivity.SourceType, source: String?, elementId: String?, rect: RectF, animated: Boolean) =
        openZoom(type, source, elementId, rect, animated)

    // Read-aloud.
    fun setTtsMode(enabled: Boolean, playing: Boolean) {
        isTtsMode = enabled
        isTtsPlaying = playing
        ttsEnabled = enabled
        // The TtsStateEvent subscription in subscribeToRxBus takes this once past its filter.
        RxBus.post(TtsStateEvent(enabled))
    }

    fun setPlaying(playing: Boolean) {
        isTtsPlaying = playing
    }

    fun setTtsStopped(stopped: Boolean) {
        isTtsPlaying = !stopped
    }

    fun updateTtsMode(hidePanel: Boolean, suppress: Boolean) {
        // Hides the panel when hidePanel is true and shows it otherwise; suppress goes to
        // suppressLastPage.
        ttsControlPanel?.visibility = if (hidePanel) View.GONE else View.VISIBLE
        suppressLastPage = suppress
    }

    fun startTts(range: String?) {
        // The range is kept, and saved with the instance state, before reading starts.
        temporarySelectedRangeForTts = range
        startReadAloud()
    }

    fun startTtsFromRange(range: String?) = startTts(range)

    /** Lists where the keyword occurs, in the search screen that searches the book's chapters. */
    fun openSearchResults(keyword: String?) {
        // The search screen is given the rendering context, which must already be set, the page
        // indexes as an ArrayList, the page count, the dual-page flag and the data source.
        startActivity(
            Intent(this, EPubTextSearchResultActivity::class.java)
                .putExtra("book_id", bookId)
                .putExtra(BaseSearchActivity.EXTRA_SEARCH_KEYWORD, keyword)
                .putExtra("rendering_context", renderingContext)
                .putIntegerArrayListExtra("page_indexes", ArrayList(pageController.getPageIndexes()))
                .putExtra("total_pages", pageController.getPageCount())
                .putExtra("double_page_mode", pageController.isDualPageMode())
                .putExtra("data_source", epubBook())
        )
    }

    fun startReadAloud() {
        // An existing control is reused, or a new one is stored; setTtsMode posts the reading
        // state before the service is bound and the page is asked for its sentences.
        val control = ttsControl ?: TTSControl(this).also { ttsControl = it }
        setTtsMode(true, true)
        bindTtsService()
        // The page hands over its sentences from the top of the page shown: it reports that node
        // (onTopNodeLocationOfCurrentPageFound), and the sentences made from it (onUtteranceFound).
        pendingChunkUpdate = true
        jsController?.runScriptIfReady("reader.getNodeLocationOfCurrentPage('top')")
        control.play()
    }

    // The page script's calls (the web view's "android" object); they come on the web view's thread.
    @JavascriptInterface
    fun onWebViewIdle(spineIndex: Int) = runOnUiThread(ReaderTask(this, spineIndex, 7))

    /**
     * Each of these passes its string to an EPubTouchAction, whose number picks the work to do.
     */
    @JavascriptInterface
    fun onStartSelectionMode(rects: String) = runOnUiThread(EPubTouchAction(this, rects, 0))

    @JavascriptInterface
    fun onSingleTapEventNotProcessed(point: String) = runOnUiThread(EPubTouchAction(this, point, 1))

    @JavascriptInterface
    fun onInitialSelectionChanged(rects: String) = runOnUiThread(EPubTouchAction(this, rects, 2))

    @JavascriptInterface
    fun onSelectionChangeIntoNextPage(rects: String) = runOnUiThread(EPubTouchAction(this, rects, 3))

    @JavascriptInterface
    fun onSelectionChanged(rects: String) = runOnUiThread(EPubTouchAction(this, rects, 4))

    @JavascriptInterface
    fun onTopNodeLocationOfCurrentPageFound(location: String) = runOnUiThread(EPubTouchAction(this, location, 5))

    /** Opens the memo editor for the selected text, with the extras its saved request hands back. */
    fun openMemoEditor() {
        // The popup is dismissed before the editor opens; location is the page's created location,
        // and range is the selection's pending data.
        popupController.dismiss()
        startActivity(
            Intent(this, com.jalvinor.books.viewer.reader.activity.MemoEditorActivity::class.java)
                .putExtra("book_id", bookId)
                .putExtra("text", selection.selectedText)
                .putExtra("type", "highlight")
                .putExtra("location", pageController.createLocation())
                .putExtra("range", selection.pendingData)
                .putExtra("highlight_color", pageController.highlights.getCurrentHighlightSetting().currentColor.value)
                .putExtra("annotation_timestamp", System.currentTimeMillis())
                .putExtra("annotation_page", pageController.getCurrentPage())
        )
    }

    /** The finger is lifted from a new or dragged selection: its handles can be taken, and the page is asked for its info (its menu). */
    @JavascriptInterface
    fun onEnterSelectedMode() = runOnUiThread {
        // Marked STARTED, then the web view is told of the tap on the selection.
        selection.selectionState = SelectionManager.SelectionState.STARTED
        webView.onSelectionTapped()
    }

    /** The selection's range and text; the selection's menu opens over it. */
    @JavascriptInterface
    fun onSelectionInfo(range: String, selectedText: String, showButtons: Boolean) = runOnUiThread {
        // Stored first; the memo, search and share actions read them from the selection.
        selection.pendingData = range
        selection.selectedText = selectedText
        // The popup anchor is the union of the selection's rects, starting from an empty RectF
        // that takes on the first rect, then moved by the page container's padding.
        val bounds = RectF()
        selection.rects.forEach { bounds.union(RectF(it)) }
        bounds.offset(pageContainer.paddingLeft.toFloat(), pageContainer.paddingTop.toFloat())
        // An open popup is dismissed first, so only one shows.
        popupController.dismiss()
        popupController.showActionsForSelection(
            listOf(SelectionPopupController.Action.HIGHLIGHT, SelectionPopupController.Action.MEMO,
                SelectionPopupController.Action.SEARCH, SelectionPopupController.Action.SHARE),
            bounds, pageController.highlights.getCurrentHighlightSetting().currentColor.value, SelectionPopupController.Position.TOP,
        )
    }

    /** A sentence of the page to read aloud, with its rects on the page. */
    @JavascriptInterface
    fun onUtteranceFound(rects: String, startOffset: Int, endOffset: Int, text: String, replaceQueue: Boolean, insertAtHead: Boolean) =
        runOnUiThread(SpeechUtteranceRunnable(this, rects, startOffset, endOffset, text, replaceQueue, insertAtHead))

    /** Binds the media service of read-aloud (its notification and media buttons) for this book. */
    fun bindTtsService() {
        val connection = TtsServiceConnection
        // A stop that stopTts requested for a pending bind is cancelled first, even when the bind
        // is already under way.
        connection.stopOnConnect = false
        // Returns here when already bound or connecting; connecting is set before bindService so
        // that a second call in the meantime does not bind twice.
        if (connection.isBound || connection.connecting) return
        connection.connecting = true
        val intent = Intent(this, TTSMediaPlayerService::class.java)
            .setAction("com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_START")
            .putExtra("book_id", bookId)
        ViewerUtils.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun startTtsPlaying() = startReadAloud()

    fun onTtsPlayClicked(range: String?) {
        // Pauses while playing and resumes otherwise.
        if (isTtsPlaying) pauseTts() else resumeTts()
    }

    fun pauseTts() {
        // Pausing only updates the flags and tells the control; the service stays bound.
        ttsPausedByUser = true
        ttsPaused = true
        isTtsPlaying = false
        ttsControl?.updatePlayback(false)
    }

    fun resumeTts() {
        // Resuming clears a pending resume and the paused flag before telling the control.
        isTtsResumePending = false
        ttsPaused = false
        isTtsPlaying = true
        ttsControl?.updatePlayback(true)
    }

    fun stopTts() {
        // The control is stopped and the mode cleared before the service connection is released.
        ttsControl?.stop()
        setTtsMode(false, false)
        // A bind still pending stops the service when it connects.
        if (TtsServiceConnection.connecting) TtsServiceConnection.stopOnConnect = true
        TtsServiceConnection.release()
    }

    fun exitTtsMode() = stopTts()

    fun onTtsCloseClicked() = stopTts()

    fun changeTtsSpeaker(speaker: TTSSpeaker) {
        selectedTtsSpeaker = speaker
        // The speaker is kept even without a control; an existing control gets it at once.
        ttsController?.setSpeaker(speaker)
    }

    fun changeSpeakerAndStart(speaker: TTSSpeaker) {
        // The speaker is set before reading starts, so reading starts with the new voice.
        changeTtsSpeaker(speaker)
        startReadAloud()
    }

    fun changeAiSpeakerAndStart(speaker: TTSSpeaker) = changeSpeakerAndStart(speaker)

    fun getTtsPosition(position: Int): Int = position

    fun ttsPreferences(): TtsPreferences = ttsPreferences

    /** Read-aloud choices: whether an AI voice reads, which one, and whether the notice was closed. */
    inner class TtsPreferences {
        /**
         * Both getters read settings.ttsSpeaker at each access, so they follow changes to it.
         */
        val useAiVoice: Boolean
            get() = settings.ttsSpeaker is com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.AI
        /**
         * Null unless the speaker is an AI one; otherwise its id as a string.
         */
        val aiVoiceId: String?
            get() = (settings.ttsSpeaker as? com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.AI)?.aiSpeakerId?.toString()
        var isNoticeDismissed: Boolean
            get() = com.jalvinor.books.viewer.reader.ReaderPreferences.isTtsNoticeDismissed
            set(value) {
                com.jalvinor.books.viewer.reader.ReaderPreferences.isTtsNoticeDismissed = value
            }
    }

    /** Restarts reading from the current sentence, e.g. after the voice or speed changed. */
    fun restartTts() {
        // Without a control nothing happens; otherwise the current speech stops and play starts
        // again.
        val control = ttsControl ?: return
        control.stopSpeaking()
        control.play()
    }

    fun onUtteranceStart(utterance: com.jalvinor.books.viewer.reader.tts.SpeechUtterance) {
        isTtsPlaying = true
        showUtterance(utterance)
    }

    fun onUtteranceProgress(utterance: com.jalvinor.books.viewer.reader.tts.SpeechUtterance) = showUtterance(utterance)

    /**
     * Reading that runs past the end of the page turns the page; goToNextPage drops a turn that is
     * not available now.
     */
    fun onEndReached() = goToNextPage()

    fun onStartReached() = goToPreviousPage()

    /** Marks the sentence being read on the page. */
    fun showUtterance(utterance: com.jalvinor.books.viewer.reader.tts.SpeechUtterance) {
        // Replaces the TTS highlight rects with those of this utterance.
        highlightView.setTTSHighlightRects(utterance.rects)
    }

    fun showVoiceSettingDialog(callback: (() -> Unit)?) {
        // No dialog is shown: the callback runs at once, and a null one does nothing.
        callback?.invoke()
    }

    fun onAiTtsDownloadStarted() {
        aiTtsDownloadTooltip().visibility = View.VISIBLE
    }

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity is started.
     */
    private val batteryOptimizationLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        BatteryOptimizationHandler(this),
    )

    /** Asks to exempt the app from battery optimization (so reading aloud goes on), then runs action. */
    fun launchIgnoreBatteryOptimization(action: () -> Unit) {
        // A second launch before the result replaces the stored action.
        pendingBatteryAction = action
        batteryOptimizationLauncher.launch(
            Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
        )
    }

    override fun subscribeToRxBus(scopeProvider: AndroidLifecycleScopeProvider) {
        // The common reader events are subscribed by initRxBusSubscription beside these.
        fun <T : Any> bus(type: Class<T>): Observable<T> =
            RxBus.observe(0, 6, type).observeOn(AndroidSchedulers.mainThread())
        // Each subscription below observes on the main thread and ends with scopeProvider; where a
        // filter comes first, an event reaches its consumer only if the filter returns true.
        bus(com.jalvinor.books.viewer.reader.BookIdHolder22::class.java).filter(EpubEventConsumerA(0, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerB(0, this))
        bus(Annotation::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerB(1, this))
        bus(PageChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerB(2, this))
        // A move to another chapter (EpubPageController.notifyPositionChanged) loads it into the web
        // view; the place is kept for saving, as on a page turn.
        bus(PositionChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            webView.loadSpine(pageController.getSpineIndex())
            logPageView()
        }
        bus(BookmarkChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerA(2, this))
        bus(TtsPauseEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerA(4, this))
        // The media notification's and media session's play, next, previous and stop.
        bus(TtsPlayEvent::class.java).filter(EpubEventConsumerB(4, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerC(4, this))
        // navigate(true) for next, false for previous.
        bus(TtsNextEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe { ttsControl?.navigate(true) }
        bus(TtsPreviousEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe { ttsControl?.navigate(false) }
        // A stop from the notification ends reading the same way as the close button.
        bus(TtsStopEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe { stopTts() }
        bus(ReaderLaunchParams::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerA(5, this))
        bus(LayoutFinishedEvent::class.java).filter(EpubEventConsumerB(2, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerC(2, this))
        bus(EpubPageLoadedEvent::class.java).filter(EpubEventConsumerB(3, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerC(3, this))
        bus(LocationHolder::class.java).filter(EpubEventFilter.locationQueryFilter)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerC(0, this))
        bus(TopNodeLocationHolder::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubEventConsumerC(5, this))
        bus(TtsStateEvent::class.java).filter(ReaderBusEventHandler(4, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubBusEventHandler(4, this))
        bus(ElementVisibility::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubBusEventHandler(5, this))
        // Both filters must pass before EpubBusEventHandler with selector 1 gets the request.
        bus(com.jalvinor.books.viewer.reader.ActivityRequest::class.java).filter(EpubEventFilter.locationBundleFilter).filter(EpubEventFilter.nonBookmarkHighlightFilter)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubBusEventHandler(1, this))
        bus(ViewModeEvent::class.java).filter(EpubCommandHandler(0, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubCommandHandler(3, this))
        // The settings panel's scroll option: the book is laid out again in the mode now stored.
        bus(com.jalvinor.books.viewer.reader.ScrollModeChangedEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe { refreshContent() }
        bus(ElementIdHolder::class.java).filter(EpubCommandHandler(1, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubCommandHandler(5, this))
        bus(StatusHolder::class.java).filter(EpubActivityEventHandler(3, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(EpubActivityEventHandler(1, this))
        bus(com.jalvinor.books.viewer.reader.LocationEvent::class.java).filter(EpubEventFilter.locationEventFilter)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderActivityEventConsumer(0, this))
        bus(LayoutChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderActivityEventConsumer(1, this))
        // ContentReloadEvent, posted by refreshContent, goes to ReaderActivityEventConsumer with
        // selector 3.
        bus(ContentReloadEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderActivityEventConsumer(3, this))
        // The selection's search action lists where the selected text occurs.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.Search::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe { openSearchResults(selection.selectedText) }
        // Its share action offers the share sheet for the selected text, or for the tapped highlight's.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.Share::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe { showShareDialog(it.highlight, selection.selectedText) }
        // Its memo action opens the memo editor for the selection; the saved memo comes back as an
        // ActivityRequest (EpubBusEventHandler), which stores it with the highlight.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.OpenMemo::class.java).filter { it.highlight == null }
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe { openMemoEditor() }
        // The highlight store tells of each highlight added or removed (HighlightEvent).
        bus(com.jalvinor.books.viewer.reader.HighlightEvent::class.java).map { HighlightChangedEvent(it.highlight, it.enabled) }
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderHighlightEventHandler(0, this))
        // The selection menu's highlight button (SelectionPopupController) asks for a highlight.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.AddHighlight::class.java).map { HighlightSelectionEvent(it.color) }.to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderHighlightEventHandler(1, this))
        bus(ExpandSelectionEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderHighlightEventHandler(2, this))
        bus(TtsUtteranceEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderHighlightEventHandler(3, this))
        bus(CurrentLocationEvent::class.java).filter(ReaderBusEventHandler(5, this))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderHighlightEventHandler(4, this))
        bus(ClearSelectionEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderBusEventHandler(2, this))
        // The typography panel's changes (SettingsChangeNotifier) restyle the open chapter.
        bus(com.jalvinor.books.viewer.reader.StyleChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(ReaderBusEventHandler(3, this))
        // The search screen's closing (SearchQueryEvent) and its tapped result (TextSearchResultEvent); the
        // consumer posts each on, so an event already handled is not taken again.
        bus(com.jalvinor.books.viewer.reader.SearchEvent::class.java).distinct()
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(SearchEventConsumer(this))
    }

    companion object {
        /** Rebuilds the web view and the page layout after the page container changed size. */
        @JvmStatic
        fun refreshLayout(activity: EPubReaderActivity) {
            // Does nothing until the book has loaded; layoutReady is false while the web view is
            // rebuilt, which must come before loadBook so that the book loads into the new
            // controller.
            if (!activity.isBookLoaded()) return
            activity.layoutReady = false
            activity.initWebView()
            activity.pageController.resetForReLayout()
            activity.loadBook()
            activity.layoutReady = true
        }

        /** The loader that reads this activity's book into its data source. */
        @JvmStatic
        fun createEpubLoader(activity: EPubReaderActivity): EpubBookDataSource = EpubBookDataSource()

        @JvmStatic
        fun refreshPageIndicator(activity: EPubReaderActivity, animate: Boolean) {
            // The slider's maximum is the last zero-based page: 240 pages give 239, and no pages
            // give -1.
            activity.toolbar.setPageMax(activity.getPageCount() - 1, animate)
            activity.refreshProgress()
        }

        @JvmStatic
        fun refreshPageState(activity: EPubReaderActivity, ready: Boolean) {
            activity.layoutReady = ready
            refreshPageIndicator(activity, false)
        }

        @JvmStatic
        fun onPersonalAnnotationDeleted(activity: EPubReaderActivity, annotation: Annotation) {
            // The cache is keyed by the highlight's range string, so its selectedTextRange finds
            // the entry to drop before the redraw.
            activity.highlightLocationCache.remove(annotation.selectedTextRange)
            activity.redrawHighlights()
        }

        @JvmStatic
        fun updateSideViewLayout(activity: EPubReaderActivity) {
            activity.sideView?.requestLayout()
        }
    }
}
