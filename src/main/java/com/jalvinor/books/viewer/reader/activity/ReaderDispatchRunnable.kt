/*
 * Runs one of several unrelated actions, chosen by the type code given at construction and applied
 * to target, which each branch casts to the class it expects. A target of the wrong class for its
 * type fails with a ClassCastException only when run() executes. The branches set up the search
 * screen, start searches, step through iterators and preference tasks, open a Realm and load
 * annotations, clear a scheduled flag before an update, settle a bottom sheet, reset a fingerprint
 * dialog and peek a drawer. Only the ReaderWebView branch reposts itself, every 100 ms until the
 * scroll offset stops changing.
 */
package com.jalvinor.books.viewer.reader.activity

import android.os.Build
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import annotations.AnnotationLoader
import autodispose2.AutoDispose
import biometric.FingerprintDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.view.NetworkErrorView
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.SearchEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection
import com.jalvinor.books.viewer.reader.bom.BomTextSearchResultActivity
import com.jalvinor.books.viewer.reader.epub.EPubTextSearchResultActivity
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import drawer.DrawerDragCallback
import drawer.DrawerLayoutParams
import io.realm.Realm
import iteration.IterationRunner
import lifecycle.AndroidLifecycleScopeProvider
import listener.DispatchClickListener
import org.droidparts.widget.ClearableEditText
import scheduler.DeferredUpdater
import sheet.SettlingTracker
import task.PreferenceTask
import util.Rounding
import watcher.TextWatcherAdapter
import reader.webview.ReaderWebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

// Shared runnable; type selects the action performed on target.
class ReaderDispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {

    constructor(source: kotlinx.coroutines.rx3.a_2, block: Function1<*, *>) : this(block, 15)

