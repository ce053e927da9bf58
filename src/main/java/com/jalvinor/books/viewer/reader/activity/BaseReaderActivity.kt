/*
 * Runs the shared part of a book reader screen. It is an abstract activity that loads the book and
 * its reader settings in onCreate, inflates the content and toolbar stubs, and leaves paging,
 * bookmarks and menus to subclasses through abstract members such as pageController and
 * initReader. Control comes in from Android lifecycle callbacks, key and seek-bar callbacks, and
 * the RxBus events subscribed in commonSubscribeToRxBus. Reading progress goes out to the library
 * database, the progress sync service and analytics. Work that needs a loaded book waits until
 * isBookLoaded() holds, or is queued in pendingCallbacks. Only one overlay fragment is open at a
 * time, held in overlayFragment, and whether the toolbar is shown lives in isToolbarHidden.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.Analytics
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowInsets
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.viewer.BookViewModel
import com.jalvinor.books.viewer.reader.activity.ReaderCallback
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.api.StoreLegacyNoAuthApi
import com.jalvinor.books.viewer.bridge.DeferredAction
import com.jalvinor.books.viewer.common.ActivityUtils
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.LoginStateChangedEvent as LoginStateEvent
import com.jalvinor.books.viewer.common.Events.IntentEvent as NewIntentEvent
import com.jalvinor.books.viewer.reader.NightModeEvent
import com.jalvinor.books.viewer.common.OverlayRequestEvent
import com.jalvinor.books.viewer.common.PurchaseEvent
import com.jalvinor.books.viewer.reader.ThemeChangedEvent
import com.jalvinor.books.viewer.common.ViewerState
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.series.SeriesNavigator
import com.jalvinor.books.viewer.common.service.FileCleaner
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.ThemeUpdater
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.AnnotationChangedEvent
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.BookmarkChangedEvent
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.HighlightRequest
import com.jalvinor.books.viewer.reader.HistoryStack
import com.jalvinor.books.viewer.reader.ReaderPageNavigator
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.reader.LastOpenedPreferences
import com.jalvinor.books.viewer.reader.LastPageEvent
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.PagingKeyHandler
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.ProgressPullConsumer
import com.jalvinor.books.viewer.reader.ProgressPushSkippedEvent
import com.jalvinor.books.viewer.reader.ProgressSyncRepository
import com.jalvinor.books.viewer.reader.ProgressUploader
import com.jalvinor.books.viewer.reader.ReaderBrightnessEvent
import com.jalvinor.books.viewer.reader.ReaderClosedEvent
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ReaderLinkEvent
import com.jalvinor.books.viewer.reader.ReaderMemoEvent
import com.jalvinor.books.viewer.reader.ReaderOverlayEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ReaderRefreshEvent
import com.jalvinor.books.viewer.reader.ReaderReloadEvent
import com.jalvinor.books.viewer.reader.ReaderScrollEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsFiles
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.ReaderStateEvent
import com.jalvinor.books.viewer.reader.ReaderStickyEvent
import com.jalvinor.books.viewer.reader.ScreenBrightnessController
import com.jalvinor.books.viewer.reader.SeriesBookEvent
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.TtsModeEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.lastpage.LastPageExtension
import com.jalvinor.books.viewer.reader.lastpage.LastPageInterest
import com.jalvinor.books.viewer.reader.lastpage.LastPageView
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import com.jalvinor.books.viewer.reader.view.ReaderPageSeekInfoLayout
import com.jalvinor.books.viewer.reader.view.ReaderSeriesNavigationBar
import com.jalvinor.books.viewer.reader.view.ReaderToolbar
import com.jalvinor.books.viewer.reader.viewModel.BookDataState
import fr.castorflex.android.circularprogressbar.CircularProgressBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref
import library.Libraries
import app.library.LibraryRepository
import app.library.AppComponentFactory
import library.ReadingProgressUpdate
import logging.Logger
import androidx.core.math.MathUtils
import app.callbacks.TypoSettingsFragment
import com.jalvinor.books.viewer.reader.tts.TTSControl as TtsController
import annotation.AnnotationComparable as SyncController
import app.reader.ui.ClickActionListener
import android.app.Dialog as ReaderDialog
import app.reader.ui.SeriesButtonEnabler
import widget.ShareButtonListener

/**
 * Base of every reader screen. It also listens to the toolbar's page seek bar, because
 * setupToolbar registers it with setPageSeekBarListener.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseReaderActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {
    var ttsController: TtsController? = null
    /**
     * True while a pull of the remote reading position is owed. onResume sets it,
     * pullRemoteProgress clears it when the pull is sent, and pushProgress sends nothing while it
     * is set.
     */
    var needsRemoteSync: Boolean = false
    /**
     * Records whether the last key event dispatchKeyEvent passed on was a down (action 0). An up
     * that arrives while this is false is first replayed to the paging handler as a down.
     */
    var keyUpPending: Boolean = false
    var ttsEnabled: Boolean = false
    /**
     * Set when the volume key dialog is shown and saved by onSaveInstanceState, so onCreate shows
     * the dialog again after the activity is recreated.
     */
    @JvmField
    var volumeKeyTutorialShowing: Boolean = false
    /**
     * Set by requestSeriesBook so that further series requests are dropped. While it is set,
     * dispatchKeyEvent hands every key straight to the framework.
     */
    var seriesBookLoading: Boolean = false
    var lastPageView: LastPageView? = null
    var isReaderStarted: Boolean = false
    /**
     * Fixed in onCreate from the login state at that moment. pushProgress does nothing while it is
     * false.
     */
    var isRemoteSyncReady: Boolean = false
    /**
     * bookId and book are set in onCreate only when the intent's id resolves to a library book.
     * Otherwise the activity finishes with them unset, which is why onDestroy checks
     * isInitialized.
     */
    lateinit var bookId: String
    lateinit var book: Book
    /**
     * Loaded in onCreate from the per-series file, then the legacy per-book file, then the
     * defaults, in that order.
     */
    lateinit var settings: BookReaderSettings
    /**
     * One half of isBookLoaded(); the view model must also hold book data.
     */
    var isReaderReady: Boolean = false
    /**
     * Every startActivity call on this activity goes through this launcher. This launcher and
     * exportResultLauncher are both registered in onCreate.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    var readerBridge: DeferredAction? = null
    lateinit var exportResultLauncher: ActivityResultLauncher<Intent>
    /**
     * The single open overlay, or null. openOverlayFragment refuses to open a second one, and
     * closeOverlayFragment clears it.
     */
    var overlayFragment: Fragment? = null
    var menu: Menu? = null
    /**
     * Starts false, but onCreate sets it to true and makes the toolbar invisible. hideToolbar and
     * showToolbar flip it and return early when it already matches.
     */
    var isToolbarHidden: Boolean = false
    var isPaused: Boolean = false
    val readerAffinityTag: AffinityTag = AffinityTag.READER
    val isReaderScreen: Boolean = true
    val libraryRepositoryLazy = lazy { LibraryRepository.getInstance() }
    /**
     * Each lazy is built by its initializer on first read; the typed properties further down cast
     * the results.
     */
    val readerViewModelLazy = lazy(ProgressSyncConsumer(this, 1))
    val pendingCallbacksLazy = lazy { mutableListOf<Runnable>() }
    val seriesIdLazy = lazy(ProgressSyncConsumer(this, 2))
    /**
     * These bind to views that exist only after onCreate has set the content view and inflated the
     * stubs. The typed getters cast them.
     */
    val readerLayoutLazy = ViewUtils2.bindView<View?>(this, R.id.reader_layout)
    val overlayContainerLazy = ViewUtils2.bindView<View?>(this, R.id.overlay_container)
    val seriesNavigationBarLazy = ViewUtils2.bindView<View?>(this, R.id.series_navigation_bar)
    val toolbarLazy = ViewUtils2.bindView<View?>(this, R.id.toolbar)
    val seekInfoLayoutLazy = ViewUtils2.bindView<View?>(this, R.id.seek_info_layout)
    val guideViewLazy = ViewUtils2.bindView<View?>(this, R.id.guide_view)
    /**
     * Night mode preference captured when the activity is constructed. onConfigurationChanged
     * compares the current preference with it to tell ThemeUpdater whether night mode changed,
     * then stores the new value.
     */
    var cachedDisplayMode: Int = AppPreferences.instance.getNightMode()
    val progressSyncLazy = lazy(ProgressSyncConsumer(this, 3))
    /**
     * Returned by getPreviousPageAction and getNextPageAction unless a subclass overrides those.
     */
    val previousPageAction: PageAction = PageAction(this, 0)
    val nextPageAction: PageAction = PageAction(this, 1)
    val brightnessControllerLazy = lazy(ProgressSyncConsumer(this, 4))
    val pagingKeyHandlerLazy = lazy(ProgressSyncConsumer(this, 5))
    val lastPageInterestLazy = lazy(ProgressSyncConsumer(this, 6))
    val seriesStateLazy = lazy(ProgressSyncConsumer(this, 9))
    /**
     * Registered with observeForever in onCreate, which is not tied to the lifecycle. onDestroy
     * therefore removes it; otherwise the view model would keep referencing this activity.
     */
    val bookStateObserver: BookDataObserver = BookDataObserver(this)
    /**
     * Layout resource ids that contentLayoutResId and toolbarLayoutResId return unless a subclass
     * overrides them.
     */
    val defaultContentLayoutResId: Int = 2131558866
    val defaultToolbarLayoutResId: Int = 2131558887

    /**
     * Wires the action bar and each toolbar button to a ReaderMenuClickListener with its own
     * index, and registers this activity as the seek bar listener. The comment button is wired
     * only for webtoons and web novels.
     */
    open fun setupToolbar() {
        val title = book.title
        ActivityUtils.setupActionBar(this, title, null, ReaderMenuClickListener(this, 0))
        val toolbar = toolbar
        toolbar.setupTocButton(ReaderMenuClickListener(this, 1))
        toolbar.setupReadingNoteButton(ReaderMenuClickListener(this, 2))
        toolbar.setupTypoSettingsButton(ReaderMenuClickListener(this, 3))
        toolbar.setupSettingsButton(ReaderMenuClickListener(this, 4))
        toolbar.setupHistoryBackButton(ReaderMenuClickListener(this, 5))
        toolbar.setPageSeekBarListener(this)
        if (book.isWebtoonOrWebnovel) {
            toolbar.setupCommentButton(ReaderMenuClickListener(this, 6))
        }
        // From API 30 the insets the window already has, if any, are applied at once, and the
        // listener applies later changes.
        if (Build.VERSION.SDK_INT >= 30) {
            val rootWindowInsets = window.decorView.rootWindowInsets
            if (rootWindowInsets != null) {
                applyInsets(rootWindowInsets)
            }
            readerLayout.setOnApplyWindowInsetsListener(ReaderWindowInsetsListener(this))
        }
    }

    /**
     * Fits the reader, toolbar and overlay around the system bars and the display cutout.
     */
    open fun applyInsets(windowInsets: WindowInsets) {
        val insets = windowInsets.getInsets(WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout())
        // Outside multi-window mode, the layout is shifted right by the left inset and padded on
        // the right by both side insets. With left 40, right 0 and bottom 60 this gives x 40,
        // right padding 40 and bottom padding 60.
        if (!isInMultiWindowMode) {
            readerLayout.x = insets.left.toFloat()
            readerLayout.setPadding(0, 0, insets.left + insets.right, insets.bottom)
        }
        // The toolbar takes the side insets as margins and the bottom inset as padding; the
        // overlay container is padded through applyWindowInsets.
        val toolbar: View = toolbar
        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        params.setMargins(insets.left, params.topMargin, insets.right, params.bottomMargin)
        toolbar.layoutParams = params
        val toolbarView: View = this.toolbar
        toolbarView.setPadding(toolbarView.paddingLeft, toolbarView.paddingTop, toolbarView.paddingRight, insets.bottom)
        applyWindowInsets(windowInsets)
    }

    /**
     * Tints the loading spinner with the theme's foreground color at half opacity, but only when
     * it is a CircularProgressBar, then paints the window background for the current color theme.
     */
    open fun applyTheme() {
        val progressBar = findViewById<View>(R.id.progress_bar)
        if (progressBar is CircularProgressBar) {
            progressBar.indeterminateDrawable.setColorFilter(
                PorterDuffColorFilter(settings.foregroundColorFromTheme(settings.colorTheme), PorterDuff.Mode.SRC_ATOP)
            )
            progressBar.alpha = 0.5f
        }
        window.decorView.rootView.background = settings.backgroundDrawableFromTheme(settings.colorTheme)
    }

    /**
     * Logs the viewer's terminate event for the book, then finishes. Both the home item and the
     * last step of key code 4 end here.
     */
    open fun exitReader() {
        RxBus.post(AnalyticsEvents.LogViewerTerminate(book))
        finish()
    }

    /**
     * Defaults to 1; subclasses may override it, and scale returns it.
     */
    open val pageScale: Float
        get() = 1.0f

    /**
     * Routes a link tapped in the book. For the first scheme, path /reader and page=12, the
     * current spot is pushed onto history and the reader moves to page 12. A page value that is
     * not a number makes toInt() throw, and other paths under that scheme are ignored. Web links
     * ask first in a dialog, and every other scheme goes straight to openInBrowser.
     */
    fun handleUri(uri: Uri) {
        if (isFinishing) {
            return
        }
        when (uri.scheme) {
            "ridi" -> {
                if (uri.path == "/reader") {
                    val page = uri.getQueryParameter("page")
                    if (page != null) {
                        val pageNumber = page.toInt()
                        pageController.pushHistory()
                        pageController.moveToPage(pageNumber)
                        return
                    }
                }
                return
            }

            "https" -> {
                createOpenLinkDialog(uri).show()
                return
            }

            "http" -> {
                createOpenLinkDialog(uri).show()
                return
            }
        }
        openInBrowser(uri)
    }

    /**
     * Asks whether to open a web link in the browser. Plain http links get a second line warning
     * that the page may hold unsafe content. Only the open button has a callback, and it is built
     * with the uri.
     */
    open fun createOpenLinkDialog(uri: Uri): RidiDialog {
        val message = "이 링크를 브라우저에서 여시겠습니까?" +
            (if (uri.scheme == "http") "\n안전하지 않은 콘텐츠가 포함되어 있을 수 있습니다." else "")
        val dialog = RidiDialog(this)
        dialog.setMessage(message)
        RidiDialog.addButton(dialog, "취소", ButtonStyle.NORMAL, false, null, 28)
        RidiDialog.addButton(dialog, "열기", ButtonStyle.SUGGESTION, false, ReaderCallback(18, this, uri), 12)
        return dialog
    }

    /**
     * Refreshes the pending progress first, so the logged reading_progress matches the page just
     * shown.
     */
    open fun logPageView() {
        updatePendingProgress()
        val id = bookId
        val params = getAnalyticsParams()
        Analytics.logEvent(id, "view_page", params)
    }

    /**
     * Intent for ZoomActivity; openZoom adds the extras.
     */
    open val zoomIntent: Intent
        get() = Intent(this, ZoomActivity::class.java).addFlags(131072)

    abstract fun createPagingKeyHandler(): PagingKeyHandler

    open fun onBeforeOpenOverlay() {}

    /**
     * Builds the shared event parameters in a fixed insertion order. Page numbers are 0 when
     * currentPageInfo is null, and the two mode flags report false if the controller throws. Every
     * service type other than the one named in the map collapses to a single default value.
     */
    fun getAnalyticsParams(): LinkedHashMap<String, Any?> {
        val analyticsParams = linkedMapOf<String, Any?>(
            "b_id" to bookId,
            "reading_progress" to book.pendingReadingProgress,
            "current_page" to (currentPageInfo?.current ?: 0),
            "total_page" to (currentPageInfo?.total ?: 0),
            "scroll_mode" to runCatching { pageController.isContinuousScroll() }.getOrDefault(false),
            "double_page_mode" to runCatching { pageController.isDoublePageMode() }.getOrDefault(false),
            "tts_mode" to ttsEnabled,
            "service_type" to (if (book.serviceType != "ridiselect") "ridibooks" else "ridiselect")
        )
        // With TTS on, the speaker's name is added. Its id is the voice name when a voice is set,
        // otherwise the numeric id as text.
        if (ttsEnabled) {
            val speaker = com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.fromJson(settings.ttsSpeaker)
            analyticsParams["tts_speaker_name"] = speaker.name
            val voice = speaker.voice
            if (voice != null) {
                analyticsParams["tts_speaker_id"] = voice.name
            } else {
                analyticsParams["tts_speaker_id"] = speaker.id.toString()
            }
        }
        return analyticsParams
    }

    /**
     * Queues work that must wait for the book. onCreate queues the history and overlay restore
     * here, and onResume queues ReaderRunnable 0 when the book is not loaded yet.
     */
    fun addPendingCallback(callback: Runnable) {
        (pendingCallbacksLazy.value as MutableList<Runnable>).add(callback)
    }

    open fun captureBitmap(): Bitmap = ViewUtils2.captureBitmap(readerLayout, 0.0f, 3)

    /**
     * Opens the previous or next book of the series. The analytics source comes from the direction
     * and the origin: PREVIOUS always gives previous_book_bar, and NEXT with POPUP gives
     * next_book_popup.
     */
    open fun requestSeriesBook(
        seriesBookId: String?,
        type: Book.SeriesBookSearchType,
        quickMode: Boolean,
        seriesBookFrom: Book.SeriesBookFrom
    ) {
        val openBookFrom = when (type) {
            Book.SeriesBookSearchType.PREVIOUS -> "previous_book_bar"
            else -> when (seriesBookFrom) {
                Book.SeriesBookFrom.BAR -> "next_book_bar"
                Book.SeriesBookFrom.POPUP -> "next_book_popup"
                Book.SeriesBookFrom.AUTO -> "next_book_auto"
            }
        }
        // A request made while another is loading is dropped. The flag set here is not cleared in
        // this method.
        if (seriesBookLoading) {
            return
        }
        seriesBookLoading = true
        // The new reader receives the current brightness and the color theme, the PDF one for PDF
        // books, through the opener's bundle.
        val bundle = Bundle()
        bundle.putFloat("brightness_value", brightnessController.getBrightness())
        bundle.putInt(
            "reader_theme",
            if (book.format == "pdf") settings.pdfColorTheme else settings.colorTheme
        )
        // When logged out, with a target id and a display unit, the target's metadata is fetched
        // first and SeriesMetadataConsumer continues the opening. Otherwise openSeriesBook runs at
        // once.
        if (!AuthManager.instance.isLoggedIn() && seriesBookId != null && book.displayUnit != null) {
            BookApi.getMetadataWithCache(seriesBookId).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(
                    SeriesMetadataConsumer(this, openBookFrom, bundle, seriesBookId, type, quickMode, seriesBookFrom),
                    SeriesMetadataErrorConsumer(this)
                )
        } else {
            val scopeProvider = AndroidLifecycleScopeProvider.from(lifecycle)
            openSeriesBook(
                BookOpener(this, scopeProvider, openBookFrom, null, false, false, bundle, 56),
                this, seriesBookId, type, quickMode, seriesBookFrom
            )
        }
    }

    /**
     * Makes the toolbar invisible at once, then runs a 250 ms fade and a 200 ms hide slide. When
     * the toolbar is already hidden it does nothing unless forced. hideToolbarWithMode maps mode
     * bits to the two flags.
     */
    open fun hideToolbar(hideSystemUi: Boolean, force: Boolean) {
        if (isToolbarHidden && !force) {
            return
        }
        isToolbarHidden = true
        if (hideSystemUi) {
            io.sentry.config.a_2.P(this)
        }
        val toolbar: View = toolbar
        toolbar.visibility = View.INVISIBLE
        toolbar.animate().setDuration(250L).setInterpolator(DecelerateInterpolator()).alpha(0.0f)
        val animation = AnimationUtils.loadAnimation(toolbar.context, R.anim.trans_reader_toolbar_hide)
        animation.duration = 200L
        toolbar.startAnimation(animation)
    }

    /**
     * Fetches the server's reading position for the book when sync is possible and a pull is owed.
     * ProgressPullConsumer stores the result in the shared ref. After success or error, the
     * callback passes the ref's value on together with the end action. The unbound scope means the
     * request is not cancelled with the activity.
     */
    fun pullRemoteProgress() {
        if (canSyncProgress()) {
            // While the view model is still loading there is no page position to compare against.
            // The pull stays pending instead of being sent now.
            if (readerViewModel.isInitialLoading || readerViewModel.isLoading) {
                needsRemoteSync = true
                return
            }
            val endAction = ProgressSyncConsumer(this, 7)
            // The flag check is what matters here: a repeated call with no pull owed sends
            // nothing.
            if (needsRemoteSync && canSyncProgress()) {
                needsRemoteSync = false
                val syncRepository = progressSyncLazy.value as ProgressSyncRepository
                val callback = ReaderCallback(17, endAction, this)
                // Shared between the after-terminate action and the result consumer.
                val ref = Ref.ObjectRef<Any>()
                val pulled = ReadingDataApi.progressService.pull(syncRepository.bookId)
                    .observeOn(AndroidSchedulers.mainThread())
                val afterTerminate = pulled.doAfterTerminate { callback.invoke(ref.element) }
                afterTerminate.to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                    .subscribe(ProgressPullConsumer(syncRepository, ref))
            }
        } else if (book.isSyncAvailable && pageController.isPageCountReady()) {
            ProgressUploader.upload(book)
        }
    }

    /**
     * Acts only when the toolbar is hidden. It calls a_2.q0, makes the toolbar visible from alpha
     * 0, fades it in over 250 ms and runs the 150 ms show slide.
     */
    open fun showToolbar() {
        if (!isToolbarHidden) {
            return
        }
        isToolbarHidden = false
        io.sentry.config.a_2.q0(this, true)
        val toolbar: View = toolbar
        toolbar.visibility = View.VISIBLE
        toolbar.alpha = 0.0f
        toolbar.animate().setDuration(250L).setInterpolator(DecelerateInterpolator()).alpha(1.0f)
        val animation = AnimationUtils.loadAnimation(toolbar.context, R.anim.trans_reader_toolbar_show)
        animation.duration = 150L
        toolbar.startAnimation(animation)
    }

    /**
     * Sends the current position and page numbers to the sync service. Nothing is sent if the user
     * was logged out at creation, or while a pull is still owed, so a push never runs ahead of a
     * pending pull. When sync is unavailable, a ProgressPushSkippedEvent is published instead.
     * Errors are only logged.
     */
    fun pushProgress() {
        if (!isRemoteSyncReady) {
            return
        }
        if (!canSyncProgress()) {
            RxBus.publish(ProgressPushSkippedEvent(bookId))
            return
        }
        if (!needsRemoteSync) {
            val lastPosition = pageController.getCurrentPosition()
            if (lastPosition != null) {
                // In double page mode the second page of the spread is reported. With 100 pages,
                // page 42 becomes 43, and page 100 stays 100 because of the min with pageCount.
                val extraPage = if (pageController.isDoublePageMode()) 1 else 0
                val syncRepository = progressSyncLazy.value as ProgressSyncRepository
                val currentPage = Math.min(pageCount, currentPageNumber + extraPage)
                val totalPage = pageCount
                val callback = ProgressSyncConsumer(this, 0)
                val request = ReadingDataApi.PushProgressRequest(
                    false,
                    ReadingDataApi.PositionSyncData(lastPosition, syncRepository.deviceId),
                    ReadingDataApi.PushProgressRequest.PageInfo(currentPage, totalPage)
                )
                val pushed = ReadingDataApi.progressService.push(syncRepository.bookId, request)
                    .observeOn(AndroidSchedulers.mainThread())
                pushed.to(AutoDispose.autoDisposable<Any>(ScopeProvider.UNBOUND))
                    .subscribe({}, { Logger.logError(BaseReaderActivity::class.java, "progress push failed", it) })
            }
        }
    }

    /**
     * Loads the two things the last page needs, the interest data and the series state, in
     * parallel. A part that is already loaded contributes Single.just(false). The zipped flags
     * reach ActivityEventConsumer 0 on the main thread, and the subscription ends with the
     * lifecycle.
     */
    fun loadLastPageData() {
        val interest = lastPageInterestLazy.value as LastPageInterest
        val interestLoaded: Single<Boolean> = if (interest.isLoaded) {
            Single.just(false)
        } else {
            interest.load()
        }
        val series = seriesState
        val seriesLoaded: Single<Boolean> = if (series.isLoaded) {
            Single.just(false)
        } else {
            val previousBookId = series.previousBook?.bookId
            val nextBookId = series.nextBook?.bookId
            Single.fromCallable { series.isLoaded }
        }
        Single.zip(interestLoaded, seriesLoaded, ReaderRxFunctions.combineFlags)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(ActivityEventConsumer(this, 0))
    }

    /**
     * Runs when the reader reaches the end. With a next book and auto next on, it either asks
     * first, when the preference requires confirmation, or opens the next book directly. Without a
     * next book it builds the last page view.
     */
    fun handleEndOfBook() {
        if (canGoNextBook() && ReaderPreferences.isAutoNextConfirmRequired()) {
            // While paused, the confirming path returns without doing anything, not even building
            // the last page view.
            if (isPaused) {
                return
            }
            val dialog = RidiDialog(this)
            dialog.setMessage(if (book.countUnit == "권") "다음권으로 이동하시겠습니까?" else "다음화로 이동하시겠습니까?")
            dialog.addButton("취소", ButtonStyle.NORMAL)
            dialog.addButton("이동", ButtonStyle.SUGGESTION) {
                requestSeriesBook(seriesState.nextBook?.bookId, Book.SeriesBookSearchType.NEXT, false, Book.SeriesBookFrom.AUTO)
            }
            // The confirmation time is stored when the dialog is shown, not when the user answers
            // it.
            ReaderPreferences.setLastAutoNextConfirmTime(System.currentTimeMillis())
            dialog.show()
            return
        }
        if (canGoNextBook()) {
            val nextBook = seriesState.nextBook
            requestSeriesBook(nextBook?.bookId, Book.SeriesBookSearchType.NEXT, false, Book.SeriesBookFrom.AUTO)
        } else {
            createLastPageView()
        }
    }

    abstract val syncController: SyncController?

    open fun closeOverlayFragment() {
        // Closes the open overlay, if any, restores the toolbar and system UI state, and tells the
        // rest of the reader what changed.
        val fragment = overlayFragment ?: return
        val fragmentClass = fragment.javaClass
        // On tablets, closing typo settings drops its button's selected state. On phones, and for
        // other overlays closed over a hidden toolbar, a_2.P is called. The checkout overlay hides
        // the toolbar with mode 1, which hides the system bars and forces the hide.
        if (fragmentClass == TypoSettingsFragment::class.java) {
            if (ViewerUtils.isTablet(this)) {
                toolbar.setTypoSettingsButtonSelected(false)
            } else {
                io.sentry.config.a_2.P(this)
            }
        } else if (isToolbarHidden && fragmentClass != InAppCheckoutFragment::class.java) {
            io.sentry.config.a_2.P(this)
        } else if (fragmentClass == InAppCheckoutFragment::class.java) {
            hideToolbarWithMode(this, 1)
        }
        // Closing the settings overlays emits ReaderSettingsChangedEvent so that subscribers
        // reapply the settings.
        if (fragmentClass == TypoSettingsFragment::class.java || fragmentClass == ReaderSettingsActivity::class.java) {
            RxBus.emit(ReaderSettingsChangedEvent())
        }
        // Closing the default fragment of a loaded book starts a sync session if none is running.
        if (isBookLoaded() && fragmentClass == defaultFragmentClass) {
            refreshSyncState()
        }
        // commitAllowingStateLoss does not throw when the fragment state has already been saved.
        // This matters because onSaveInstanceState also calls this method.
        val transaction = supportFragmentManager.beginTransaction()
        if (fragmentClass == TypoSettingsFragment::class.java) {
            transaction.setCustomAnimations(0, 2130772006, 0, 0)
        } else {
            transaction.setCustomAnimations(0, 2130772030, 0, 0)
        }
        transaction.remove(overlayFragment!!)
        transaction.commitAllowingStateLoss()
        // Returns the container to its closed look: transparent, not clickable, no listeners, no
        // padding. openOverlayFragment set the click listener, and applyWindowInsets set the
        // padding.
        val container = overlayContainerLazy.value as View
        container.setBackgroundColor(0)
        container.setOnClickListener(null)
        container.isClickable = false
        container.setOnTouchListener(null)
        container.setPadding(0, 0, 0, 0)
        overlayFragment = null
        if (!isToolbarHidden) {
            io.sentry.config.a_2.q0(this, true)
        }
        io.sentry.config.a_2.A0(this, 64)
        if (isTouchGuideEnabled()) {
            showPageControlGuide(PageControlGuideView.Type.TOUCH)
        }
        // Read for its side effect only; the result does not affect FLAG_SECURE below.
        ReaderPreferences.isScreenCaptureAllowed
        // Books that are not local keep FLAG_SECURE set, as onCreate does.
        if (!book.isLocal) {
            window.addFlags(8192)
        }
    }

    /**
     * Hook run by prepareReader.
     */
    open fun onReaderPrepared() {}

    /**
     * Restores the page history that onSaveInstanceState stored under HISTORY_KEY. A bundle
     * without it leaves the history as is. onCreate defers this call to the pending callbacks.
     */
    fun restoreHistory(savedInstanceState: Bundle) {
        val serializable = savedInstanceState.getSerializable(HISTORY_KEY) as Iterable<*>?
        if (serializable != null) {
            pageController.getHistoryStack().restore(serializable)
        }
    }

    abstract val pageController: ReaderController

    /**
     * Writes the pending progress and location to the library database, saves the settings file,
     * then pushes the position and refreshes sync. The progress is clamped to 0..100, so 120 is
     * stored as 100 and -5 as 0. onPause calls this for a loaded book.
     */
    fun saveReadingProgress() {
        val repository = libraryRepository
        val currentBook = book
        val update = ReadingProgressUpdate(
            currentBook.bookId,
            MathUtils.clamp(currentBook.pendingReadingProgress, 0, 100),
            currentBook.pendingRecentLocation,
            1
        )
        repository.database.transaction(update, null, null)
        settings.save()
        pushProgress()
        refreshSyncState()
    }

    val brightnessController: ScreenBrightnessController
        get() = brightnessControllerLazy.value as ScreenBrightnessController

    /**
     * Copies the controller's position and progress into the book's pending fields; without a
     * position nothing changes. Int.MIN_VALUE from the controller means no progress, so the stored
     * progress is kept. During unpaused TTS the book is also saved to the repository at once.
     */
    open fun updatePendingProgress() {
        val recentLocation = pageController.getCurrentPosition()
        if (recentLocation != null) {
            val progress = pageController.getReadingProgress()
            val readingProgress = if (progress == Int.MIN_VALUE) book.readingProgress else progress
            val currentBook = book
            currentBook.pendingReadingProgress = readingProgress
            currentBook.pendingRecentLocation = recentLocation
            if (ttsEnabled && !isPaused) {
                libraryRepository.saveReadingProgress(book)
            }
        }
    }

    /**
     * One-based: index 0 is page 1.
     */
    open val currentPageNumber: Int
        get() = pageController.getCurrentPageIndex() + 1

    /**
     * Inserts an image row named after the current time in milliseconds and writes the bitmap into
     * it as PNG, a format that ignores the quality value. A null insert result writes nothing.
     * openOutputStream can throw FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    fun saveScreenshot(bitmap: Bitmap) {
        val displayName = "screenshot_" + System.currentTimeMillis()
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues()
        values.put("_display_name", displayName)
        values.put("mime_type", "image/png")
        val contentResolver = applicationContext.contentResolver
        val fileUri = contentResolver.insert(contentUri, values)
        if (fileUri != null) {
            contentResolver.openOutputStream(fileUri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
        }
    }

    /**
     * One-based page out of pageCount: index 0 of 250 pages gives page 1 of 250. The seek bar's
     * progress is passed in as the index.
     */
    open fun getPageInfo(pageIndex: Int): PageRange {
        return PageRange(pageIndex + 1, pageCount)
    }

    open fun isTouchGuideEnabled(): Boolean {
        return ReaderPreferences.isTouchGuideEnabled
    }

    /**
     * Null before the book loads. While pages are still being counted, the first number is the
     * reading progress and the total is -1, so a progress of 37 gives (37, -1).
     */
    open val currentPageInfo: PageRange?
        get() = if (!isBookLoaded()) {
            null
        } else if (!pageController.isPageCountReady()) {
            PageRange(book.readingProgress, -1)
        } else {
            getPageInfo(pageController.getCurrentPageIndex())
        }

    /**
     * Opens the uri with a view intent through the startActivity override. When no app can handle
     * it, a short toast says no browser was found.
     */
    fun openInBrowser(uri: Uri) {
        val intent = Intent("android.intent.action.VIEW").setData(uri)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "브라우저를 찾을 수 없습니다.", 0).show()
        }
    }

    val libraryRepository: LibraryRepository
        get() = libraryRepositoryLazy.value as LibraryRepository

    /**
     * Hides the toolbar with mode 3 and opens the zoom screen over the theme background. The
     * source bounds travel as four floats, and hide_system_ui is always true.
     */
    fun openZoom(
        type: ZoomActivity.SourceType,
        contents: String?,
        imageId: String?,
        bounds: RectF,
        enterMode: Boolean
    ) {
        hideToolbarWithMode(this, 3)
        val intent = zoomIntent
            .putExtra("type", type)
            .putExtra("contents", contents)
            .putExtra("background_res_id", settings.backgroundResourceId(settings.colorTheme))
            .putExtra("hide_system_ui", true)
            .putExtra("width", bounds.width())
            .putExtra("height", bounds.height())
            .putExtra("top", bounds.top)
            .putExtra("left", bounds.left)
            .putExtra("enter_mode", enterMode)
            .putExtra("image_id", imageId)
            .putExtra("is_local", book.isLocal)
        startActivity(intent)
    }

    /**
     * Value for layoutInDisplayCutoutMode, chosen by whether the device has a display cutout.
     * onCreate and onConfigurationChanged apply it.
     */
    open val displayCutoutMode: Int
        get() = if (ActivityUtils.hasDisplayCutout(this)) 2 else 1

    /**
     * With the flag false the toast names the memo; with it true, only the saved part of the
     * message is shown.
     */
    fun showMemoSavedToast(withoutMemoPrefix: Boolean) {
        ToastHelper.show(
            Toast.makeText(this, (if (withoutMemoPrefix) "" else "메모가 ") + "저장되었습니다.", 0)
        )
    }

    open val readerLayout: ReaderLayout
        get() = readerLayoutLazy.value as ReaderLayout

    /**
     * Opens one overlay fragment in the overlay container; a call while one is open is ignored.
     * The checkout fragment is built with a bus handler, and every other class through its
     * no-argument constructor. Any failure is only logged.
     */
    fun openOverlayFragment(fragmentClass: Class<*>, args: Bundle, animate: Boolean) {
        if (overlayFragment != null) {
            return
        }
        onBeforeOpenOverlay()
        // On tablets the typo settings panel opens next to a visible toolbar.
        val keepToolbar = ViewerUtils.isTablet(this) && fragmentClass == TypoSettingsFragment::class.java
        if (keepToolbar) {
            toolbar.setTypoSettingsButtonSelected(true)
            showToolbar()
        }
        try {
            val fragment: Fragment = if (fragmentClass == InAppCheckoutFragment::class.java) {
                InAppCheckoutFragment(ReaderBusHandler(this, 0))
            } else {
                fragmentClass.getDeclaredConstructor().newInstance() as Fragment
            }
            // book_id always overwrites any value the caller put in args.
            args.putString("book_id", book.bookId)
            fragment.arguments = args
            // The action bar is hidden only when it was showing and the tablet typo panel is not
            // keeping it.
            if (!isToolbarHidden && !keepToolbar) {
                supportActionBar!!.hide()
            }
            val transaction = supportFragmentManager.beginTransaction()
            // Restoring from onCreate passes false, so a reopened overlay appears without an
            // animation.
            if (animate) {
                if (fragmentClass != TypoSettingsFragment::class.java && fragmentClass != InAppCheckoutFragment::class.java) {
                    transaction.setCustomAnimations(2130772031, 0, 0, 0)
                } else {
                    transaction.setCustomAnimations(2130772005, 0, 0, 0)
                }
            }
            transaction.add(R.id.overlay_container, fragment, null)
            transaction.commit()
            // Only the checkout overlay calls a_2.q0 with false. The others call a_2.n0 with 64,
            // the same value closeOverlayFragment passes to a_2.A0.
            if (fragmentClass == InAppCheckoutFragment::class.java) {
                io.sentry.config.a_2.q0(this, false)
            } else {
                io.sentry.config.a_2.n0(this, 64)
            }
            updateTopMargin()
            val container = overlayContainerLazy.value as View
            // Taps on the container outside the fragment go to listener 7.
            container.setOnClickListener(ReaderMenuClickListener(this, 7))
            if (Build.VERSION.SDK_INT >= 30) {
                val rootWindowInsets = container.rootWindowInsets
                if (rootWindowInsets != null) {
                    applyWindowInsets(rootWindowInsets)
                }
            }
            if (fragmentClass == InAppCheckoutFragment::class.java) {
                container.setBackgroundColor(ViewUtils2.getColor(2131099720, container))
            }
            // Assigned only after the commit and the container setup, so an exception leaves
            // overlayFragment null.
            overlayFragment = fragment
        } catch (e: Exception) {
            Logger.error(e, javaClass)
        }
    }

    /**
     * Inflated into the content stub in onCreate.
     */
    open val contentLayoutResId: Int
        get() = defaultContentLayoutResId

    /**
     * Shows the tap-zone guide over the page. Manga and right-to-left books read the reverse
     * settings. Continuous scroll gets the vertical guide with a bouncing arrow, vertical page
     * control gets the vertical reverse layout, and anything else gets the horizontal guide.
     */
    open fun showPageControlGuide(type: PageControlGuideView.Type) {
        hideToolbarWithMode(this, 3)
        val reversePagingDirection = book.isManga || settings.isPageDirectionRTL
        val guide = guideViewLazy.value as PageControlGuideView
        val continuousScroll = pageController.isContinuousScroll()
        guide.removeAllViews()
        val commonSettings = ReaderSettingsHolder.commonSettings
        val verticalPageControlModeEnabled = if (reversePagingDirection) {
            commonSettings.isVerticalReversePageControlModeEnabled
        } else {
            commonSettings.isVerticalPageControlModeEnabled
        }
        val resId: Int
        if (continuousScroll) {
            guide.gravity = 17
            resId = R.layout.page_control_guide_vertical
        } else if (verticalPageControlModeEnabled) {
            guide.orientation = 1
            guide.gravity = 0
            resId = R.layout.page_control_guide_vertical_reverse
        } else {
            guide.orientation = 0
            guide.gravity = 0
            resId = R.layout.page_control_guide
        }
        ViewUtils2.inflateInto(guide, resId)
        if (continuousScroll) {
            val margin = guide.resources.getDimension(R.dimen.page_control_guide_vertical_arrow_margin)
            val arrow = guide.findViewById<View>(R.id.rtl_web_vertical_arrow)
            // The arrow moves between margin and 0 twice over 1100 ms and ends at margin.
            val keyFrames = arrayOf(
                Keyframe.ofFloat(0.030909091f, margin),
                Keyframe.ofFloat(0.3090909f, 0.0f),
                Keyframe.ofFloat(0.6181818f, margin),
                Keyframe.ofFloat(0.9272727f, 0.0f),
                Keyframe.ofFloat(1.0f, margin)
            )
            val animator = ObjectAnimator.ofPropertyValuesHolder(arrow, PropertyValuesHolder.ofKeyframe("y", *keyFrames))
            animator.duration = 1100L
            animator.start()
        } else {
            // Outside scroll mode, the cancel and ok zone labels are set from whether taps page
            // normally or in reverse.
            val pagingTouchMode = if (reversePagingDirection) {
                commonSettings.reversePagingTouchMode
            } else {
                commonSettings.pagingTouchMode
            }
            PageControlGuideView.run { guide.setPageGuideLabel(
                reversePagingDirection,
                R.id.guide_button_cancel,
                verticalPageControlModeEnabled || pagingTouchMode == PagingMoveMode.NORMAL
            ) }
            PageControlGuideView.run { guide.setPageGuideLabel(
                reversePagingDirection,
                R.id.guide_button_ok,
                !verticalPageControlModeEnabled && pagingTouchMode == PagingMoveMode.REVERSE
            ) }
        }
        // The guide closes on a tap or after its own timeout.
        guide.setOnClickListener { guide.dismiss(true) }
        guide.visibility = View.VISIBLE
        guide.requestFocus()
        guide.postDelayed({ guide.dismiss(true) }, guide.autoDismissTimeoutMs)
        // Showing a guide turns off its preference, so each guide appears once. Only TOUCH and KEY
        // clear a flag, and a key guide for a reversed book clears the reverse key flag.
        if (type == PageControlGuideView.Type.TOUCH) {
            ReaderPreferences.isTouchGuideEnabled = false
        } else if (type == PageControlGuideView.Type.KEY) {
            if (reversePagingDirection) {
                ReaderPreferences.isReverseKeyGuideEnabled = false
            } else {
                ReaderPreferences.isKeyGuideEnabled = false
            }
        }
    }

    open val toolbarLayoutResId: Int
        get() = defaultToolbarLayoutResId

    /**
     * Acts on the first run only. It enables the touch guide, shows it if allowed, and clears the
     * first-run flag so that later calls do nothing.
     */
    open fun dismissTouchGuide() {
        if (ReaderPreferences.isInitialTouchGuideState) {
            ReaderPreferences.isTouchGuideEnabled = true
            if (isTouchGuideEnabled()) {
                showPageControlGuide(PageControlGuideView.Type.TOUCH)
            }
            ReaderPreferences.isInitialTouchGuideState = false
        }
    }

    abstract fun initReader()

    abstract fun settingsArguments(): Bundle

    /** The hint shown at the end of the book when the next book opens by itself. */
    fun showAutoNextBookHint() = showAutoNextBookToast()

    /**
     * Shows the scroll-to-next hint only for a series book that is not a trial, has a volume above
     * 0 and has auto next on. The message names a volume when the count unit is 권 and an episode
     * otherwise.
     */
    fun showAutoNextBookToast() {
        if (seriesIdLazy.value as String? != null && !book.isTrial && book.seriesVolume > 0 && settings.isAutoNextBookEnabled) {
            Toast.makeText(
                this,
                if (book.countUnit == "권") "스크롤하면 다음권으로 이동합니다." else "스크롤하면 다음화로 이동합니다.",
                0
            ).show()
        }
    }

    /**
     * Null by default. closeOverlayFragment's match against it then never succeeds, so its sync
     * refresh is skipped unless a subclass names a class.
     */
    open val defaultFragmentClass: Class<*>?
        get() = null

    abstract fun openReaderMenu()

    open fun getNextPageAction(): Function1<*, *> {
        return nextPageAction
    }

    /**
     * Opens an overlay with a title, layout, icon and the current brightness, always animated.
     */
    fun openOverlayWithLayout(fragmentClass: Class<*>, title: String?, layoutResId: Int, iconResId: Int) {
        val bundle = Bundle()
        bundle.putString("book_id", book.bookId)
        bundle.putString("title", title)
        bundle.putInt("layout_res_id", layoutResId)
        bundle.putInt("icon_drawable_res_id", iconResId)
        bundle.putFloat("brightness_value", brightnessController.getBrightness())
        openOverlayFragment(fragmentClass, bundle, true)
    }

    open fun getPreviousPageAction(): Function1<*, *> {
        return previousPageAction
    }

    /**
     * Slides a bookmark ribbon in or out. Nothing happens while its animation is still running, or
     * when its alpha already shows the target state.
     */
    fun animateBookmark(which: ReaderLayout.Bookmark, visible: Boolean) {
        // The toolbar is hidden first unless an overlay is open.
        if (overlayFragment == null) {
            hideToolbarWithMode(this, 3)
        }
        val bookmarkItemView = readerLayout.bookmarkViews[which.ordinal]
        val viewHeight = bookmarkItemView.measuredHeight
        val animation = bookmarkItemView.animation
        if ((animation == null || animation.hasEnded()) &&
            (!visible || bookmarkItemView.alpha != 1.0f) &&
            (visible || bookmarkItemView.alpha != 0.0f)
        ) {
            // Showing starts one view height above and slides to 0 in 300 ms. Hiding runs from 20%
            // to 100% of the height above, so a 50-pixel ribbon moves from -10 to -50 in 150 ms
            // and then turns transparent.
            if (visible) {
                bookmarkItemView.alpha = 1.0f
                bookmarkItemView.translationY = -viewHeight.toFloat()
                bookmarkItemView.animate().translationY(0.0f).setDuration(300L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { bookmarkItemView.translationY = 0.0f }
            } else {
                val endY = -viewHeight.toFloat()
                val hideAnimation = TranslateAnimation(0.0f, 0.0f, 0.2f * endY, endY)
                hideAnimation.duration = 150L
                hideAnimation.interpolator = DecelerateInterpolator()
                hideAnimation.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                    override fun onAnimationStart(a: android.view.animation.Animation) {}
                    override fun onAnimationRepeat(a: android.view.animation.Animation) {}
                    override fun onAnimationEnd(a: android.view.animation.Animation) { bookmarkItemView.alpha = 0.0f }
                })
                bookmarkItemView.startAnimation(hideAnimation)
            }
        }
    }

    /**
     * Routes keys in order. A series book loading, a shown guide or an open overlay leaves the key
     * to the framework. Otherwise the paging handler gets it for a loaded book, and the volume key
     * tutorial may take the first volume key press.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (seriesBookLoading) {
            return super.dispatchKeyEvent(event)
        }
        if ((guideViewLazy.value as PageControlGuideView).isShown) {
            // While the guide is shown, the down/up pairing is still recorded, so the up that
            // follows the guide closing is not replayed as a down.
            keyUpPending = event.action == 0
            return super.dispatchKeyEvent(event)
        }
        val fragment = overlayFragment
        if (fragment != null) {
            fragment.view?.requestFocus()
            return super.dispatchKeyEvent(event)
        }
        val keyHandler = pagingKeyHandlerLazy
        // An up event with no recorded down is passed to the handler as a new down with the same
        // key code, so the key still turns one page. If the handler takes it, the up is consumed.
        if (isBookLoaded() && event.action == 1 && !keyUpPending &&
            (keyHandler.value as PagingKeyHandler).handleKeyEvent(KeyEvent(0, event.keyCode))
        ) {
            return true
        }
        keyUpPending = event.action == 0
        val keyCode = event.keyCode
        // The first volume key down ever marks the tutorial as seen. If volume paging is off, the
        // dialog is offered and the key is consumed.
        if ((keyCode == 24 || keyCode == 25) && event.action == 0) {
            if (!ReaderPreferences.isVolumeKeyTutorialSeen) {
                ReaderPreferences.isVolumeKeyTutorialSeen = true
                if (!settings.isVolumeKeyPagingEnabled) {
                    showVolumeKeyTutorial()
                    return true
                }
            }
        }
        return (isBookLoaded() && (keyHandler.value as PagingKeyHandler).handleKeyEvent(event)) ||
            super.dispatchKeyEvent(event)
    }

    abstract val screenName: String

    /** Offers volume-key paging, once; the choice is kept in the reader settings. */
    fun showVolumeKeyTutorial() {
        val dialog = RidiDialog(this)
        dialog.setMessage("볼륨 키로 페이지를 넘길 수 있습니다. 사용하시겠습니까?")
        dialog.addButton("취소", ButtonStyle.NORMAL)
        dialog.addButton("사용", ButtonStyle.SUGGESTION) { settings.isVolumeKeyPagingEnabled = true }
        dialog.setOnDismissListener(DismissListener(this))
        dialog.show()
        volumeKeyTutorialShowing = true
    }

    /**
     * Shares a passage with a link to the book: the app's home page for local books, the store
     * page otherwise. An annotation's selected text replaces text, and its memo, or an empty
     * string, goes along with it.
     */
    open fun showShareDialog(annotation: Annotation?, text: String?) {
        val link: String = if (book.isLocal) {
            RidibooksApp.homeUrl
        } else {
            ViewerUrls.storeUrl("/books/" + book.bookId)
        }
        var shareText = text
        if (annotation != null) {
            val selectedText = annotation.selectedText
            if (selectedText != null) {
                shareText = selectedText
            }
        }
        val memo = annotation?.memo ?: ""
        // Null or empty text shows nothing. The dialog sits at the bottom of the screen and closes
        // on an outside tap. It is full width on phones in one orientation and a fixed width in
        // every other case.
        if (shareText != null && shareText.length != 0) {
            val listener = ShareDialogClickListener(this, shareText, memo, link)
            val dialog = ReaderDialog(this)
            dialog.requestWindowFeature(1)
            dialog.setContentView(2131558565)
            val dialogWindow = dialog.window!!
            dialogWindow.setGravity(80)
            dialogWindow.attributes.windowAnimations = 2132083479
            if (resources.configuration.orientation == 1) {
                if (!ViewerUtils.isTablet(this)) {
                    dialogWindow.setLayout(-1, -2)
                } else {
                    dialogWindow.setLayout(ViewUtils2.getDimensionPixelSize(2131166465, this), -2)
                }
            } else {
                dialogWindow.setLayout(ViewUtils2.getDimensionPixelSize(2131166465, this), -2)
            }
            dialogWindow.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<View>(2131362607).setOnClickListener(ShareButtonListener(listener, dialog, 0))
            dialog.findViewById<View>(2131363899).setOnClickListener(ShareButtonListener(listener, dialog, 1))
            dialog.show()
        }
    }

    open fun getLastPageExtension(): LastPageExtension? {
        return null
    }

    /**
     * Subscribes to the bus events every reader handles. Each subscription is bound to
     * scopeProvider and ends with it. initRxBusSubscription runs this before the subclass's
     * subscribeToRxBus.
     */
    open fun commonSubscribeToRxBus(scopeProvider: AndroidLifecycleScopeProvider) {
        // The reading notes' share action (12) opens the share dialog for that note.
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.AnnotationActionEvent::class.java)
            .filter { it.action == 12 }
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { showShareDialog(it.annotation, it.annotation.selectedText) }
        RxBus.observe(0, 6, BookmarkChangedEvent::class.java)
            .filter(ReaderBusObserver(this, 1))
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusHandler(this, 2))
        RxBus.observe(0, 6, AnnotationChangedEvent::class.java)
            .filter(ReaderEventHandler(this, 3))
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderActionConsumer(this, 3))
        RxBus.observe(0, 4, ReaderSettingsChangedEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusConsumer(this, 3))
        RxBus.observe(0, 6, LoginStateEvent::class.java)
            .filter(ReaderBusHandler(this, 3))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusObserver(this, 3))
        RxBus.observe(0, 6, PurchaseEvent::class.java)
            .filter(ReaderBusListener(this, 3))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusSubscriber(this, 3))
        RxBus.observe(Int.MAX_VALUE, 2, NewIntentEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusObserver(this, 0))
        RxBus.observe(0, 6, ReaderReloadEvent::class.java)
            .filter(ReaderBusListener(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusSubscriber(this, 0))
        RxBus.observe(0, 4, ReaderOverlayEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ActivityEventConsumer(this, 1))
        RxBus.observe(0, 6, SeriesBookEvent::class.java)
            .filter(ReaderBusPredicate.INSTANCE)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderEventConsumer(this, 1))
        // An entry chosen in the table of contents (TocListFragment).
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.BookLocation::class.java)
            .filter(ReaderEventHandler(this, 1))
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderActionConsumer(this, 1))
        // The table of contents' and reading notes' close buttons and chosen entries close the panel.
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.ReaderLayoutConstants::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderEventConsumer2(this, 2))
        RxBus.observe(0, 6, HighlightRequest::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusConsumer(this, 1))
        RxBus.observe(0, 6, ReaderRefreshEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusHandler(this, 1))
        RxBus.observe(0, 4, ActivityRequest::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusListener(this, 1))
        RxBus.observe(0, 6, ReaderScrollEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusSubscriber(this, 1))
        RxBus.observe(0, 6, PaginationFinishedEvent::class.java)
            .filter(ReaderRxFunctions.pageEventFilter)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(OrientationConsumer(this, 0))
        RxBus.observe(0, 6, TtsModeEvent::class.java)
            .filter(ReaderRxFunctions.ttsEventFilter)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderEventConsumer(this, 2))
        RxBus.observe(0, 4, ToastHelper::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderEventHandler(this, 2))
        RxBus.observe(0, 4, ViewUtils2::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderActionConsumer(this, 2))
        RxBus.observe(0, 4, LastPageEvent::class.java)
            .filter(ReaderBusConsumer(this, 2))
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusReceiver(this))
        RxBus.observe(0, 6, ReaderLinkEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusObserver(this, 2))
        RxBus.observe(0, 6, ReaderMemoEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusListener(this, 2))
        RxBus.observe(0, 6, OverlayRequestEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderBusSubscriber(this, 2))
        RxBus.observe(0, 6, ReaderBrightnessEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ActivityEventConsumer(this, 3))
        // The library asks the open reader to close its book (RNLibraryManager.closeBook).
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.CloseBookEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { finish() }
        // The view settings' brightness bar (SeekBarListener) posts its position as a fraction.
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.FloatValue::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { brightnessController.setBrightness(it.value) }
        // The settings screen's rotation lock row (ReaderDefaults) pins or frees the reader's orientation.
        RxBus.observe(0, 6, com.jalvinor.books.viewer.reader.ReaderDefaults::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(OrientationConsumer(this, 1))
        RxBus.observeWith(ReaderStickyEvent::class.java, true, Int.MIN_VALUE).observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ReaderEventConsumer(this, 3))
    }

    /**
     * Leaves a Crashlytics log line that names the activity, finishes any activity this one
     * started with request code 0, then finishes itself.
     */
    override fun finish() {
        FirebaseCrashlytics.getInstance().log("Finish " + ActivityUtils.describe(this))
        finishActivity(0)
        super.finish()
    }

    val seriesState: SeriesNavigator
        get() = seriesStateLazy.value as SeriesNavigator

    /**
     * Hook called from onResume once the book is loaded and not expired.
     */
    open fun onResumeReader() {}

    val seriesNavigationBar: ReaderSeriesNavigationBar?
        get() = seriesNavigationBarLazy.value as ReaderSeriesNavigationBar?

    fun refreshSyncState() {
        // Starts a sync session on the io scheduler only when the feature is on, the controller
        // has an unpaused state, the user is logged in and that state's session is not already
        // active. If any check fails, nothing happens.
        if (isSyncFeatureEnabled()) {
            val controller = syncController
            if (controller != null) {
                val state = controller.state.value as? SyncState
                if (state != null && !state.paused) {
                    val currentState = syncController!!.state.value as? SyncState
                    if (currentState != null && AuthManager.instance.isLoggedIn() &&
                        !SyncState.activeSessions.contains(currentState.sessionId)
                    ) {
                        io.reactivex.rxjava3.schedulers.Schedulers.io().scheduleDirect(SyncStartTask(currentState, 0))
                    }
                }
            }
        }
    }

    abstract fun refreshReader()

    abstract fun toggleBookmark()

    abstract val readerTypeId: Int

    /**
     * Hiding here uses mode 3, which hides the system bars without forcing.
     */
    fun toggleToolbar() {
        if (isToolbarHidden) {
            showToolbar()
        } else {
            hideToolbarWithMode(this, 3)
        }
    }

    abstract fun tocArguments(): Bundle

    open fun onRefresh() {
        hideLastPageView()
    }

    val toolbar: ReaderToolbar
        get() = toolbarLazy.value as ReaderToolbar

    /**
     * The view stays attached, so isLastPageShowing, which only checks for a parent, still reports
     * it while it is gone.
     */
    open fun hideLastPageView() {
        val view = lastPageView
        view?.visibility = View.GONE
    }

    open val pageCount: Int
        get() = pageController.getPageCount()

    /**
     * Shows the added or removed bookmark icon on the drawer item. Before the menu is created
     * there is nothing to update.
     */
    open fun updateMenuIcon(bookmarked: Boolean) {
        val menu = menu
        if (menu != null) {
            val item = menu.findItem(R.id.menu_reader_drawer)
            item?.setIcon(
                ViewUtils2.getDrawable(
                    ViewUtils2.resolveAttribute(
                        if (bookmarked) R.attr.ic_viewer_reader_bookmark_added else R.attr.ic_viewer_reader_bookmark_remove,
                        this
                    ),
                    this
                )
            )
        }
    }

    abstract val readerModeId: Int

    /**
     * Continuous scroll shows no info on either side. Otherwise the left and right types come from
     * the settings.
     */
    fun updateInfoDisplay() {
        val continuousScroll = pageController.isContinuousScroll()
        readerLayout.setInfoDisplay(
            if (continuousScroll) InfoDisplayType.NONE else settings.leftInfoDisplayType,
            if (continuousScroll) InfoDisplayType.NONE else settings.rightInfoDisplayType,
            pageController.isDoublePageMode()
        )
    }

    open val readerViewModel: BookViewModel
        get() = readerViewModelLazy.value as BookViewModel

    open fun showLastPage() {
        val view = lastPageView
        view?.visibility = View.VISIBLE
    }

    /**
     * Hides the toolbar unless an overlay is open, reapplies the cutout mode and lets ThemeUpdater
     * react to the new ui mode. nightModeChanged is true only when the stored night mode
     * preference differs from the cached one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (overlayFragment == null) {
            hideToolbarWithMode(this, 3)
        }
        window.attributes.layoutInDisplayCutoutMode = displayCutoutMode
        val previousDisplayMode = cachedDisplayMode
        val preferences = AppPreferences.instance
        val nightModeChanged = previousDisplayMode != preferences.getNightMode()
        if (nightModeChanged) {
            cachedDisplayMode = preferences.getNightMode()
        }
        ThemeUpdater.update(this, newConfig.uiMode, nightModeChanged, ProgressSyncConsumer(this, 8))
    }

    /**
     * Sets up the reader for the book id in the intent. If the id is missing or the library has no
     * such book, it warns, shows a toast and finishes, leaving book and settings unset. Otherwise
     * it binds the view model, loads the settings, sets the reader theme, inflates the layout and
     * restores saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeStyles.appTheme(this))
        ViewerState.isReaderActive = true
        // The login state is read once, here. pushProgress depends on it for the whole life of the
        // activity.
        isRemoteSyncReady = AuthManager.instance.isLoggedIn()
        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
        // Both launchers are registered during onCreate, before the activity starts, as the
        // activity result API requires.
        activityResultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ReaderActivityResultCallback(this, 1))
        exportResultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ReaderActivityResultCallback(this, 0))
        ViewerUtils.setCurrentReader(this)
        val stringExtra = intent.getStringExtra("book_id")
        if (stringExtra != null) {
            bookId = stringExtra
            intent.putExtra("book_id", bookId)
            val loadedBook = libraryRepository.getBook(bookId)
            if (loadedBook != null) {
                book = loadedBook
                // An activity that is already finishing does not overwrite the last-opened record.
                if (!isFinishing) {
                    LastOpenedPreferences.bookId = bookId
                    LastOpenedPreferences.openBookFrom = intent.getStringExtra("open_book_from")
                }
                val viewModel = readerViewModel
                val newBookId = bookId
                val previousBookId = viewModel.currentBookId
                viewModel.currentBookId = newBookId
                // The view model reloads only when it held a different book, so a recreated
                // activity keeps the data already loaded.
                if (newBookId != previousBookId) {
                    viewModel.reload()
                }
                // While the state is still INIT, it is observed until it changes. Otherwise
                // ReaderRunnable 1 is posted to the main looper and runs after onCreate returns.
                if (readerViewModel.bookDataState.value == BookDataState.INIT) {
                    readerViewModel.bookDataState.observeForever(bookStateObserver)
                } else {
                    Handler(Looper.getMainLooper()).post(ReaderRunnable(this, 1))
                }
                readerViewModel.messageEvent.observe(this) { PageAction(this, 5).invoke(it) }
                readerViewModel.bookEvent.observe(this) { PageAction(this, 6).invoke(it) }

                // Prefer the per-series settings file, migrating the legacy per-book file if present.
                val currentBook = book
                val seriesId = currentBook.seriesId
                // The settings file is keyed by the series id when there is one, and by the book
                // id otherwise.
                val settingsFile = ReaderSettingsFiles.fileFor(seriesId ?: currentBook.bookId)
                val legacyFile = File(currentBook.getMetadataDir(false), "reader_settings_v2.dat")
                var loadedSettings = BookReaderSettings.loadFrom(settingsFile)
                // If the new file loads, the legacy file is deleted. If only the legacy file
                // loads, it is saved to the new file and then deleted. If neither loads, the
                // default settings or fresh ones get left-to-right paging and single-page-on-first
                // off, and are saved to the new file.
                if (loadedSettings != null) {
                    loadedSettings.fileToSave = settingsFile
                    FileCleaner.deleteIfExists(legacyFile)
                } else {
                    loadedSettings = BookReaderSettings.loadFrom(legacyFile)
                    if (loadedSettings != null) {
                        loadedSettings.fileToSave = settingsFile
                        loadedSettings.save()
                        FileCleaner.delete(legacyFile)
                    } else {
                        loadedSettings = BookReaderSettings.loadFrom(BookReaderSettings.defaultSettingsFile)
                            ?: BookReaderSettings(settingsFile)
                        loadedSettings.fileToSave = settingsFile
                        loadedSettings.isPageDirectionRTL = false
                        loadedSettings.isPageBasedSinglePageModeOnFirst = false
                        loadedSettings.save()
                    }
                }
                settings = loadedSettings
                // The theme is set before setContentView so that the inflated views use it. PDF
                // books use their own color theme.
                if (book.format == "pdf") {
                    setTheme(settings.readerThemeResourceId(settings.pdfColorTheme))
                } else {
                    setTheme(settings.readerThemeResourceId(settings.colorTheme))
                }
                setContentView(2131558447)
                io.sentry.config.a_2.m0(this, ViewUtils2.resolveAttribute(2130970305, this))
                val contentStub = findViewById<ViewStub>(2131363548)
                // Subclasses choose the content and toolbar layouts through contentLayoutResId and
                // toolbarLayoutResId.
                contentStub.layoutResource = contentLayoutResId
                contentStub.inflate()
                val toolbarStub = findViewById<ViewStub>(2131363937)
                toolbarStub.layoutResource = toolbarLayoutResId
                toolbarStub.inflate()
                val toolbarView: View = toolbar
                // The toolbar starts invisible, matching isToolbarHidden, which is set to true
                // below.
                toolbarView.visibility = View.INVISIBLE
                if (book.isWebtoonOrWebnovel) {
                    toolbarView.findViewById<View>(2131363575).visibility = View.GONE
                    toolbarView.findViewById<View>(2131363566).visibility = View.VISIBLE
                }
                // NaN marks a missing extra. A value passed by requestSeriesBook carries the
                // previous book's brightness over.
                val brightness = intent.getFloatExtra("brightness_value", Float.NaN)
                if (!brightness.isNaN()) {
                    brightnessController.setBrightness(brightness)
                }
                // Read for its side effect only; the result does not affect FLAG_SECURE below.
                ReaderPreferences.isScreenCaptureAllowed
                if (!book.isLocal) {
                    window.addFlags(8192)
                }
                io.sentry.config.a_2.P(this)
                isToolbarHidden = true
                supportActionBar!!.hide()
                window.attributes.layoutInDisplayCutoutMode = displayCutoutMode
                // A saved brightness is applied after the intent's, so it takes precedence on
                // recreation.
                if (savedInstanceState != null) {
                    val savedBrightness = savedInstanceState.getFloat("brightness", Float.NaN)
                    if (!savedBrightness.isNaN()) {
                        brightnessController.setBrightness(savedBrightness)
                    }
                    // The review count goes back into ReviewCountStore, mirroring what
                    // onSaveInstanceState wrote.
                    ReviewCountStore.counts.put(this, savedInstanceState.getInt("review_count", 0))
                    // The history and the open overlay are restored from pendingCallbacks rather
                    // than now, and a restored overlay opens without animation.
                    addPendingCallback {
                        restoreHistory(savedInstanceState)
                        val overlayClass = savedInstanceState.getSerializable(OVERLAY_FRAGMENT_KEY) as Class<*>?
                        if (overlayClass != null) {
                            openOverlayFragment(overlayClass, savedInstanceState.getBundle(OVERLAY_FRAGMENT_ARGS_KEY) ?: Bundle(), false)
                        }
                    }
                    if (savedInstanceState.getBoolean("volume_key_paging_tutorial_showing")) {
                        showVolumeKeyTutorial()
                    }
                }
                // Theme and night mode events are subscribed here for the activity's lifecycle,
                // apart from commonSubscribeToRxBus.
                RxBus.observe(0, 6, ThemeChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
                    .subscribe(ReaderEventHandler(this, 0))
                RxBus.observe(0, 6, NightModeEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
                    .subscribe(ReaderEventConsumer(this, 0))
                return
            }
        }
        // bookId is still unset here when the intent carried no book id.
        Logger.warn(javaClass, "cannot find book: " + (if (::bookId.isInitialized) bookId else null), null)
        Toast.makeText(this, "작품 정보를 찾을 수 없습니다.", 0).show()
        finish()
    }

    /**
     * Keeps the menu for updateMenuIcon. The review item shows only for store books that are not
     * webtoons or web novels, export only for local epub, pdf or bom files, and the comment item
     * for any book that is not local.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.skeleton_reader, menu)
        val reviewItem = menu.findItem(R.id.menu_reader_open_wtr_settings)
        if (!book.isLocal && !book.isWebtoonOrWebnovel) {
            val actionView = reviewItem.actionView
            actionView?.setOnClickListener(ReaderMenuClickListener(this, 8))
            ReviewCountStore.refresh(this)
        } else {
            reviewItem.isVisible = false
        }
        val exportItem = menu.findItem(R.id.menu_export)
        exportItem?.isVisible = book.isLocal && arrayOf("epub", "pdf", "bom").contains(book.format)
        val commentItem = menu.findItem(R.id.menu_reader_open_comment)
        commentItem.isVisible = !book.isLocal
        val commentView = commentItem.actionView
        commentView?.setOnClickListener(ReaderMenuClickListener(this, 9))
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Saves progress when a book was set, closes sync for a loaded book, and closes the
     * repository.
     */
    override fun onDestroy() {
        readerViewModel.isInitialLoading = false
        if (isBookLoaded()) {
            syncController?.close()
        }
        if (::book.isInitialized) {
            libraryRepository.saveReadingProgress(book)
        }
        libraryRepository.close()
        // ReaderClosedEvent is published when the intent now names another book, or when the
        // activity is really finishing rather than being recreated for a configuration change.
        if (::bookId.isInitialized &&
            (intent.getStringExtra("book_id") != bookId || isFinishing && !isChangingConfigurations)
        ) {
            RxBus.publish(ReaderClosedEvent(bookId))
        }
        // The forever observer is removed. The current-reader slot is cleared only if it still
        // points to this activity, since a newer reader may have taken it.
        readerViewModel.bookDataState.removeObserver(bookStateObserver)
        ViewerState.isReaderActive = false
        if (ViewerUtils.getCurrentReader() == this) {
            ViewerUtils.setCurrentReader(null)
        }
        super.onDestroy()
    }

    /**
     * For key code 4, in order: close the overlay, hide a displayed Braze in-app message, hide a
     * visible toolbar unless system UI is always visible, and otherwise exit the reader; each step
     * consumes the key. Volume keys are consumed when volume paging is on, and key code 82 toggles
     * the toolbar.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == 4) {
            if (overlayFragment != null) {
                closeOverlayFragment()
                return true
            }
            if (BrazeInAppMessageManager.getInstance().isCurrentlyDisplayingInAppMessage) {
                BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true)
                return true
            }
            if (!isToolbarHidden && !ReaderPreferences.isSystemUiAlwaysVisible()) {
                hideToolbarWithMode(this, 3)
                return true
            }
            exitReader()
            return true
        }
        if (keyCode != 24 && keyCode != 25) {
            if (keyCode == 82) {
                toggleToolbar()
                return true
            }
        } else if (settings.isVolumeKeyPagingEnabled) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Entering multi-window mode calls a_2.q0 with false. Leaving it calls a_2.P when system UI is
     * always visible or no overlay is open, then recomputes the overlay's top margin.
     */
    final override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (isInMultiWindowMode) {
            io.sentry.config.a_2.q0(this, false)
        } else {
            if (ReaderPreferences.isSystemUiAlwaysVisible() || overlayFragment == null) {
                io.sentry.config.a_2.P(this)
            }
            updateTopMargin()
        }
    }

    /**
     * Items not handled here go to the superclass; every item handled here reports true.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var handled = true
        if (id == android.R.id.home) {
            exitReader()
        } else if (id == R.id.menu_reader_open_date_selector) {
            openReaderMenu()
        } else if (id == R.id.menu_reader_drawer) {
            toggleBookmark()
        } else if (id == R.id.menu_export) {
            // The suggested name is the book id plus an extension from the format. Book 123 in
            // epub is offered as 123.epub, and any format other than epub or pdf as 123.txt with
            // text/plain. The picked document comes back to the callback that onCreate registered
            // for exportResultLauncher.
            val fileName = book.bookId
            val intent = Intent("android.intent.action.CREATE_DOCUMENT")
            intent.addCategory("android.intent.category.OPENABLE")
            if (book.format == "epub") {
                intent.type = "application/epub+zip"
                intent.putExtra("android.intent.extra.TITLE", "$fileName.epub")
            } else if (book.format == "pdf") {
                intent.type = "application/pdf"
                intent.putExtra("android.intent.extra.TITLE", "$fileName.pdf")
            } else {
                intent.type = "text/plain"
                intent.putExtra("android.intent.extra.TITLE", "$fileName.txt")
            }
            exportResultLauncher.launch(intent)
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /**
     * Marks the reader paused and lets the screen sleep. For a loaded book, it logs the close
     * event only when really finishing, not on a configuration change, and saves the progress
     * every time.
     */
    override fun onPause() {
        isPaused = true
        brightnessController.setScreenAwake(false)
        if (isBookLoaded()) {
            if (isFinishing && !isChangingConfigurations) {
                logCloseEvent()
            }
            saveReadingProgress()
        }
        super.onPause()
    }

    /**
     * The seek bar's progress is a page index. Its page text appears in the seek info, and the
     * toolbar and layout update through posted runnables; a dual viewer refreshes its info
     * directly instead.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val pageInfo = getPageInfo(progress)
        (seekInfoLayoutLazy.value as ReaderPageSeekInfoLayout).showPageText(pageInfo.toString())
        toolbar.post(PageSeekRunnable(this, pageInfo, 0))
        if (isUsingDualViewer()) {
            readerLayout.refreshInfo()
        } else {
            readerLayout.post(PageSeekRunnable(this, pageInfo, 1))
        }
    }

    /**
     * Fetches the review count for store books, ignoring errors. For a book not yet loaded,
     * ReaderRunnable 0 is queued in pendingCallbacks instead of the steps below.
     */
    override fun onResume() {
        super.onResume()
        isPaused = false
        brightnessController.setScreenAwake(true)
        if (!book.isLocal) {
            StoreLegacyNoAuthApi.reviewService.getReviewCount(book.bookId).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ReviewCountConsumer(this), ReaderRxFunctions.ignoreError)
        }
        ViewerState.isReaderActive = true
        if (isBookLoaded()) {
            // An expired book closes the reader on resume.
            if (book.isExpired()) {
                finish()
                return
            }
            onResumeReader()
            if (isSyncFeatureEnabled()) {
                val controller = syncController
                if (controller != null) {
                    val state = controller.state.value as? SyncState
                    // A paused state is unpaused before the refresh. With no state at all, the
                    // refresh finds nothing to start.
                    if (!(state != null && !state.paused)) {
                        val currentState = syncController!!.state.value as? SyncState
                        if (currentState != null) {
                            currentState.paused = false
                        }
                        refreshSyncState()
                    }
                }
            }
            // Setting the flag just before the call makes every resume try a pull, or defer it
            // while the view model is loading.
            needsRemoteSync = true
            pullRemoteProgress()
            if (isTouchGuideEnabled()) {
                showPageControlGuide(PageControlGuideView.Type.TOUCH)
            }
            if (book.isWebtoonOrWebnovel) {
                observeCommentCount(this)
            }
            loadLastPageData()
        } else {
            addPendingCallback(ReaderRunnable(this, 0))
        }
    }

    /**
     * Saves the overlay's class and arguments and closes the overlay before the superclass saves,
     * so onCreate can reopen it from the bundle. On a configuration change, a tablet's typo
     * settings panel is left open and not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val fragment = overlayFragment
        if (fragment != null) {
            if (isChangingConfigurations && changingConfigurations > 0) {
                if (!ViewerUtils.isTabletDevice() || fragment.javaClass != TypoSettingsFragment::class.java) {
                    outState.putSerializable(OVERLAY_FRAGMENT_KEY, fragment.javaClass)
                    outState.putBundle(OVERLAY_FRAGMENT_ARGS_KEY, fragment.arguments)
                    closeOverlayFragment()
                }
            } else {
                outState.putSerializable(OVERLAY_FRAGMENT_KEY, fragment.javaClass)
                outState.putBundle(OVERLAY_FRAGMENT_ARGS_KEY, fragment.arguments)
                closeOverlayFragment()
            }
        }
        super.onSaveInstanceState(outState)
        // The history is saved only for a loaded book, under the key restoreHistory reads.
        if (isBookLoaded()) {
            outState.putSerializable(HISTORY_KEY, pageController.getHistoryStack())
        }
        outState.putBoolean("volume_key_paging_tutorial_showing", volumeKeyTutorialShowing)
        outState.putFloat("brightness", brightnessController.getBrightness())
        val reviewCount = ReviewCountStore.counts[this] as Int?
        outState.putInt("review_count", reviewCount ?: 0)
    }

    /**
     * Pushes the page before the seek onto the history, then shows the seek info until tracking
     * stops.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        pageController.pushHistory()
        (seekInfoLayoutLazy.value as ReaderPageSeekInfoLayout).visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        (seekInfoLayoutLazy.value as ReaderPageSeekInfoLayout).visibility = View.GONE
    }

    /**
     * Any touch or key keeps the screen awake again.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        brightnessController.setScreenAwake(true)
    }

    /**
     * A download notification or recent-book widget intent for this same book is forwarded to the
     * main screen with the same action and marked handled. Any other intent logs the close event
     * for this book.
     */
    open fun handleNewIntentEvent(event: NewIntentEvent) {
        if (listOf(
                "com.jalvinor.books.viewer.action.DOWNLOAD_NOTIFICATION",
                "com.jalvinor.books.viewer.action.ACTION_CLICK_RECENT_BOOK_WIDGET_ITEM"
            ).contains(event.intent.action)
        ) {
            val intent = event.intent
            if (intent.getStringExtra("book_id") == book.bookId) {
                applicationContext.startActivity(ViewerUtils.createMainIntent().setAction(intent.action))
                event.isHandled = true
                return
            }
        }
        logCloseEvent()
    }

    /**
     * Pads the overlay container by the system bar and cutout insets. applyInsets and
     * openOverlayFragment call it.
     */
    fun applyWindowInsets(insets: WindowInsets) {
        val systemInsets = insets.getInsets(WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout())
        // From API 35 the overlay keeps no bottom padding.
        val bottom = if (Build.VERSION.SDK_INT >= 35) 0 else systemInsets.bottom
        (overlayContainerLazy.value as View).setPadding(systemInsets.left, systemInsets.top, systemInsets.right, bottom)
    }

    /**
     * Acts only for a series book with a volume of 0 or more. A ViewStub is replaced when
     * inflated, so a second call would find no stub.
     */
    fun bindSeriesNavigation() {
        if (book.seriesId != null && book.seriesVolume >= 0) {
            findViewById<ViewStub>(R.id.series_navigation_bar_stub).inflate()
            val nav = seriesNavigationBar
            nav?.setup(pageController, book.countUnit)
            bindSeriesButton(this, Book.SeriesBookSearchType.NEXT)
            bindSeriesButton(this, Book.SeriesBookSearchType.PREVIOUS)
        }
    }

    /**
     * Below API 30 only, the overlay's top margin is the status bar height when system UI is not
     * always visible and bit 0x400 of the decor's visibility flags is set; otherwise it is 0.
     */
    fun updateTopMargin() {
        if (Build.VERSION.SDK_INT < 30) {
            val params = (overlayContainerLazy.value as View).layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = if (!ReaderPreferences.isSystemUiAlwaysVisible() &&
                (window.decorView.systemUiVisibility and 0x400) != 0
            ) {
                ViewUtils2.getStatusBarHeight(this)
            } else {
                0
            }
        }
    }

    open fun isSyncFeatureEnabled(): Boolean {
        return ReaderPreferences.isReadingSyncEnabled
    }

    /**
     * Every start, including the browser and the zoom screen, goes through activityResultLauncher,
     * so results reach the callback registered in onCreate. A call before onCreate would hit the
     * unset lateinit.
     */
    final override fun startActivity(intent: Intent) {
        activityResultLauncher.launch(intent)
    }

    fun canGoNextBook(): Boolean {
        return settings.isAutoNextBookEnabled && seriesState.nextBook != null
    }

    /**
     * Both must hold: the view model has book data, and isReaderReady is set.
     */
    fun isBookLoaded(): Boolean {
        return readerViewModel.bookData != null && isReaderReady
    }

    /**
     * True while the view is attached to a parent, whatever its visibility.
     */
    fun isLastPageShowing(): Boolean {
        val view: View? = lastPageView
        return view != null && view.parent != null
    }

    final override val affinityTag: AffinityTag
        get() = readerAffinityTag

    /**
     * All three must hold: the sync preference, the book's sync support and a counted page total.
     */
    fun canSyncProgress(): Boolean {
        return ReaderPreferences.isProgressSyncEnabled && book.isSyncAvailable && pageController.isPageCountReady()
    }

    open fun isUsingDualViewer(): Boolean {
        return false
    }

    /** The reader's scrolling content in scroll mode; the last page forwards its touches to it. */
    /** Writes the book's file to [uri], the document the user picked for the export. */
    fun exportBookFile(file: File, uri: Uri?) {
        // A null uri writes nothing. Both streams are closed, and any failure is logged rather
        // than thrown.
        uri ?: return
        runCatching {
            contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }.onFailure { Logger.logError(BaseReaderActivity::class.java, "book export failed", it) }
    }

    /** Hides the toolbar; mode bit 1 hides the system bars too, a clear bit 2 forces it. */
    fun hideToolbarWithMode(mode: Int) = hideToolbarWithMode(this, mode)

    open fun getScrollView(): com.jalvinor.books.viewer.reader.lastpage.ScrollTouchHandler? = null

    /**
     * The view is built at most once, and never for a book marked invalidated. It is only created
     * here; showLastPage makes it visible.
     */
    open fun createLastPageView() {
        if (!book.isMarkedAsInvalidated && lastPageView == null) {
            lastPageView = LastPageView(
                this, book, lastPageInterestLazy.value as LastPageInterest, seriesState, LastPageListener(this)
            )
        }
    }

    final override fun isReaderActivity(): Boolean {
        return isReaderScreen
    }

    /**
     * Logs the close event. When Analytics returns true, the book is removed from openedBookIds.
     * Any exception goes to Crashlytics instead of the caller, which can be onPause or
     * handleNewIntentEvent.
     */
    fun logCloseEvent() {
        runCatching {
            val id = bookId
            val params = getAnalyticsParams()
            if (Analytics.afterSubscribing(id, "close", params)) {
                Analytics.openedBookIds.remove(id)
            }
        }.exceptionOrNull()?.let { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    // The reader's parts and steps under the names its helpers and subclasses use.

    val bookId2: String get() = bookId

    val bookRepository: LibraryRepository get() = libraryRepository

    val brightnessManager: ScreenBrightnessController get() = brightnessController

    val pendingCallbacks: MutableList<Runnable>
        @Suppress("UNCHECKED_CAST")
        get() = pendingCallbacksLazy.value as MutableList<Runnable>

    /**
     * The setter keeps the Java name setIsSeriesBookLoading and writes the same flag
     * requestSeriesBook sets.
     */
    @set:JvmName("setIsSeriesBookLoading")
    var isSeriesBookLoading: Boolean
        get() = seriesBookLoading
        set(value) {
            seriesBookLoading = value
        }

    /** The dialog that shows how far the book has loaded. */
    var progressDialog: android.app.ProgressDialog? = null

    /** An event held for the view model until the reader is ready. */
    var pendingEvent: Any? = null

    val viewModel: BookViewModel get() = readerViewModel

    open val pageCount2: Int get() = pageCount

    open val progressPercent: Int get() = pageController.getProgressPercent()

    open val isDoublePageSpread: Boolean get() = pageController.isDoublePageMode()

    open val verticalScroll: Boolean get() = pageController.isContinuousScroll()

    open val scale: Float get() = pageScale

    open val readerController: ReaderController get() = pageController

    /**
     * The getter reads getCurrentPage, and the setter moves through goToPage on the controller.
     */
    open var currentPageIndex: Int
        get() = pageController.getCurrentPage()
        set(value) {
            pageController.goToPage(value)
        }

    /** The layouts of the reader's view settings and of its other settings. */
    open val menuRes: Int get() = 0

    open val readerLayoutRes: Int get() = 0

    open val layoutResId: Int get() = contentLayoutResId

    open val alternateLayoutResId: Int get() = layoutResId

    /**
     * Each read calls the abstract tocArguments or settingsArguments again.
     */
    val intentExtras: Bundle get() = tocArguments()

    val launchArguments: Bundle get() = settingsArguments()

    fun createKeyEventHandler(): PagingKeyHandler = createPagingKeyHandler()

    fun logViewPage() = logPageView()

    fun handleBackOrNextBook() = handleEndOfBook()

    fun showSaveToast(withoutMemoPrefix: Boolean) = showMemoSavedToast(withoutMemoPrefix)

    fun refreshReaderView() = refreshReader()

    fun openTitledOverlay(fragmentClass: Class<*>, title: String?, layoutResId: Int, iconResId: Int) =
        openOverlayWithLayout(fragmentClass, title, layoutResId, iconResId)

    /** Subscribes the reader to the bus for as long as the scope lasts. */
    fun initRxBusSubscription(scopeProvider: AndroidLifecycleScopeProvider) {
        // The shared subscriptions are made before the subclass's own.
        commonSubscribeToRxBus(scopeProvider)
        subscribeToRxBus(scopeProvider)
    }

    /** The subscriptions of one kind of reader. */
    open fun subscribeToRxBus(scopeProvider: AndroidLifecycleScopeProvider) {}

    open fun subscribeTextSearchEvent() {}

    /** Sets up the reader once its book has loaded. */
    open fun prepareReader() {
        onReaderPrepared()
    }

    open fun setupViews() {}

    /** Turns to the next page; initReader turns to the previous one. */
    open fun onReaderStarted() {
        pageController.nextPage()
    }

    open fun goToPreviousPage(): Unit = initReader()

    open fun onReaderBack() {}

    open fun onReaderPaused() {}

    /** The book is ready, or gone: nothing waits for it any more. */
    open fun onReaderReady() {}

    open fun onPageShown() {}

    open fun onScrollChanged() {}

    open fun goBack(): Unit = pageController.goBack()

    open fun pushHistory(): Unit = pageController.pushHistory()

    open fun getHistoryStack(): HistoryStack<*> = pageController.getHistoryStack()

    open fun isPageBased(): Boolean = false

    open fun isPageTurnAvailable(): Boolean = true

    /**
     * The navigator moves the controller to the page it is given.
     */
    open fun createPageNavigator(): ReaderPageNavigator = ReaderPageNavigator { pageController.goToPage(it) }

    open fun resolveLocation(locationString: String): Single<Int> = pageController.resolveLocationPage(locationString)

    open fun navigateToSeriesBook(
        seriesBookId: String?,
        type: Book.SeriesBookSearchType,
        quickMode: Boolean,
        seriesBookFrom: Book.SeriesBookFrom
    ) = requestSeriesBook(seriesBookId, type, quickMode, seriesBookFrom)

    /** Takes an intent that reached the app while the reader was open. */
    fun handleExternalIntent(holder: IntentHolder) {
        // Wraps the holder's intent in the bus event type, so it gets the same handling as intents
        // that arrive from the bus.
        handleNewIntentEvent(NewIntentEvent(holder.intent))
    }

    /** Keeps the reading position once the pages are counted. */
    fun updateReadingPosition() {
        updatePendingProgress()
    }

    /**
     * Keys for the saved-state bundle, plus static helpers that act on a reader instance.
     */
    companion object {
        const val REQUEST_NONE = 0
        private const val HISTORY_KEY = "history_stack"
        private const val OVERLAY_FRAGMENT_KEY = "overlay_fragment"
        private const val OVERLAY_FRAGMENT_ARGS_KEY = "overlay_fragment_args"

        @JvmStatic
        fun observeCommentCount(activity: BaseReaderActivity) {
            // Requests the book's comment count, delivers it on the main thread to
            // CommentCountConsumer and errors to ReaderActionConsumer 0, and is disposed with the
            // activity's lifecycle.
            ReadingDataApi.commentService.getCommentCount(activity.book.bookId).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity.lifecycle)))
                .subscribe(CommentCountConsumer(activity), ReaderActionConsumer(activity, 0))
        }

        /**
         * Opens a series book through opener. The service type and the analytics source, mapped
         * the same way as in requestSeriesBook, go into the opener and its bundle, together with
         * the opener's extras.
         */
        @JvmStatic
        fun openSeriesBook(
            opener: BookOpener,
            activity: BaseReaderActivity,
            seriesBookId: String?,
            type: Book.SeriesBookSearchType,
            quickMode: Boolean,
            from: Book.SeriesBookFrom
        ) {
            opener.serviceType = activity.book.serviceType
            val openBookFrom = when (type) {
                Book.SeriesBookSearchType.PREVIOUS -> "previous_book_bar"
                else -> when (from) {
                    Book.SeriesBookFrom.BAR -> "next_book_bar"
                    Book.SeriesBookFrom.POPUP -> "next_book_popup"
                    Book.SeriesBookFrom.AUTO -> "next_book_auto"
                }
            }
            opener.openBookFrom = openBookFrom
            val extras = opener.extras
            if (extras != null) {
                opener.bundle.putAll(extras)
            }
            opener.bundle.putString("open_book_from", opener.openBookFrom)
            if (seriesBookId != null) {
                // The repository from Libraries.open() is closed when the block ends. A book found
                // in it opens directly in quick mode; otherwise its last open date is set in a
                // database transaction whose callbacks open it.
                var opened: Any? = Libraries.open().use { repository ->
                    val seriesBook = repository.getBook(seriesBookId)
                    if (seriesBook != null) {
                        if (!quickMode) {
                            repository.database.transaction(
                                { AppComponentFactory.findBookById(it, seriesBookId)?.lastOpenDate = java.util.Date() },
                                { opener.openBook(seriesBook) },
                                { opener.openBook(seriesBook) }
                            )
                        } else {
                            opener.openBook(seriesBook)
                            Unit
                        }
                    } else {
                        null
                    }
                }
                // A book that is not in the library is downloaded when the opener auto-downloads,
                // or otherwise opened by id. With no id at all, the opening just finishes.
                if (opened == null) {
                    if (opener.autoDownload) {
                        opener.download(seriesBookId, true)
                        BookOpener.finishOpening()
                    } else {
                        BookOpener.open(opener, seriesBookId, false, 6)
                    }
                    opened = Unit
                }
                if (opened != null) {
                    return
                }
            }
            BookOpener.finishOpening()
        }

        @JvmStatic
        fun prepareWebtoonViewer(activity: BaseReaderActivity) = observeCommentCount(activity)

        /**
         * Bit 1 of mode asks to hide the system bars, and a set bit 2 means no force. Mode 3 hides
         * the bars without forcing, mode 1 hides them and forces, mode 2 does neither, and mode 0
         * only forces.
         */
        @JvmStatic
        fun hideToolbarWithMode(activity: BaseReaderActivity, mode: Int) {
            activity.hideToolbar((mode and 1) != 0, (mode and 2) == 0)
        }

        /**
         * Wires one series button. When the library knows no book in that direction, the book's
         * metadata decides whether the series lists one, and a failed lookup counts as yes.
         * SeriesButtonEnabler receives the answer, and the click listener is set in both cases
         * with the id, which may be null.
         */
        @JvmStatic
        fun bindSeriesButton(activity: BaseReaderActivity, type: Book.SeriesBookSearchType) {
            val seriesBookId = activity.libraryRepository.getSeriesBookId(activity.book.bookId, type)
            val seriesNav = activity.seriesNavigationBar
            if (seriesNav != null) {
                val bookId = activity.book.bookId
                if (seriesBookId == null) {
                    BookApi.getMetadataWithCache(bookId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { metadata ->
                            val property = metadata.series?.property
                            !(if (type == Book.SeriesBookSearchType.NEXT) property?.nextBooks else property?.prevBooks).isNullOrEmpty()
                        }
                        .onErrorReturnItem(true)
                        .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe(SeriesButtonEnabler(seriesNav, type))
                }
                seriesNav.getNavigationButton(type).setOnClickListener(ClickActionListener(seriesBookId, seriesNav, type, bookId))
            }
        }
    }
}
