/*
 * Collects reader tasks that each take one int and are dispatched by kind. target is cast to
 * EPubReaderActivity in most branches, or to PaginationCancelHandler in the default branch. Kinds
 * 0, 3 and 7 treat value as a callback id and do nothing unless it still equals the page
 * controller's current spine index, so callbacks from an earlier spine are dropped. Kind 0 handles
 * a loaded spine by consuming one pending navigation target, and kind 7 reveals the page and runs
 * scroll-guide animations. The default branch records one spine's page count and starts paginating
 * the next.
 */
package com.jalvinor.books.viewer.reader.epub

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.isActivityDestroyed
import com.jalvinor.books.viewer.reader.CurrentPageChangedEvent
import com.jalvinor.books.viewer.reader.PageLoadedEvent
import com.jalvinor.books.viewer.reader.SpinePaginatedEvent
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import java.util.Locale

// Runs one of several reader tasks with an int argument, picked by [kind].
class ReaderTask(val target: Any?, val value: Int, val kind: Int) : Runnable {

    /**
     * Shortcut for kind 2, taking the value first and the activity second.
     */
    constructor(value: Int, activity: EPubReaderActivity) : this(activity, value, 2)

    override fun run() {
        when (kind) {
            0 -> {
                val callbackId = value
                val activity = target as EPubReaderActivity
                // Nothing runs if the activity is destroyed or the id no longer matches the
                // current spine.
                if (activity.isActivityDestroyed() || callbackId != activity.getPageController().getSpineIndex()) {
                    return
                }
                // Unless keepSelection is set, loading a spine drops the selection and dismisses
                // its popup.
                if (!activity.keepSelection) {
                    activity.getSelectionManager().clearSelection()
                    if (activity.getSelectionPopup().isShowing) {
                        activity.getSelectionPopup().dismiss()
                    }
                }
                // Only one pending target is consumed per run, checked in this order: serialized
                // range, anchor location, then top-node restore. Each is cleared after its script
                // is sent, and the page is treated as ready only when none is pending.
                if (activity.getPageController().pendingRange != null) {

                    var pendingRange = activity.getPageController().pendingRange!!
                    // A case-sensitive "S_" prefix is stripped and the rest is kept as
                    // restoredSerializedRange, so "S_abc" moves to "abc".
                    if (pendingRange.startsWith("S_", false)) {
                        pendingRange = pendingRange.substring(2)
                        activity.restoredSerializedRange = pendingRange
                    }

                    activity.webView.runScriptIfReady("reader.moveToSerializedRange('$pendingRange')")
                    activity.getPageController().pendingRange = null
                } else if (activity.getPageController().pendingLocation != null) {

                    activity.webView.runScriptIfReady("reader.moveToAnchor('" + activity.getPageController().pendingLocation + "')")
                    activity.getPageController().pendingLocation = null
                } else if (activity.getPageController().restoringTopNode) {

                    activity.webView.runScriptIfReady("reader.moveToNodeLocation('" + activity.getPageController().createLocation().topNodeLocation + "')")
                    activity.getPageController().restoringTopNode = false
                } else {
                    // Ready path: show the page, update progress, draw highlights and reset
                    // topNodeLocation. The page is then asked to call onWebViewIdle with this id
                    // once the browser is idle, or after at most 1000 ms, before PageLoadedEvent
                    // is posted.
                    activity.onPageReady()
                    activity.updateProgress()
                    activity.renderHighlights()
                    activity.getPageController().topNodeLocation = EPubTopNodeLocation.NULL_LOCATION
                    activity.webView.evaluateScript(
                        "\n                        requestIdleCallback(function() {\n                            android.onWebViewIdle(" +
                            callbackId + ");\n                        }, {timeout: 1000});\n                        "
                    )

                    RxBus.post(PageLoadedEvent())
                }
                return
            }
            1 -> {
                // Kinds 1, 4 and 9 all move the divider, and kinds 5, 6 and 8 all move the page to
                // y.
                val dividerY = value
                val activity = target as EPubReaderActivity
                activity.moveDivider(dividerY)
                return
            }
            2 -> {
                var scrollY = value
                val activity = target as EPubReaderActivity
                if (activity.getPageController().settings.isEpubScrollModeEnabled) {
                    // In scroll mode, integer division turns the pixel offset into a page index;
                    // with height 800, scrollY 2500 gives page 3.
                    scrollY /= activity.renderingContext.height
                }
                RxBus.post(CurrentPageChangedEvent(scrollY))
                return
            }
            3 -> {
                val callbackId = value
                val activity = target as EPubReaderActivity
                // The flag is cleared before the id check, so it resets even for a stale id, while
                // highlights are drawn only for the current spine.
                activity.highlightRenderPending = false
                if (!activity.isFinishing && callbackId == activity.getPageController().getSpineIndex()) {
                    activity.renderHighlights()
                }
                return
            }
            4 -> {
                val dividerY = value
                val activity = target as EPubReaderActivity
                activity.moveDivider(dividerY)
                return
            }
            5 -> {
                val y = value
                val activity = target as EPubReaderActivity
                activity.getPageController().moveToY(y)
                return
            }
            6 -> {
                val y = value
                val activity = target as EPubReaderActivity
                activity.getPageController().moveToY(y)
                return
            }
            7 -> {
                val callbackId = value
                val activity = target as EPubReaderActivity
                if (!activity.isActivityDestroyed() && callbackId == activity.getPageController().getSpineIndex()) {
                    // If either layout or location is not ready yet, the web view is asked for the
                    // top node location of the current page.
                    if (!activity.layoutReady || !activity.locationReady) {
                        activity.webView.runScriptIfReady("reader.getNodeLocationOfCurrentPage('top')")
                    }

                    if (activity.getScrollGuideSpinner().isActive) {
                        var scrollUpDuration = 300L
                        if (Build.MODEL.lowercase(Locale.ENGLISH).startsWith("", false)) {
                            scrollUpDuration *= 4
                        }

                        val d = activity.webView
                        // The web view starts transparent and fades in over twice the scroll
                        // duration.
                        d.webView.setAlpha(0f)
                        activity.webView.webView.animate().setDuration(2 * scrollUpDuration).alpha(1f)
                        // The container starts one web-view height above, or below when the
                        // direction is 2, and slides to 0. The overlay moves the opposite way over
                        // the same duration.
                        var targetGuideY = -activity.webView.webView.height.toFloat()

                        if (activity.getScrollGuideSpinner().getDirection() == 2) {
                            targetGuideY *= -1.0f
                        }

                        activity.getPageContainer().setTranslationY(targetGuideY)
                        activity.getPageContainer().animate().setDuration(scrollUpDuration).translationY(0f)
                        val spinner = activity.getScrollGuideSpinner()
                        val arrowView = spinner.arrowView
                        arrowView.setAlpha(0.15f)
                        // When the arrow has faded, kind 4 of ReaderActionRunnable2 deactivates
                        // the spinner and then runs ReaderActionRunnable kind 13.
                        arrowView.animate().alpha(0f).setDuration(150L).setInterpolator(DecelerateInterpolator())
                            .withEndAction(ReaderActionRunnable2(4, spinner, ReaderActionRunnable(13, activity)))
                        activity.getScrollGuideOverlay().animate().translationY(targetGuideY * -1).setDuration(scrollUpDuration).setInterpolator(DecelerateInterpolator()).withEndAction(ReaderActionRunnable(14, activity))
                    }
                    // A hidden container is made visible along with the portrait area. The
                    // top-right spinner is hidden unless the scroll guide is active.
                    if (activity.getPageContainer().visibility == View.INVISIBLE) {
                        activity.getPageContainer().setVisibility(View.VISIBLE)
                        activity.findViewById<View>(R.id.portrait_area_width).setVisibility(View.VISIBLE)
                        if (!activity.getScrollGuideSpinner().isActive) {
                            activity.findViewById<View>(R.id.top_right_spinner).setVisibility(View.GONE)
                        }
                    }
                    // The typography settings, closed for a style change (ReaderBusEventHandler), come back.
                    if (activity.reopenTypoSettings) {
                        activity.reopenTypoSettings = false
                        com.jalvinor.books.viewer.reader.activity.ReaderMenuClickListener(activity, 3).onClick(null)
                    }
                    // Runs ReaderActionRunnable kind 9 on the main thread one second later.
                    Handler(Looper.getMainLooper()).postDelayed(ReaderActionRunnable(9, activity), 1000L)

                    activity.onPageShown()
                    val pagingReaderLayout = activity.getPagingReaderLayout()
                    // Posted to the layout, so the table-of-contents label update in
                    // ReaderActionRunnable2 kind 1 runs later on the layout's message queue.
                    pagingReaderLayout.post(ReaderActionRunnable2(pagingReaderLayout, activity))

                    activity.getPagingReaderLayout().updatePageInfo(activity.getPageController())
                }
                return
            }
            8 -> {
                val y = value
                val activity = target as EPubReaderActivity
                activity.getPageController().moveToY(y)
                return
            }
            9 -> {
                val dividerY = value
                val activity = target as EPubReaderActivity
                activity.moveDivider(dividerY)
                return
            }
            10 -> {
                val position = value
                val activity = target as EPubReaderActivity

                val panel = activity.ttsControlPanel
                // Throws IllegalArgumentException when the TTS panel is null.
                requireNotNull(panel)

                panel.setPageProgress(activity.getTtsPosition(position))
            }
            else -> {
                val handler = target as PaginationCancelHandler
                // A cancelled handler skips everything, including paginateNext, so the chain
                // stops. Otherwise value is the page count of the spine just laid out, and
                // pageCounts holds cumulative totals.
                if (!handler.isCancelled) {
                    val paginationState = handler.paginator
                    val pageCounts = paginationState.pageCounts as MutableList<Int?>
                    val pageCount = pageCounts.size
                    // The list size is the index of the spine being recorded, because one total is
                    // appended per spine.
                    val spine = (paginationState.dataSource as EpubBookDataSource).getSpine(pageCount)
                    var basePageCount = 0
                    if (spine.index > 0) {
                        // Adds the previous cumulative total; with pageCounts [10, 25] and value
                        // 8, a spine with index 2 appends 25 + 8 = 33.
                        basePageCount = pageCounts[spine.index - 1]!!
                    }

                    pageCounts.add(basePageCount + value)

                    val callback = paginationState.completionCallback as PaginationCompletionCallback

                    RxBus.post(SpinePaginatedEvent())

                    val pageController = (paginationState.host as EPubReaderActivity).pageController
                    // While the controller is paginating, reaching its current spine finishes
                    // pagination, and passing beyond it only clears the flag.
                    if (pageController.paginating) {
                        if (spine === pageController.currentSpine) {
                            pageController.finishPagination()
                        } else if (spine.index > pageController.getSpineIndex()) {
                            pageController.paginating = false
                        }
                    }

                    // Moves on to the next spine whatever the controller's state.
                    paginationState.paginateNext()
                }
            }
        }
    }
}
