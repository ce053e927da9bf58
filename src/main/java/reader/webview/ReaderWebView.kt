/*
 * A WebView for EPUB spines. It fixes its settings once (JavaScript on, zoom off, text zoom 100,
 * the file-access flags) and keeps the default font size in step with renderingContext. In scroll
 * mode, onScrollChanged updates the owning activity on each scroll: toolbar, popup, progress,
 * spine-navigator marker and page logging. On the first scroll it also posts scrollCheckTask,
 * which polls every 100 ms until scrollY stops changing. The task then stores the scroll fraction,
 * loads the previous or next spine when near an end, requests the top node location and detects
 * the last page. savedScrollY and scrollInitialized are shared by both paths.
 */
package reader.webview

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.webkit.WebViewClient
import android.webkit.WebView
import analytics.Analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.util.NonFatalLog
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import android.view.animation.DecelerateInterpolator
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.epub.EpubRenderingContext
import units.DimensionUtils

class ReaderWebView(
    context: Context,
    renderingContext: EpubRenderingContext,
    activity: EPubReaderActivity?
) : WebView(context), CustomWebView {
    /**
     * Cleared by destroy. Both scroll paths check it for null, so they do nothing after that.
     */
    private var activity: EPubReaderActivity? = activity
    /**
     * The setter also pushes fontSize into the WebView's default font size.
     */
    override var renderingContext: EpubRenderingContext = renderingContext
        get() = field
        set(value) {
            field = value
            getSettings().setDefaultFontSize(value.fontSize)
        }
    /**
     * The last scrollY the polling task saw. onScrollChanged seeds it with oldt.
     */
    var savedScrollY: Int = 0
    /**
     * True while a poll is scheduled, which stops onScrollChanged from posting a second one.
     */
    var scrollInitialized: Boolean = false
    /** Runs every 100 ms while scrolling; once the scroll stopped it records the position,
     * loads the adjacent spine near either end, and checks for the last page. */
    private val scrollCheckTask: Runnable = object : Runnable {
        override fun run() {
            if (this@ReaderWebView.scrollInitialized) {
                val currentScrollX = this@ReaderWebView.scrollX
                val currentScrollY = this@ReaderWebView.scrollY
                // An unchanged scrollY since the previous poll counts as the end of the scroll;
                // otherwise the else branch saves the value and polls again.
                if (this@ReaderWebView.savedScrollY - currentScrollY == 0) {

                    // Cleared first so the next scroll starts a new poll, even when this run
                    // returns early.
                    this@ReaderWebView.scrollInitialized = false

                    val activity = this@ReaderWebView.activity
                    if (activity != null && !activity.isFinishing && activity.isBookDataLoaded() && activity.isWebViewAvailable()) {
                        if (activity.webViewContainer.getVisibility() == View.VISIBLE) {
                            val pageController = activity.epubPageController
                            // Scroll position as a fraction of the spine: (scrollY - top
                            // padding) over the spine's height in pixels (its content height,
                            // in CSS px, times the density).
                            pageController.scrollPosition =
                                (currentScrollY - activity.webView.bodyPaddingTopPx).toFloat() /
                                    (this@ReaderWebView.contentHeight * resources.displayMetrics.density)
                            pageController.notifyScrollChanged()
                        }

                        // Near-edge detection uses device pixels. The scrollable height is content
                        // height in pixels minus view height.
                        if (activity.webViewContainer.getVisibility() != View.INVISIBLE) {
                            val webViewHeight = activity.webView.view.height
                            val dpToPixel = ViewUtils2.roundToInt(
                                ViewUtils2.dipToPixel(
                                    activity.webView.context.applicationContext,
                                    activity.webView.view.getContentHeight()
                                )
                            )
                            val paddingTopPx = activity.webView.bodyPaddingTopPx
                            val bodyPaddingBottom = ViewUtils2.roundToInt(
                                ViewUtils2.dipToPixel(
                                    activity.webView.context.applicationContext,
                                    activity.webView.view.renderingContext.bodyPaddingBottom
                                )
                            )
                            val recacheThreshold = 0.1
                            val scrollableHeight = dpToPixel - webViewHeight
                            // Example: 10000px of content and a 2000px view give scrollableHeight
                            // 8000. A bottom padding of 200px makes the bottom trigger 8000 - 20 =
                            // 7980. A top padding of 100 makes scrollY of 50 or less a top
                            // trigger.
                            if (paddingTopPx / 2 + 1 > currentScrollY || currentScrollY >= (scrollableHeight - ((bodyPaddingBottom.toDouble()) * recacheThreshold)).toInt()) {

                                // A scrollY below half the top padding picks previousSpine;
                                // anything else picks nextSpine.
                                val targetSpine: EpubSpine? = if (currentScrollY < paddingTopPx / 2) {
                                    activity.epubPageController.previousSpine()
                                } else {
                                    activity.epubPageController.nextSpine()
                                }
                                // A null or out-of-range spine skips the swap, and execution falls
                                // through to the location request and the last-page check.
                                if (targetSpine != null && targetSpine.index >= 0 &&
                                    targetSpine.index < activity.epubDocument.numSpines) {
                                    // Input to the web view is disabled and adjacent loading is
                                    // flagged for the time the spine is swapped.
                                    activity.webView.view.setEnabled(false)
                                    activity.isAdjacentSpineLoading = true

                                    // The container is captured before the new spine loads so the
                                    // old page can be shown as a snapshot. !! throws if the
                                    // capture returns null.
                                    val currentPageBitmap = ViewUtils2.captureBitmap(activity.webViewContainer)!!

                                    val scrollGuideSpinner = activity.getScrollGuideSpinner()
                                    scrollGuideSpinner.isSpinning = true
                                    val indicatorView = scrollGuideSpinner.indicatorView
                                    indicatorView.setAlpha(0.0f)
                                    indicatorView.animate().alpha(0.15f).setDuration(150L)
                                        .setInterpolator(DecelerateInterpolator()).withEndAction(null)

                                    // Going back, the snapshot slides down by currentScrollY.
                                    // Going forward, it slides up by the remaining distance, for
                                    // example scrollableHeight 8000 and scrollY 7990 give -10. In
                                    // that case loadSpine also gets alpha 0 instead of 1.
                                    var overlayViewStartY = currentScrollY.toFloat()
                                    val targetIndex: Int = targetSpine.index
                                    var overlayAlpha = 1.0f
                                    if (targetIndex > activity.epubPageController.currentSpineIndex()) {
                                        overlayViewStartY = -(scrollableHeight - currentScrollY).toFloat()
                                        overlayAlpha = 0.0f
                                    }
                                    activity.epubPageController.loadSpine(overlayAlpha, targetIndex)

                                    // A missing snapshot view is only logged; the next lines still
                                    // use snapshotView.
                                    if (activity.findViewById<View?>(R.id.snapshot_view) == null) {
                                        FirebaseCrashlytics.getInstance()
                                            .log("R.id.snapshot_view not found. isBookDataLoaded=" + activity.isBookDataLoaded() + " isWebViewAvailable=" + activity.isWebViewAvailable())
                                    }

                                    activity.snapshotView.setImageBitmap(currentPageBitmap)
                                    activity.snapshotView.setVisibility(View.VISIBLE)
                                    activity.snapshotView.setTranslationY(0.0f)
                                    activity.snapshotView.animate().setDuration(300L).setInterpolator(
                                        DecelerateInterpolator()).translationY(overlayViewStartY)
                                    // Returning here skips the top-location request and the
                                    // last-page check for this stop.
                                    return
                                }
                            }
                        }

                        activity.webView.evaluateScript("reader.getNodeLocationOfCurrentPage('top')")
                        // The last page is reached when scrollY in dips exceeds the content height
                        // minus the page height minus 10. For example, 5000 and 800 give a limit
                        // of 4190. lastPageReached makes the event and callback fire once.
                        if (activity.epubPageController.isLastSpine(0)) {
                            val newPageIndex = activity.renderingContext.pixelToDip(
                                activity,
                                currentScrollY.toFloat()
                            ).toInt()
                            val totalPageCount = activity.webView.view.getContentHeight()
                            if (newPageIndex > totalPageCount - activity.renderingContext.height - 10 && !activity.lastPageReached) {
                                RxBus.post(AnalyticsEvents.LogViewerReachLastPage(activity.book))
                                activity.lastPageReached = true
                                activity.onReachLastPage()
                            }
                        }
                    }
                } else {
                    this@ReaderWebView.savedScrollY = currentScrollY
                    this@ReaderWebView.postDelayed(this, 100L)
                }
            }
        }
    }

    /**
     * Settings are applied once at construction. Only the default font size changes later, through
     * renderingContext.
     */
    init {
        val settings = getSettings()
        settings.setAllowFileAccess(true)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setSupportZoom(false)
        settings.setTextZoom(100)
        settings.setUseWideViewPort(false)
        settings.setLoadWithOverviewMode(false)
        settings.setJavaScriptEnabled(true)
        settings.setDefaultFontSize(renderingContext.fontSize)
        settings.setNeedInitialFocus(false)
        setWebChromeClient(ReaderWebChromeClient())
    }

    /**
     * Read once through the shared lazy value and reused by every instance.
     */
    val versionCode: Long = versionCodeLazy.value

    /**
     * The activity is cleared first so scroll callbacks that arrive during teardown do nothing.
     * The client is replaced with a plain WebViewClient before the superclass destroys the view.
     */
    override fun destroy() {
        activity = null
        setWebViewClient(WebViewClient())
        super.destroy()
    }

    override fun getRealScrollOffset(): Point {
        return getScrollOffset()
    }

    fun getScrollOffset(): Point {
        return Point(computeHorizontalScrollOffset(), computeVerticalScrollOffset())
    }

    /**
     * Generic motion events are handled only in scroll mode; in paged mode they are reported as
     * not handled.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return if (renderingContext.scrollMode) {
            super.onGenericMotionEvent(event)
        } else {
            false
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val curr: EPubReaderActivity? = activity
        if (curr != null && !curr.isFinishing() && curr.isBookLoaded()) {
            if (curr.isReaderReady && curr.getPageController().settings.isEpubScrollModeEnabled()) {
                if (curr.findViewById<View>(R.id.spinner) == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                        NonFatalLog("onScrollChanged did not find R.id.spinner")
                    )
                } else {
                    curr.onWebViewScrolled(t)
                    // UI updates run only if t or oldt is something other than 0 or -1. A change
                    // that only moves between 0 and -1 is ignored.
                    if (t != 0 && t != -1 || oldt != 0 && oldt != -1) {
                        if (!curr.isToolbarHidden && curr.overlayFragment == null && !curr.ttsEnabled) {
                            BaseReaderActivity.hideToolbarWithMode(curr, 3)
                        }
                        if (!curr.getSelectionController().isSelecting() && curr.getPopupController().isShowing) {
                            curr.getPopupController().dismiss()
                        }
                        if (curr.getScrollProgressView().getVisibility() == 0) {
                            val pageController = curr.getPageController()
                            val jsController = curr.webView
                            val bodyTop = jsController.bodyPaddingTopPx
                            val totalHeight = pageController.renderHeight
                            val pageCount = pageController.getSpinePageCount(pageController.currentSpine)
                            // Example: t=1100, bodyTop 100, renderHeight 2000 and 5 pages give
                            // (1000 / 2000) / 5 = 0.1.
                            pageController.spineProgress =
                                ((t - bodyTop).toFloat()) / totalHeight.toFloat() / pageCount.toFloat()
                            if (!curr.getSpineNavigator().isDragging) {
                                val spinner = curr.findViewById<View>(R.id.spinner)
                                if (spinner.getVisibility() != 0) {
                                    val webViewHeight = curr.webView.webView.getHeight()
                                    val contentController = curr.webView
                                    val scrollContentHeight = DimensionUtils.roundToInt(
                                        ViewUtils2.dpToPx(
                                            contentController.context.getApplicationContext(),
                                            contentController.webView.getContentHeight()
                                        )
                                    )
                                    val topPadding = curr.webView.bodyPaddingTopPx
                                    val bottomController = curr.webView
                                    val bodyBottom = DimensionUtils.roundToInt(
                                        ViewUtils2.dpToPx(
                                            bottomController.context.getApplicationContext(),
                                            bottomController.webView.renderingContext.bodyPaddingBottom
                                        )
                                    )
                                    // The largest scrollY before the bottom padding comes into
                                    // view, in device pixels.
                                    val maxScroll = scrollContentHeight - webViewHeight - bodyBottom
                                    val spineHeight = curr.getSpineNavigator().getHeight()
                                    // The default puts the marker fully above the view. Example
                                    // for the top case: topPadding 200, spineHeight 60 and t=50
                                    // give 200 - 50 - 130 = 20.
                                    var markerY = -spineHeight
                                    if (t < topPadding && curr.getPageController().previousReadableSpine() != null) {
                                        // centre the marker inside the top padding, following the scroll
                                        markerY = topPadding - t - ((topPadding - spineHeight) / 2 + spineHeight)
                                        curr.getSpineNavigator().setDirection(1)
                                    } else if (t > maxScroll && !curr.getPageController().isEdgePage(0)) {
                                        // threshold is 90% of (bottom padding minus half the
                                        // marker height). For example, 200 and 60 give 153. With a
                                        // 2000px view and t 100 past maxScroll, the marker sits at
                                        // 2053.
                                        val threshold = ((bodyBottom - spineHeight / 2) * 0.9).toInt()
                                        markerY = webViewHeight + threshold - (t - maxScroll)
                                        curr.getSpineNavigator().setDirection(2)
                                    }
                                    curr.getSpineNavigator().setY(markerY.toFloat())
                                    if (curr.getSpineNavigator().getVisibility() != 0) {
                                        curr.getSpineNavigator().setVisibility(0)
                                    }
                                }
                            }
                        }
                        // The page view is logged once per page change, and only while
                        // seekInfoLayout is not visible.
                        if (curr.getPageController().getCurrentPage() != curr.lastLoggedPage &&
                            curr.seekInfoLayout.getVisibility() != 0
                        ) {
                            curr.updateReadingPosition()
                            Analytics.logEvent(curr.getBookId(), "view_page", curr.getAnalyticsParams())
                            curr.lastLoggedPage = curr.getPageController().getCurrentPage()
                            curr.onPageChanged()
                        }
                        curr.updatePageIndicator()
                        // Removing and reposting makes scrollEndTask run only once scrolling has
                        // paused for 60 ms.
                        curr.scrollHandler.removeCallbacks(curr.scrollEndTask)
                        curr.scrollHandler.postDelayed(curr.scrollEndTask, 60L)
                    }
                }
            }
        }
        // Starts the poll on the first scroll in scroll mode. Because savedScrollY starts at oldt,
        // the first check 100 ms later compares against the position from before this scroll.
        if (!scrollInitialized && renderingContext.scrollMode) {
            scrollInitialized = true
            savedScrollY = oldt
            postDelayed(scrollCheckTask, 100L)
        }
    }

    /**
     * A NullPointerException from the superclass resize is swallowed, and the view keeps running.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        try {
            super.onSizeChanged(w, h, ow, oh)
        } catch (e: NullPointerException) {
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // A visibility of 8 is not forwarded at all. Every other value is forwarded as 0.
        if (visibility != 8) {
            super.onWindowVisibilityChanged(0)
        }
    }

    override fun stopLoading() {
        val cur_version = versionCode
        // Skipped when the installed WebView's version code is in [451500000, 451511500). An
        // unreadable version (0) is not in that range.
        if (451500000L <= cur_version && cur_version < 451511500L) {
            return
        }
        super.stopLoading()
    }

    companion object {
        // version code of the installed WebView package, 0 when it cannot be read
        private val versionCodeLazy: Lazy<Long> = lazy {
            // getCurrentWebViewPackage needs API 26. longVersionCode needs API 28; older levels
            // fall back to the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val packageInfo = WebView.getCurrentWebViewPackage()
                when {
                    packageInfo == null -> 0L
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> packageInfo.longVersionCode
                    else -> packageInfo.versionCode.toLong()
                }
            } else {
                0L
            }
        }
    }
}