    /**
     * Each branch is independent. No state is kept between runs except what the branch itself
     * writes back into target.
     */
    override fun run() {
        when (type) {
            // Types 7 through 12 behave the same way: target must be a no-argument function, and
            // its return value is discarded.
            7 -> { (target as () -> Any?).invoke() }
            8 -> { (target as () -> Any?).invoke() }
            9 -> { (target as () -> Any?).invoke() }
            10 -> { (target as () -> Any?).invoke() }
            11 -> { (target as () -> Any?).invoke() }
            12 -> { (target as () -> Any?).invoke() }
            0 -> {
                // Type 0 wires up the search screen once its views exist. It sets listeners,
                // restores the last search mode, configures the result WebView and subscribes to
                // search events, in that order.
                val activity = target as BaseSearchActivity

                activity.setActionBarTitleOnly("검색")
                val searchText = activity.findViewById<EditText>(R.id.input_search_text)
                val entireSearchMenu = activity.findViewById<View>(R.id.entire_search_menu)
                val currentSearchMenu = activity.findViewById<View>(R.id.current_search_menu)
                val searchMenuTitle = activity.findViewById<View>(R.id.search_menu_title)
                val searchOptionMenu = activity.findViewById<View>(R.id.search_option_menu)
                val searchTextClearButton = activity.findViewById<View?>(R.id.search_text_clear_btn)

                // The four menu views share one listener instance, so a click on any of them
                // reaches the same handler with the activity and the text field.
                val selectedMenuClickListener = DispatchClickListener(24, activity, searchText)

                searchText.setOnEditorActionListener(
                    com.facebook.react.views.textinput.c_2(activity, searchText, 2)
                )
                // The focus listener is attached before requestFocus, so it sees the focus gained
                // at startup.
                searchText.onFocusChangeListener = KeyboardFocusListener()
                searchText.requestFocus()
                entireSearchMenu.setOnClickListener(selectedMenuClickListener)
                currentSearchMenu.setOnClickListener(selectedMenuClickListener)
                searchOptionMenu.setOnClickListener(selectedMenuClickListener)
                searchMenuTitle.setOnClickListener(selectedMenuClickListener)
                // Layouts without a separate clear button rely on the field's own clear control,
                // so the field must be a ClearableEditText there. Otherwise the button clears the
                // text, and a text watcher ties the button to the field's contents.
                if (searchTextClearButton == null) {
                    (searchText as ClearableEditText).setListener(ReferralErrorListener(searchText, 3))
                } else {
                    searchTextClearButton.setOnClickListener(TrackUtils(searchText, 0))
                    searchText.addTextChangedListener(TextWatcherAdapter(searchTextClearButton, 1))
                }

                // The saved mode selects a menu: 0 is the whole-search menu, 1 the current-search
                // menu, 2 the title and 3 the option menu. Any other stored value throws
                // IllegalArgumentException and stops the rest of this setup.
                val lastUsedSearchType = ReaderPreferences.lastUsedSearchType
                when (lastUsedSearchType) {
                    0 -> {
                        activity.selectSearchMenu(entireSearchMenu)
                    }
                    1 -> {
                        activity.selectSearchMenu(currentSearchMenu)
                    }
                    2 -> {
                        activity.selectSearchMenu(searchMenuTitle)
                    }
                    3 -> {
                        activity.selectSearchMenu(searchOptionMenu)
                    }
                    else -> throw IllegalArgumentException()
                }
                activity.searchWebView.webChromeClient = ProgressWebChromeClient(entireSearchMenu, activity)
                activity.searchWebView.webViewClient = ExternalLinkWebViewClient(
                    null,
                    activity.networkErrorView as NetworkErrorView
                )
                // JavaScript and DOM storage are turned on for the results page, and text zoom is
                // pinned at 100 percent.
                activity.searchWebView.getSettings().setJavaScriptEnabled(true)
                activity.searchWebView.getSettings().setDomStorageEnabled(true)
                activity.searchWebView.getSettings().setTextZoom(100)

                // The filter button is optional; layouts without it simply skip the listener.
                val filterButton = activity.findViewById<View?>(R.id.serial_type_include_button)
                if (filterButton != null) {
                    filterButton.setOnClickListener(TrackUtils(activity, 1))
                }

                // initResultList runs before the footer step, which reads resultListFragment's
                // list view.
                activity.initResultList()

                // The footer view is added only on API 35 and above.
                if (Build.VERSION.SDK_INT >= 35) {
                    activity.resultListFragment.listView.addFooterView(activity.footerView as View)
                }

                // Search events are received until ON_DESTROY, when AutoDispose ends the
                // subscription so the bus no longer calls into a destroyed activity.
                RxBus.asObservable(SearchEvent::class.java, true, Int.MAX_VALUE)
                    .to(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)
                    ))
                    .subscribe(org.bouncycastle.jcajce.util.a_2(activity, 28))
            }
            1 -> {
                // Type 1: if the whole-search menu exists and is selected, that mode is applied
                // first so that startSearch runs with it.
                val activity = target as BomTextSearchResultActivity
                val entireSearchMenu = activity.findViewById<View?>(R.id.entire_search_menu)
                if (entireSearchMenu != null && entireSearchMenu.isSelected) {
                    activity.onEntireSearchSelected()
                }
                activity.startSearch()
            }
            2 -> {
                (target as EPubTextSearchResultActivity).startSearch()
            }
            3 -> {
                IterationRunner.runNext(target as Iterator<*>)
            }
            4 -> {
                // Type 4 handles at most one PreferenceTask per run, taken from the iterator in d.
                // A task whose boolean preference under preferenceKey() is already true is
                // skipped: its onCompleted callback runs (if set) instead of execute(). Once the
                // iterator is empty, the runnable in c runs instead.
                val iteration = target as com.google.firebase.messaging.y
                if ((iteration.d as Iterator<*>).hasNext()) {
                    val task = (iteration.d as Iterator<*>).next() as PreferenceTask
                    if (PreferenceManager.getDefaultSharedPreferences(task.context).getBoolean(task.preferenceKey(), false)) {
                        val callback = task.onCompleted
                        callback?.run()
                        return
                    }
                    task.execute()
                    return
                }
                (iteration.c as io.sentry.cache.f_2).run()
            }
            5 -> {
                ((target as com.google.common.util.concurrent.H_2).c as io.realm.Z).d.onSuccess()
            }
            6 -> {
                // Type 6 opens a Realm for the request and hands the loaded annotations to the
                // observer in c.
                val request = target as com.google.android.gms.measurement.internal.P_2
                val future = request.g as Future<*>?
                val latch = request.e as CountDownLatch
                // With no future, or a cancelled one, no Realm is opened; only the latch is
                // released.
                if (future == null || future.isCancelled) {
                    latch.countDown()
                } else {
                    var newRealm: io.realm.e_2? = null
                    var newRealmException: Throwable? = null
                    // The latch is counted down on both the success and the failure path, so a
                    // thread waiting on it is released whatever the open does.
                    try {
                        val configuration = request.b as io.realm.p0_2
                        newRealm = io.realm.m0_2.b(configuration.c, true).a(
                            configuration,
                            request.d as Class<*>,
                            io.realm.internal.u_2.c
                        )
                        latch.countDown()
                    } catch (th: Throwable) {
                        newRealmException = th
                        latch.countDown()
                    }

                    val observer = request.c as io.reactivex.internal.functions.a_2
                    // With an open Realm, an AnnotationCollection is written first if none exists,
                    // and then the annotations are loaded. The result goes to onSuccess, and any
                    // throwable from these steps goes to onError instead of escaping run().
                    // Without a Realm, the throwable caught during the open is passed to onError.
                    if (newRealm != null) {
                        val realm = newRealm as Realm
                        runCatching {
                            if (realm.where(AnnotationCollection::class.java).findFirst() == null) {
                                realm.t1(org.apache.commons.lang3.function.N_2(17))
                            }
                            AnnotationLoader.load(realm)
                        }.onSuccess {
                            (observer.b as io.reactivex.rxjava3.core.A_2<Triple<*, *, *>>).onSuccess(it)
                        }.onFailure {
                            (observer.b as io.reactivex.rxjava3.core.A_2<Triple<*, *, *>>).onError(it)
                        }
                    } else {
                        (observer.b as io.reactivex.rxjava3.core.A_2<Triple<*, *, *>>).onError(newRealmException!!)
                    }
                }
            }
            13 -> {
                // isScheduled is cleared before performUpdate, so the updater no longer counts as
                // scheduled while the update runs.
                val updater = target as DeferredUpdater
                updater.isScheduled = false
                updater.performUpdate()
            }
            14 -> {
                // Type 14: isPosted is reset because this post has now run. Settling continues
                // toward targetState while the drag helper's h() returns true. Otherwise, if the
                // behavior's w0 equals 2, E(targetState) is called.
                val tracker = target as SettlingTracker
                tracker.isPosted = false
                val behavior = tracker.behavior as BottomSheetBehavior<*>
                val dragHelper = behavior.x0
                if (dragHelper != null && dragHelper.h()) {
                    tracker.continueSettlingToState(tracker.targetState)
                } else if (behavior.w0 == 2) {
                    behavior.E(tracker.targetState)
                }
            }
            15 -> {
                throw NullPointerException()
            }
            16 -> {
                // Type 16 resets the dialog to state 1 with a help string from resources. A
                // detached fragment has a null context, so it only logs a warning, since getString
                // needs a context.
                val fragment = target as FingerprintDialogFragment
                val context = fragment.context
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.")
                } else {
                    fragment.viewModel.setDialogState(1)
                    fragment.viewModel.setHelpMessage(context.getString(2132017758))
                }
            }
            17 -> {
                val callback = target as DrawerDragCallback
                // Type 17 peeks a drawer. Gravity 3 and 5 are Gravity.LEFT and Gravity.RIGHT, and
                // peekLeft is the left coordinate that leaves edgeSize pixels of the drawer on
                // screen.
                val edgeSize = callback.dragHelper.edgeSize
                val gravity = callback.gravity
                val isLeftDrawer = gravity == 3
                val drawerLayout = callback.drawerLayout
                var drawerView: View?
                val peekLeft: Int
                if (isLeftDrawer) {
                    drawerView = drawerLayout.findDrawerWithGravity(3)
                    // A left drawer 300 px wide with edgeSize 20 gives peekLeft = -300 + 20 =
                    // -280. With no drawer the value is just edgeSize, but nothing slides then
                    // because drawerView is null.
                    peekLeft = (if (drawerView == null) 0 else -drawerView.width) + edgeSize
                } else {
                    drawerView = drawerLayout.findDrawerWithGravity(5)
                    // A right drawer in a 1080 px wide layout with edgeSize 20 gives peekLeft =
                    // 1080 - 20 = 1060, so 20 px show at the right edge.
                    peekLeft = drawerLayout.width - edgeSize
                }
                // The drawer slides only if it is hidden further than the peek position (left of
                // peekLeft for a left drawer, right of it for a right drawer) and its lock mode is
                // 0. A drawer already at or past peekLeft is left alone.
                if (drawerView != null && ((isLeftDrawer && drawerView.left < peekLeft) || (!isLeftDrawer && drawerView.left > peekLeft))
                    && drawerLayout.getDrawerLockMode(drawerView) == 0) {
                    val layoutParams = drawerView.layoutParams as DrawerLayoutParams
                    callback.dragHelper.smoothSlideViewTo(drawerView, peekLeft, drawerView.top)
                    layoutParams.isPeeking = true
                    drawerLayout.invalidate()
                    // The drawer on the opposite side is closed so it does not stay open while
                    // this one peeks.
                    val otherDrawer = drawerLayout.findDrawerWithGravity(if (gravity == 3) 5 else 3)
                    if (otherDrawer != null) {
                        drawerLayout.closeDrawer(otherDrawer)
                    }
                    // Every child gets the same synthetic ACTION_CANCEL (action 3), stamped with
                    // the current uptime, so any touch it was tracking ends. childrenCanceledTouch
                    // stops this from being sent again while it stays true.
                    if (!drawerLayout.childrenCanceledTouch) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0)
                        val childCount = drawerLayout.childCount
                        for (index in 0..<childCount) {
                            drawerLayout.getChildAt(index).dispatchTouchEvent(cancelEvent)
                        }
                        // The event is recycled only after all children have received it, and it
                        // must not be touched afterwards.
                        cancelEvent.recycle()
                        drawerLayout.childrenCanceledTouch = true
                    }
                }
            }
            else -> {
                // For any other type, target is a ReaderWebView. The code acts only when scrollY
                // is unchanged between two polls 100 ms apart, which it treats as the end of a
                // scroll.
                val readerWebView = target as ReaderWebView
                if (readerWebView.scrollInitialized) {
                    val currentScrollX = readerWebView.scrollX
                    val currentScrollY = readerWebView.scrollY
                    if (readerWebView.savedScrollY - currentScrollY == 0) {

                        // scrollInitialized is cleared so that later runs do nothing until it is
                        // set again.
                        readerWebView.scrollInitialized = false

                        val activity = readerWebView.activity
                        if (activity != null && !activity.isFinishing && activity.isBookDataLoaded() && activity.isWebViewAvailable()) {
                            if (activity.webViewContainer.getVisibility() == View.VISIBLE) {
                                val pageController = activity.epubPageController
                                // scrollPosition is the fraction of the current spine above the
                                // top of the viewport. For example, scrollY 1200, 200 px top
                                // padding, pageScale 1.0 and spine height 4000 give (1200 - 200) /
                                // 1.0 / 4000 = 0.25.
                                pageController.scrollPosition =
                                    (currentScrollY - activity.webView.bodyPaddingTopPx).toFloat() / pageController.pageScale / pageController.spineHeight(
                                        pageController.spineIndex
                                    )
                                pageController.notifyScrollChanged()
                            }

                            if (activity.webViewContainer.getVisibility() != View.INVISIBLE) {
                                // The view height is in pixels, and content height and bottom
                                // padding are converted from dips so that all three can be
                                // compared with scrollY.
                                val webViewHeight = activity.webView.view.height
                                val dpToPixel = Rounding.roundToInt(
                                    ViewUtils2.dipToPixel(
                                        activity.webView.context.applicationContext,
                                        activity.webView.view.getContentHeight()
                                    )
                                )
                                val paddingTopPx = activity.webView.bodyPaddingTopPx
                                val bodyPaddingBottom = Rounding.roundToInt(
                                    ViewUtils2.dipToPixel(
                                        activity.webView.context.applicationContext,
                                        activity.webView.view.getRenderingContext().bodyPaddingBottom
                                    )
                                )
                                val recacheThreshold = 0.1
                                val scrollableHeight = dpToPixel - webViewHeight
                                // An adjacent spine is loaded near either end. At the top this
                                // happens when scrollY is below half the top padding plus one; at
                                // the bottom, when scrollY is within 10 percent of the bottom
                                // padding of the scroll limit. Example: 5000 px of content in a
                                // 1000 px view gives scrollableHeight 4000. With 300 px bottom
                                // padding the bottom trigger is 4000 - 30 = 3970, and with 200 px
                                // top padding the top trigger is scrollY below 101.
                                if (paddingTopPx / 2 + 1 > currentScrollY || currentScrollY >= (scrollableHeight - ((bodyPaddingBottom.toDouble()) * recacheThreshold)).toInt()) {

                                    val targetSpine: EpubSpine? = if (currentScrollY < paddingTopPx / 2) {
                                        activity.epubPageController.previousSpine()
                                    } else {
                                        activity.epubPageController.nextSpine()
                                    }
                                    // Only an index from 0 up to numSpines - 1 is loaded;
                                    // otherwise control falls through to the normal end-of-scroll
                                    // work below.
                                    if (targetSpine != null && targetSpine.index >= 0 &&
                                        targetSpine.index < activity.epubDocument.numSpines) {
                                        // Input is disabled and isAdjacentSpineLoading is set
                                        // while the spine swaps. The current page is captured so
                                        // that it can cover the WebView, and captureBitmap must
                                        // return non-null here.
                                        activity.webView.view.setEnabled(false)
                                        activity.isAdjacentSpineLoading = true

                                        val currentPageBitmap = ViewUtils2.captureBitmap(activity.webViewContainer)!!

                                        val scrollGuideSpinner = activity.scrollGuideSpinner
                                        scrollGuideSpinner.isSpinning = true
                                        val indicatorView = scrollGuideSpinner.indicatorView
                                        indicatorView.setAlpha(0.0f)
                                        // The spinner's indicator fades from 0 to 15 percent alpha
                                        // over 150 ms.
                                        indicatorView.animate().alpha(0.15f).setDuration(150L)
                                            .setInterpolator(DecelerateInterpolator()).withEndAction(null)

                                        var overlayViewStartY = currentScrollY.toFloat()
                                        val targetIndex: Int = targetSpine.index
                                        var overlayAlpha = 1.0f
                                        // Moving forward, the new spine loads with overlay alpha 0
                                        // and the snapshot slides up by the remaining scroll
                                        // distance (scrollable 4000, scrollY 3980 gives -20).
                                        // Moving back, alpha stays 1 and the snapshot slides down
                                        // by currentScrollY.
                                        if (targetIndex > activity.epubPageController.currentSpineIndex()) {
                                            overlayViewStartY = -(scrollableHeight - currentScrollY).toFloat()
                                            overlayAlpha = 0.0f
                                        }
                                        activity.epubPageController.loadSpine(overlayAlpha, targetIndex)

                                        // The missing view is only logged to Crashlytics;
                                        // snapshotView is still used right after.
                                        if (activity.findViewById<View?>(R.id.snapshot_view) == null) {
                                            FirebaseCrashlytics.getInstance()
                                                .log("R.id.snapshot_view not found. isBookDataLoaded=" + activity.isBookDataLoaded() + " isWebViewAvailable=" + activity.isWebViewAvailable())
                                        }

                                        activity.snapshotView.setImageBitmap(currentPageBitmap)
                                        activity.snapshotView.setVisibility(View.VISIBLE)
                                        activity.snapshotView.setTranslationY(0.0f)
                                        activity.snapshotView.animate().setDuration(300L).setInterpolator(
                                            DecelerateInterpolator()).translationY(overlayViewStartY)
                                        // Returning here skips the location query and the
                                        // last-page check for this stop.
                                        return
                                    }
                                }
                            }

                            activity.webView.evaluateScript("reader.getNodeLocationOfCurrentPage('top')")
                            // On the last spine, the scroll offset in dips is compared with the
                            // content height in dips. Being within one screen height plus 10 dips
                            // of the end counts as the last page; for example, content 8000 and
                            // height 700 trigger above 7290. lastPageReached makes the analytics
                            // event and onReachLastPage fire only once.
                            if (activity.epubPageController.isLastSpine(0)) {
                                val newPageIndex = activity.renderingContext.pixelToDip(
                                    activity,
                                    currentScrollY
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
                        // While the scroll is still moving, the offset is saved and the same
                        // runnable checks again 100 ms later.
                        readerWebView.savedScrollY = currentScrollY
                        readerWebView.postDelayed(this, 100L)
                    }
                }
            }
        }
    }
}
