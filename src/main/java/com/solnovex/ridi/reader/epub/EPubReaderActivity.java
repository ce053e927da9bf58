/*
 * Runs the EPUB reading screen: a web view renders one spine (content file) at a time, a
 * HighlightView overlay draws highlight, search, selection and speech rectangles above it, and a
 * BookControl tracks spine, page and scroll position. Control moves in a loop: BookControl or an
 * EventBus event asks the web view to load, scroll or look something up; the page script answers
 * through the @JavascriptInterface methods registered under the name "android"; and those answers
 * hop to the UI thread to move pages, update the overlay and save the position. Highlight
 * rectangles are cached per serialized range and requested from the page when missing. A script
 * round trip through onCommitHighlightChange, flagged by highlightChangePending, holds back
 * redraws until the page has caught up. Text-to-speech mode reshapes the toolbar, locks rotation,
 * takes media keys and feeds utterances found by the page script into a TtsEngine.
 */
package com.solnovex.ridi.reader.epub;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnovex.ridi.ActivityRouter;
import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBusHelper;
import com.solnovex.ridi.common.EventLogger;
import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.common.activity.WebViewActivity;
import com.solnovex.ridi.common.animation.AnimationFactory;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.view.AnchoredPopup;
import com.solnovex.ridi.main.PageNumbers;
import com.solnovex.ridi.reader.AnnotationsChangedEvent;
import com.solnovex.ridi.reader.BookmarkEvent;
import com.solnovex.ridi.reader.BookmarkStateEvent;
import com.solnovex.ridi.reader.CommonReaderSettings;
import com.solnovex.ridi.reader.DismissPopupEvent;
import com.solnovex.ridi.reader.GestureHandler;
import com.solnovex.ridi.reader.HighlightChangedEvent;
import com.solnovex.ridi.reader.HighlightColorStore;
import com.solnovex.ridi.reader.HighlightEvent;
import com.solnovex.ridi.reader.LayoutCallback;
import com.solnovex.ridi.reader.LinkEvent;
import com.solnovex.ridi.reader.LocationSelectedEvent;
import com.solnovex.ridi.reader.MarginChangedEvent;
import com.solnovex.ridi.reader.MediaKeyEvent;
import com.solnovex.ridi.reader.MemoResultEvent;
import com.solnovex.ridi.reader.PageChangedEvent;
import com.solnovex.ridi.reader.PageOffsetCalculatedEvent;
import com.solnovex.ridi.reader.PageOffsetRequestEvent;
import com.solnovex.ridi.reader.PageRenderedEvent;
import com.solnovex.ridi.reader.PaginationFinishedEvent;
import com.solnovex.ridi.reader.PaginationProgressEvent;
import com.solnovex.ridi.reader.PaginationStartedEvent;
import com.solnovex.ridi.reader.PaginationStoppedEvent;
import com.solnovex.ridi.reader.ReaderCallback;
import com.solnovex.ridi.reader.ReaderControl;
import com.solnovex.ridi.reader.ReaderSettingsChangedEvent;
import com.solnovex.ridi.reader.ReloadSpineEvent;
import com.solnovex.ridi.reader.RemoteControlReceiver;
import com.solnovex.ridi.reader.RemoveHighlightEvent;
import com.solnovex.ridi.reader.RenderingChangedEvent;
import com.solnovex.ridi.reader.RepaginateEvent;
import com.solnovex.ridi.reader.ScrollYEvent;
import com.solnovex.ridi.reader.SearchEvent;
import com.solnovex.ridi.reader.SelectionPopupController;
import com.solnovex.ridi.reader.ShareEvent;
import com.solnovex.ridi.reader.TTSSettings;
import com.solnovex.ridi.reader.TitleAnimator;
import com.solnovex.ridi.reader.TopNodeLocationNotFoundEvent;
import com.solnovex.ridi.reader.TtsEvent;
import com.solnovex.ridi.reader.TtsResumedEvent;
import com.solnovex.ridi.reader.TtsStartedEvent;
import com.solnovex.ridi.reader.TtsStatusEvent;
import com.solnovex.ridi.reader.TtsStoppedEvent;
import com.solnovex.ridi.reader.WebViewResetEvent;
import com.solnovex.ridi.reader.activity.MemoEditorActivity;
import com.solnovex.ridi.reader.activity.ReaderBaseActivity3;
import com.solnovex.ridi.reader.activity.TTSTimerSettingActivity;
import com.solnovex.ridi.reader.annotations.AnnotationController;
import com.solnovex.ridi.reader.annotations.HighlightManager;
import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.epub.data.EpubBookDataSource;
import com.solnovex.ridi.reader.epub.data.EpubSpine;
import com.solnovex.ridi.reader.service.TTSMediaPlayerService;
import com.solnovex.ridi.reader.tts.SpeechUtterance;
import com.solnovex.ridi.reader.tts.TtsEngine;
import com.solnovex.ridi.reader.tts.TtsInitializer;
import com.solnovex.ridi.reader.tts.UtteranceProgressListener;
import com.solnovex.ridi.reader.view.PageControlGuideView;
import com.solnovex.ridi.reader.view.PageScrollListener;
import com.solnovex.ridi.reader.view.PagingReaderLayout;
import com.solnovex.ridi.reader.view.ReaderLayout;
import com.solnovex.ridi.reader.view.ReaderMagnifyView;
import com.solnovex.ridi.reader.view.ReaderTTSControlPanel;
import com.solnovex.ridi.reader.view.ReaderToolbar;
import com.solnovex.ridi.reader.view.TTSTimerActionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPubReaderActivity extends ReaderBaseActivity3 implements TtsPlaybackListener, TtsControlListener,
        SleepTimerListener, PagingListener, UtteranceProgressListener, PageScrollListener {
    /**
     * Identity tag only: createWebView looks up the web view carrying this tag so it can remove
     * and destroy it before adding a fresh one.
     */
    private static final Object webViewTag = new Object();
    EpubBookDataSource bookDataSource;
    /**
     * Set in onCreate: true below API 16 or from API 21 on, false for API 16 through 20.
     */
    boolean sdkSupportsRendering;
    EpubRenderingContext renderingContext;
    /**
     * Page index file name captured from the rendering context when pagination starts;
     * onPageIndexUpdated compares it with the current context's name to decide whether to
     * repaginate.
     */
    private String pageIndexFilename;

    /**
     * Set in onPause and cleared in onResume; shouldHandleScroll reads it so speech-driven page
     * moves are ignored while the screen is in the background.
     */
    private boolean paused;
    /**
     * Set at the start of onDestroy so that script callbacks already queued for the UI thread
     * return early instead of touching released views.
     */
    private boolean destroyed;
    /**
     * Set when a settings change alters rendering but only the layout moved; the next
     * onPageSizeChanged rebuilds the rendering context and clears it.
     */
    private boolean needsRenderingRefresh;
    /**
     * Saved and restored with instance state, so the page control guide is tried at most once per
     * reading session, even across recreation.
     */
    private boolean pageControlGuideTried;

    EPubWebView webView;
    private HighlightView highlightView;
    /**
     * Shows a bitmap of the previous spine while it slides out during a scroll-mode spine
     * transition; hidden again by FinishAnimationListener.
     */
    ImageView snapshotView;

    // rects of each highlight, keyed by its serialized range
    private Map<String, List<Rect>> highlightRectsByRange;
    /**
     * True from notifyHighlightChanged until the page script calls onCommitHighlightChange; while
     * true, drawHighlights and the HighlightChangedEvent handler retry every 100 ms instead of
     * running.
     */
    private boolean highlightChangePending;

    BookControl pageController;

    private ViewGroup pageContainer;
    ReaderMagnifyView magnifyView;
    SelectionManager selectionManager;
    SelectionPopupController selectionPopup;
    /**
     * True while a selection is being extended onto the next page; handlePageRendered then keeps
     * the selection alive, and the popup gains a MORE action. A PageChangedEvent clears it.
     */
    boolean selectionCrossingPage;
    /**
     * Vertical offset the snapshot was moved to when a spine transition began; finishScrollGuide
     * animates from here and FinishAnimationListener resets it to 0.
     */
    private float snapshotOffsetY;
    boolean snapshotAnimating;
    /**
     * Set when sharing a selection that is not a highlight yet; the capture waits until the new
     * highlight's change has been committed and drawn.
     */
    private boolean pendingSelectionCapture;
    private GestureHandler gestureListener;

    // rects of the selection from which a new highlight is being created
    private List<Rect> pendingSelectionRects;

    // last visible rect of the selection, used to place the popup
    private Rect lastSelectionRect;

    private EPubScrollGuideSpinner scrollGuideSpinner;
    /**
     * Serialized range of a search hit to outline; set from an "S_" anchor. In page mode it is
     * dropped after one request, in scroll mode it is kept so each scroll asks again.
     */
    private String pendingSearchRange;

    /**
     * Search screen state handed back to EPubTextSearchResultActivity; onPageSizeChanged cuts it
     * down to the keyword alone.
     */
    Bundle lastSearchState;
    private PhoneStateListener phoneStateListener;

    /**
     * Reading position taken when a spine reload starts.
     */
    int savedPagePosition;

    private EPubFootnoteManager footnoteManager;

    /**
     * Exposes page jumps to the base class through getReaderCallback; jumps stay within the
     * current spine.
     */
    private ReaderCallback readerCallback = new ReaderCallback() {
        @Override
        public void goToPage(int pageIndex) {
            EPubReaderActivity.this.goToPage(pageIndex);
        }
    };

    /**
     * True between startTts and stopTts; drives menus, key handling, selection popup contents and
     * gesture enabling.
     */
    boolean ttsActive;
    TtsEngine ttsEngine;
    ReaderTTSControlPanel ttsControlPanel;
    /**
     * Utterance restored from saved state; while non-null, syncTtsPosition resumes speech from its
     * node and word. onUtteranceFound clears it once new speech begins.
     */
    SpeechUtterance lastUtterance;
    private TTSTimerActionView ttsTimerView;

    private TitleAnimator titleAnimation;

    @Override
    public AnnotationController getAnnotationManager() {
        return getHighlightManager();
    }

    @Override
    public ReaderLayout getReaderLayout() {
        return getPagingLayout();
    }

    /**
     * Defers reader setup through runWhenReady and reuses a data source retained over a
     * configuration change instead of reloading the book.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // initReader reads bookDataSource, which is assigned a few lines below.
            runWhenReady(() -> initReader(savedInstanceState));
            sdkSupportsRendering = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

            // reuse the data source kept over a configuration change
            bookDataSource = (EpubBookDataSource) getLastNonConfigurationInstance();
            // Null on first launch, or when onRetainNonConfigurationInstance returned null because
            // the book had not finished loading; then a fresh source is created and loaded.
            if (bookDataSource == null) {
                bookDataSource = new EpubBookDataSource();
                loadBook(bookDataSource);
            } else {
                notifyReaderInitialized();
            }
            // Call state and data activity are watched only when speech is available; onDestroy
            // unregisters the listener with LISTEN_NONE.
            if (isTtsSupported()) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    phoneStateListener = new EPubPhoneStateListener(this);
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
                }
            }
            EPubResources.prepare(this);
        }
    }

    /**
     * BookControl must exist first, because applyMargins, the highlight view and the gesture
     * handler all read it. Saved state restores the previous position; otherwise the initial
     * location is opened. webView.initialize comes last, after its listeners and data source are
     * in place.
     */
    private void initReader(Bundle savedInstanceState) {
        // Double-page mode is requested only for a tablet held in landscape.
        pageController = new BookControl(getBook(), getSettings(), bookDataSource,
                isLandscape() && RidibooksApp.isTablet(), this);
        webView.setOnSizeChangeListener(this);
        webView.setOnScrollYChangeListener(this);

        webView.setBookDataSource(bookDataSource);
        selectionPopup = new SelectionPopupController(highlightView);
        selectionManager = new SelectionManager(highlightView, magnifyView, selectionPopup);
        footnoteManager = new EPubFootnoteManager(bookDataSource);
        highlightRectsByRange = new HashMap<>();
        highlightView.setBookControl(pageController);
        highlightView.setSelectionManager(selectionManager);

        initGestures();
        applyMargins();

        // Restoring here lets lastUtterance and the guide flag survive rotation;
        // onSaveInstanceState writes the same keys.
        if (savedInstanceState != null) {
            restoreReaderState(savedInstanceState);
            lastSearchState = savedInstanceState.getBundle("last_search_state");
            lastUtterance = (SpeechUtterance) savedInstanceState.getSerializable("last_speech_utterance");
            pageControlGuideTried = savedInstanceState.getBoolean("showing_page_control_guide_tried");
        } else {
            openInitialLocation();
        }

        webView.initialize();
    }

    /**
     * Tears down in dependency order: the page controller is released first, then speech and its
     * service, pending page loads, the phone listener and shared resources. Setting the destroyed
     * flag first makes late script callbacks bail out.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (pageController != null) {
            pageController.release();
        }
        if (ttsEngine != null) {
            ttsEngine.shutdown();
            stopService(new Intent(this, TTSMediaPlayerService.class));
        }
        if (webView != null) {
            webView.stopLoading();
        }
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        EPubResources.release(this);
        // Called even when speech never started, so a media button registration left by startTts
        // is always removed here.
        unregisterMediaButton();
        super.onDestroy();
    }

    /**
     * Coming back to the screen re-shows the chunk currently being spoken, if speech is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        restoreTtsHighlight();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    /**
     * The data source is retained only once the book is loaded; returning null makes the next
     * onCreate build and load a new one.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return isBookLoaded() ? bookDataSource : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isBookLoaded()) {
            outState.putBundle("last_search_state", lastSearchState);
        }
        // The restored but not yet re-spoken lastUtterance takes priority over the engine's
        // current utterance, so a rotation before speech resumes keeps the right place.
        if (isTtsActive()) {
            SpeechUtterance speechUtterance = lastUtterance == null ? ttsEngine.getCurrentUtterance() : lastUtterance;
            if (speechUtterance != null) {
                outState.putSerializable("last_speech_utterance", speechUtterance);
            }
        }
        outState.putBoolean("showing_page_control_guide_tried", pageControlGuideTried);
    }

    /**
     * Rebuilt whenever startTts or stopTts call invalidateOptionsMenu. In speech mode, review,
     * search and bookmark are hidden and a timer item is inflated; its action view is kept so
     * sleep timer callbacks can update it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        if (ttsActive) {
            // hide unnecessary menu items
            int[] itemsToHide = { R.id.action_review, R.id.action_search, R.id.action_bookmark };
            for (int menuId : itemsToHide) {
                menu.findItem(menuId).setVisible(false);
            }

            // show timer
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_reader_tts, menu);
            ttsTimerView = (TTSTimerActionView) menu.findItem(R.id.action_tts_timer).getActionView();
            ttsTimerView.setOnClickListener(this::onTimerClicked);
        }
        return result;
    }

    private void onTimerClicked(View v) {
        openTtsTimerSettings();
    }

    /**
     * The web view and the page container feed the same gesture detector through onTouch, so taps
     * in the margins behave like taps on the text.
     */
    private void initGestures() {

        gestureListener = new EPubGestureHandler(this);
        final GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return EPubReaderActivity.this.onTouch(gestureDetector, v, event);
            }
        });

        // long taps are consumed here and handled by the page script instead
        webView.setOnLongClickListener(v -> true);
        // Together with the consuming long-click listener, this stops the platform's own
        // long-press handling on the web view.
        webView.setLongClickable(false);

        webView.setHapticFeedbackEnabled(false);

        pageContainer.setOnTouchListener((v, event) -> onTouch(gestureDetector, v, event));
    }

    /**
     * Every touch is consumed: the selection manager sees each event first, and the gesture
     * detector receives it in both branches, so taps still reach the gesture handler during a
     * selection.
     */
    private boolean onTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        if (selectionManager.onTouchEvent(event, webView)) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    @Override
    public ReaderControl getReaderControl() {
        return this.pageController;
    }

    @Override
    protected LayoutCallback createLayoutCallback() {
        return new LayoutCallback(this) {
        };
    }

    /**
     * Only ACTION_DOWN media keys are intercepted, and only when speech is supported. PLAY_PAUSE
     * toggles playback or starts speech; PLAY starts it only when inactive; STOP and PAUSE act
     * only when active. Any other case, such as PLAY while already speaking, falls through to
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (isTtsSupported()) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    if (ttsActive) {
                        ttsControlPanel.togglePlayback();
                        return true;
                    } else {
                        startTts();
                        return true;
                    }
                } else if (!ttsActive && keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    startTts();
                    return true;
                } else if (ttsActive && keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    stopTts();
                    return true;
                } else if (ttsActive && keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    ttsControlPanel.pause();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Back closes the innermost layer first: speech settings, then an active selection, then the
     * selection popup, each consuming the key. While speaking, paging keys return false and skip
     * the base class handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ttsActive && ttsControlPanel.isSettingsShown()) {
                ttsControlPanel.hideSettings();
                return true;
            } else if (selectionManager != null && selectionManager.isStarted()) {
                selectionManager.finishSelection();
                return true;
            } else if (selectionPopup != null && selectionPopup.isShowing()) {
                selectionPopup.dismiss();
                return true;
            }
        } else if (ttsActive && LayoutCallback.isPagingKey(keyCode)) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * While speaking, back leaves speech mode only; a second back reaches the base class.
     */
    @Override
    protected void handleBack() {
        if (ttsActive) {
            stopTts();
        } else {
            super.handleBack();
        }
    }

    /**
     * Scroll mode shows no top or bottom info display. The web view gets a transparent background
     * so the page layout's themed background shows through, and it renders in software layers.
     */
    @Override
    protected void initViews() {
        super.initViews();
        boolean noUi = getSettings().isEpubScrollModeEnabled();
        getPagingLayout().setPageLayout(R.layout.epub_reader_page_layout,
                noUi ? CommonReaderSettings.InfoDisplayType.NONE : getSettings().getTopInfoDisplayType(),
                noUi ? CommonReaderSettings.InfoDisplayType.NONE : getSettings().getBottomInfoDisplayType());
        pageContainer = (ViewGroup) getPagingLayout().findViewById(R.id.reader_page_layout);

        webView = (EPubWebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        highlightView = (HighlightView) findViewById(R.id.highlight_view);
        highlightView.listener = this;
        snapshotView = (ImageView) findViewById(R.id.snapshot_view);
        scrollGuideSpinner = (EPubScrollGuideSpinner) findViewById(R.id.scroll_guide_spinner);
        magnifyView = (ReaderMagnifyView) findViewById(R.id.magnify_view);
        magnifyView.setCaptureContainer(findViewById(R.id.web_view_container));

        // The speech panel is inflated with attach set to false and then added, so it lives in the
        // toolbar but stays hidden until startTts.
        if (isTtsSupported()) {
            ReaderToolbar toolbar = getToolbar();
            ttsControlPanel = (ReaderTTSControlPanel) getLayoutInflater().inflate(R.layout.reader_tts_control_panel,
                    toolbar, false);
            toolbar.addView(ttsControlPanel);
            // The toolbar's speech button starts speech, through the handler named
            // onBackButtonClicked.
            toolbar.setupTTSButton(this::onBackButtonClicked);
        }
    }

    private void onBackButtonClicked(View view) {
        startTts();
    }

    public final PagingReaderLayout getPagingLayout() {
        return (PagingReaderLayout) super.getReaderLayout();
    }

    @Override
    protected int getTypoSettingsLayoutId() {
        return R.layout.epub_typo_settings;
    }

    @Override
    protected int getReaderSettingsLayoutId() {
        return R.layout.epub_reader_settings;
    }

    protected boolean isTtsSupported() {
        return "full".equals("full") && TtsInitializer.isAvailable(this);
    }

    /**
     * Asks the page script to call onCommitRender with the current spine index; that callback
     * drops answers whose index no longer matches.
     */
    final void notifyRenderCommitted() {
        String js = String.format(Locale.US, "android.onCommitRender(%d)", pageController.getSpineIndex());
        webView.runJavascript(js);
    }

    /**
     * The flag is raised before the script call, so any redraw requested before
     * onCommitHighlightChange arrives waits and retries.
     */
    private void notifyHighlightChanged() {
        highlightChangePending = true;
        String js = String.format(Locale.US, "android.onCommitHighlightChange(%d)", pageController.getSpineIndex());
        webView.runJavascript(js);
    }

    /**
     * Script callbacks arrive on the web view's JavaScript bridge thread, not the UI thread, so
     * each one re-posts its work with runOnUiThread.
     */
    @JavascriptInterface
    public void onCommitRender(final int index) {
        runOnUiThread(() -> handlePageRendered(index));
    }

    /**
     * Finishes a render once the page script confirms it. A stale spine index is ignored. Pending
     * targets are handled in the order anchor, serialized range, top node location: each starts a
     * script lookup whose answer moves the page and leads to another commit, so the method returns
     * early. Only when nothing is pending does it refresh the bookmark, overlay, toolbar and
     * title, then reveal the views 200 ms later.
     */
    private void handlePageRendered(int index) {
        if (destroyed || (index != pageController.getSpineIndex())) {
            return;
        }

        // A selection running onto the next page must survive that page's render.
        if (!selectionCrossingPage) {
            selectionManager.finishSelection();
        }

        // Preview books never overwrite the saved reading position.
        if (!pageController.isPreview()) {
            saveReadingPosition();
        }

        if (pageController.hasPendingAnchor()) {
            String highlightId = pageController.getPendingAnchor();
            if (highlightId.startsWith("S_")) {
                // "S_" marks a search result range
                highlightId = highlightId.substring("S_".length());
                // For example "S_xyz" becomes "xyz"; the same range is stored so
                // refreshHighlightOverlay outlines the hit once the page settles.
                pendingSearchRange = highlightId;
            }
            webView.findAnchor(highlightId);
            pageController.clearPendingAnchor();
            return;
        }
        if (pageController.hasPendingRange()) {
            webView.findSerializedRange(pageController.getPendingRange());
            pageController.clearPendingRange();
            return;
        }

        if (pageController.hasPendingTopNodeLocation()) {
            webView.findTopNodeLocation(pageController.getCurrentLocation().getTopNodeLocation());
            pageController.clearPendingTopNodeLocation();
            return;
        }

        updateLayoutForPageMode();
        refreshHighlightOverlay();

        pageController.onRendered();
        // The 200 ms delay gives the web view time to paint the new page before the hidden views
        // are shown again.
        webView.postDelayed(() -> onRenderFinished(index), 200);

        updateToolbarPage();
        postPageLayout();
        getPagingLayout().refresh(getReaderControl());
        EventBusHelper.post(new PageRenderedEvent());
    }

    /**
     * Scroll state is reset whether or not the spine is still current; views are revealed and the
     * scroll guide finished only if no other spine was loaded during the delay.
     */
    private void onRenderFinished(int index) {
        webView.resetScrollState();
        if (index == pageController.getSpineIndex()) {
            finishScrollGuide();
            showReaderViews();
        }
        if (!pageControlGuideTried) {
            showPageControlGuide();
            pageControlGuideTried = true;
        }
    }

    @JavascriptInterface
    public void onCommitHighlightChange(final int index) {
        runOnUiThread(() -> onHighlightChangeCommitted(index));
    }

    /**
     * The pending flag is cleared before the stale-index check, so even a stale commit unblocks
     * redraws waiting in drawHighlights or the HighlightChangedEvent handler.
     */
    private void onHighlightChangeCommitted(int index) {
        highlightChangePending = false;

        if (destroyed || (index != pageController.getSpineIndex())) {
            return;
        }

        refreshHighlightOverlay();
        // A share of a fresh selection waits for this commit, so the captured page already shows
        // the new highlight.
        if (pendingSelectionCapture) {
            pendingSelectionCapture = false;
            showSelectionOverlay();
        }
    }

    @JavascriptInterface
    public void onSingleTapEventNotProcessed(final String locationInfoStr) {
        runOnUiThread(() -> handleTapCoordinates(locationInfoStr));
    }

    /**
     * The script sends a JSON array of four floats: x, y, lastX, lastY. A highlight hit test runs
     * unless the container has left padding and x equals lastX; a hit opens the highlight's action
     * popup. Otherwise, in page mode, the tap position turns pages; in scroll mode, or for middle
     * taps, the menu toggles.
     */
    private void handleTapCoordinates(String locationInfoStr) {
        float[] locationInfo = new Gson().fromJson(locationInfoStr, float[].class);
        float x = locationInfo[0];
        float y = locationInfo[1];
        float lastX = locationInfo[2];
        float lastY = locationInfo[3];

        if (pageContainer.getPaddingLeft() == 0 || x != lastX) {
            EpubHighlight epubHighlight = highlightView.findHighlightAt(x, y);
            if (epubHighlight != null) {
                hideMenu();
                Rect originRect = epubHighlight.getBounds();
                // Highlight bounds are absolute page coordinates; converting to the visible page
                // and adding the container padding puts the popup over the text on screen.
                Rect relativeRect = toRelativeRect(originRect);
                relativeRect.offset(pageContainer.getPaddingLeft(), pageContainer.getPaddingTop());

                List<SelectionPopupController.Action> actions = new ArrayList<>();
                actions.add(SelectionPopupController.Action.REMOVE_HIGHLIGHT);
                actions.add(SelectionPopupController.Action.CHANGE_HIGHLIGHT_COLOR);
                actions.add(SelectionPopupController.Action.MEMO);

                if (isShareEnabled()) {
                    actions.add(SelectionPopupController.Action.SHARE);
                }
                selectionPopup.showActions(actions, new RectF(relativeRect), epubHighlight.getColorValue());
                return;
            }
        }
        if (!pageController.isScrollMode()) {
            // Vertical control splits the height into thirds: with height 1500, lastY below 500
            // turns back, above 1000 turns forward, anything between toggles the menu.
            if (getSettings().isVerticalPageControlModeEnabled()) {
                if (lastY < pageContainer.getHeight() / 3f) {
                    turnPageBack();
                    return;
                } else if (lastY > (pageContainer.getHeight() * 2f) / 3f) {
                    turnPageForward();
                    return;
                }
            } else {
                // Horizontal control uses quarters: with width 1000, lastX below 250 turns back,
                // above 750 turns forward, and the middle half toggles the menu.
                if (lastX < pageContainer.getWidth() / 4f) {
                    turnPageBack();
                    return;
                } else if (lastX > (pageContainer.getWidth() * 3f) / 4f) {
                    turnPageForward();
                    return;
                }
            }
        }
        toggleMenu();
    }

    @JavascriptInterface
    public void onRectsOfSerializedRange(final int type, final String serializedRange, final String rectsStr) {
        runOnUiThread(() -> applySearchResults(rectsStr, type, serializedRange));
    }

    /**
     * The type carries the index passed to requestRectsOfRange: -1 marks the search outline, any
     * other value is the highlight's position in the overlay, as drawHighlights and the
     * HighlightChangedEvent handler assign it.
     */
    private void applySearchResults(String rectsStr, int type, String serializedRange) {
        List<Rect> rects = SelectionManager.parseRectsWithPadding(rectsStr);

        if (type == -1) {
            // searched rect
            highlightView.setSearchedRects(rects);
        } else {
            // highlight
            highlightRectsByRange.put(serializedRange, rects);
            highlightView.setHighlightRects(type, rects);
        }
    }

    /**
     * Page offsets reported by the script are pages within the current spine.
     */
    private void goToPage(int i) {
        pageController.moveToPageInSpine(i);
    }

    @JavascriptInterface
    public void onPageOffsetOfAnchorFound(final int page) {
        runOnUiThread(() -> goToPage(page));
    }

    /**
     * Posted straight from the bridge thread; the ScrollYEvent subscriber runs on the main thread
     * and adjusts the offset for the bars.
     */
    @JavascriptInterface
    public void onScrollYOffsetOfAnchorFound(final int scrollY) {
        EventBusHelper.post(new ScrollYEvent(scrollY));
    }

    /**
     * When an anchor cannot be found, the reader falls back to the first page of the spine.
     */
    final void goToStartAfterAnchorMiss() {
        pageController.moveToPageInSpine(0);
    }

    @JavascriptInterface
    public void onAnchorNotFound() {
        runOnUiThread(this::goToStartAfterAnchorMiss);
    }

    private void goToSerializedRangePage(int page) {
        pageController.moveToPageInSpine(page);
    }

    @JavascriptInterface
    public void onPageOffsetOfSerializedRangeFound(final int page) {
        runOnUiThread(() -> goToSerializedRangePage(page));
    }

    @JavascriptInterface
    public void onScrollYOffsetOfSerializedRangeFound(final int scrollY) {
        EventBusHelper.post(new ScrollYEvent(scrollY));
    }

    /**
     * Same fallback as for a missing anchor: the first page of the current spine.
     */
    final void goToStartAfterRangeMiss() {
        pageController.moveToPageInSpine(0);
    }

    @JavascriptInterface
    public void onSerializedRangeNotFound() {
        runOnUiThread(this::goToStartAfterRangeMiss);
    }

    @JavascriptInterface
    public void log(String log) {
        Logger.log("WebView", log);
    }

    /**
     * Returns its value to the script synchronously, so the page can size things in device pixels.
     */
    @JavascriptInterface
    public int dipToPixel(int dip) {
        return RidibooksApp.toPixels(dip);
    }

    private void showImageZoom(String imageURL) {
        openImageViewer(imageURL);
    }

    @JavascriptInterface
    public void onImageLongTapZoom(final String imageURL) {
        runOnUiThread(() -> showImageZoom(imageURL));
    }

    private void showSvgZoom(String svgRef) {
        openSvgViewer(svgRef);
    }

    @JavascriptInterface
    public void onSvgElementLongTapZoom(final String svgRef) {
        runOnUiThread(() -> showSvgZoom(svgRef));
    }

    @JavascriptInterface
    public void onLinkPressed(final String href, final String rectsStr, final boolean isNote,
                              final String serializedRange) {
        runOnUiThread(() -> handleLink(href, isNote, serializedRange, rectsStr));
    }

    private void handleLink(String href, boolean isNote, String serializedRange, String rectsStr) {
        if (href.startsWith("http")) {
            boolean useInternalBrowser = getResources().getBoolean(R.bool.reader_external_link_internal_web_view);
            new AlertDialog.Builder(this)
                    .setMessage(useInternalBrowser ? "링크를 여시겠습니까?" : "이 링크를 브라우저에서 여시겠습니까?")
                    .setPositiveButton("예", (dialog, which) -> onLinkConfirmed(useInternalBrowser, href, dialog, which))
                    .setNegativeButton("아니오", null).show();
        } else if (href.startsWith("file")) {
            String fileName = href;

            fileName = fileName.lastIndexOf('#') != -1 ? fileName.substring(0, fileName.lastIndexOf('#')) : fileName;
            String anchor = href.lastIndexOf('#') != -1 ? href.substring(href.lastIndexOf('#') + 1) : null;
            int currentIndex = pageController.getSpineIndex();
            EpubSpine spine = bookDataSource.getSpineFromFilePath(fileName);
            if (spine == EpubSpine.DUMMY_SPINE && anchor != null) {
                // an anchor without a known file refers to the current spine
                spine = bookDataSource.getSpine(currentIndex);
            }
            if (spine != EpubSpine.DUMMY_SPINE) {
                // A footnote popup is shown only for note links pointing at the current or a later
                // spine, with footnotes enabled and a footnote actually found; everything else
                // navigates through a LinkEvent.
                if (isNote && currentIndex <= spine.getIndex() && !getSettings().isEpubFootnoteDisabled()) {
                    EPubFootnote footnote = footnoteManager.findFootnote(spine.getIndex(), anchor, serializedRange);
                    if (footnote != null) {
                        footnote.setRects(SelectionManager.parseRectsWithPadding(rectsStr));
                        showFootnote(footnote);
                        return;
                    }
                }
                EventBusHelper.post(new LinkEvent(spine.getIndex(), anchor));
            }
        }
    }

    /**
     * The in-app viewer receives the URL plus a list of host suffixes it is told not to open.
     */
    private void onLinkConfirmed(boolean useInternalBrowser, String href, DialogInterface dialog, int which) {
        if (useInternalBrowser) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", href);
            String[] denied = { "store.example" };
            intent.putExtra("denied_host_suffixes", denied);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(href));
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void onStartSelectionMode(final String range) {
        runOnUiThread(() -> beginSelection(range));
    }

    /**
     * Handles are made visible before the selection starts, so the first rects the script reports
     * are drawn with handles.
     */
    private void beginSelection(String serializedRange) {
        selectionManager.setHandlesVisible(true);
        selectionManager.startSelection(serializedRange);
    }

    private void updateSelectionEnd(String range) {
        selectionManager.setInitialRects(range);
    }

    @JavascriptInterface
    public void onInitialSelectionChanged(final String rectsStr) {
        runOnUiThread(() -> updateSelectionEnd(rectsStr));
    }

    @JavascriptInterface
    public void onSelectionChanged(final String rectsStr, final String selectedString) {
        runOnUiThread(() -> handleSelectionChanged(selectedString, rectsStr));
    }

    /**
     * When the text qualifies as an automatic highlight, per shouldShowSelectionMenu, handles stay
     * hidden while the selection grows.
     */
    private void handleSelectionChanged(String selectedString, String rectsStr) {
        boolean onlySearch = shouldShowSelectionMenu(selectedString);
        selectionManager.setHandlesVisible(!onlySearch);
        selectionManager.updateRects(rectsStr);
    }

    @JavascriptInterface
    public void onEnterSelectedMode() {
        runOnUiThread(this::clearSelection);
    }

    /**
     * Despite its name, this moves the selection manager into selected mode and tells the script
     * to do the same.
     */
    final void clearSelection() {
        selectionManager.enterSelectedMode();
        webView.notifySelectedMode();
    }

    @JavascriptInterface
    public void onSelectionChangeIntoNextPage(final String rectsStr) {
        runOnUiThread(() -> handleSelectionIntoNextPage(rectsStr));
    }

    /**
     * The page holding the selection's end is the left edge of its last rect divided by the page
     * width: with width 400 and left 1250, that is page 3. From page 1 the jump is 2, so it moves
     * directly; from page 2 it turns with the animation. The script is told to re-enter selected
     * mode once the paging duration plus 100 ms has passed.
     */
    private void handleSelectionIntoNextPage(String rectsStr) {
        selectionCrossingPage = true;
        selectionManager.updateRects(rectsStr);
        List<Rect> rects = selectionManager.getRects();
        int nextPageIndex = rects.get(rects.size() - 1).left / renderingContext.pageWidthUnitInPixels;

        int jumpCount = nextPageIndex - pageController.getPageInSpine();
        if (jumpCount > 1) {
            pageController.moveToPageInSpine(nextPageIndex);
        } else {
            turnPageForward();
        }
        // wait until the page turn animation is over
        webView.postDelayed(this::clearSelectionView,
                getPagingLayout().getPagingDuration(getSettings().getPagingEffect()) + 100);
    }

    final void clearSelectionView() {
        webView.notifySelectedMode();
    }

    @JavascriptInterface
    public void onSelectionInfo(final String rangeStr, final String selectedText, final boolean showButtons) {
        runOnUiThread(() -> handleSelectionInfo(rangeStr, selectedText, showButtons));
    }

    /**
     * Stores the final range and text, then either creates a highlight at once (an automatic
     * highlight with no buttons) or opens the selection popup. Popup actions: an automatic
     * highlight with buttons offers only continue; speech mode offers only speech; otherwise the
     * full list, depending on buttons, a page crossing, speech support and sharing.
     */
    private void handleSelectionInfo(String rangeStr, String selectedText, boolean showButtons) {
        selectionManager.setSerializedRange(rangeStr);
        selectionManager.setSelectedText(selectedText);

        boolean onlySearch = shouldShowSelectionMenu(selectedText);

        if (onlySearch && !showButtons) {
            selectionManager.setHandlesVisible(false);
            EventBusHelper.post(new HighlightEvent());
        } else {
            selectionManager.setHandlesVisible(true);
            selectionManager.setSelected(true);

            List<SelectionPopupController.Action> items = new ArrayList<>();
            if (onlySearch) {
                items.add(SelectionPopupController.Action.CONTINUE_AUTO_HIGHLIGHT);
            } else {
                if (ttsActive) {
                    if (isTtsSupported())
                        items.add(SelectionPopupController.Action.TTS);
                } else {
                    if (showButtons) {
                        items.add(SelectionPopupController.Action.CONTINUE_SELECTION);
                        items.add(SelectionPopupController.Action.MORE);
                    }
                    items.add(SelectionPopupController.Action.HIGHLIGHT);
                    items.add(SelectionPopupController.Action.MEMO);
                    if (selectionCrossingPage) {
                        items.add(SelectionPopupController.Action.MORE);
                    }
                    if (isTtsSupported())
                        items.add(SelectionPopupController.Action.TTS);
                    items.add(SelectionPopupController.Action.SEARCH);
                    if (isShareEnabled()) {
                        items.add(SelectionPopupController.Action.SHARE);
                    }
                }
            }

            // With buttons, the popup anchors on the last visible line, its left edge moved 70%
            // across: left 50 and width 100 become left 120. Without buttons it spans all visible
            // rects, which also records lastSelectionRect for a later share capture.
            Rect rect = new Rect();
            if (showButtons) {
                rect = lastVisibleRect(selectionManager.getRects());
                rect.left += 0.7 * rect.width();
            } else {
                rect = unionVisibleRects(selectionManager.getRects());
            }
            rect.offset(pageContainer.getPaddingLeft(), pageContainer.getPaddingTop());
            int currentColor = getHighlightManager().getCurrentColor().value;
            selectionPopup.dismiss();
            selectionPopup.showActions(items, new RectF(rect), currentColor);
            hideMenu();
        }
    }

    /**
     * The script reports where the current page starts as a serialized node and word location, and
     * BookControl keeps it.
     */
    private void restoreTopNodeLocation(String location) {
        pageController.setTopNodeLocation(EPubTopNodeLocation.fromString(location));
    }

    @JavascriptInterface
    public void onTopNodeLocationOfCurrentPageFound(final String serializedTopNodeLocation) {
        runOnUiThread(() -> restoreTopNodeLocation(serializedTopNodeLocation));
    }

    @JavascriptInterface
    public void onTopNodeLocationOfCurrentPageNotFound() {
        runOnUiThread(pageController::onTopNodeLocationNotFound);
    }

    private void goToTopNodePage(int page) {
        pageController.moveToPageInSpine(page);
    }

    @JavascriptInterface
    public void onPageOffsetOfTopNodeLocationFound(final int pageIndex) {
        runOnUiThread(() -> goToTopNodePage(pageIndex));
    }

    @JavascriptInterface
    public void onScrollYOffsetOfTopNodeLocationFound(final int scrollY) {
        EventBusHelper.post(new ScrollYEvent(scrollY));
    }

    @JavascriptInterface
    public void onTopNodeLocationNotFound() {
        EventBusHelper.post(new TopNodeLocationNotFoundEvent());
    }

    /**
     * Carries the script's answer to the query built in the PageOffsetRequestEvent handler.
     */
    @JavascriptInterface
    public void onPageOffsetFromTopNodeLocationCalculated(final int pageIndex) {
        EventBusHelper.post(new PageOffsetCalculatedEvent(pageIndex));
    }

    /**
     * Called on the bridge thread for each sentence the script finds. Each one is queued, and the
     * first one to arrive while the engine is idle starts speech and drops lastUtterance, since
     * the engine now holds the position.
     */
    @JavascriptInterface
    public void onUtteranceFound(int nodeIndex, int wordIndex, int chunkId, String text) {
        ttsEngine.addUtterance(new SpeechUtterance(nodeIndex, wordIndex, chunkId, text));
        if (!ttsEngine.isSpeaking()) {
            ttsEngine.speak();
            lastUtterance = null;
        }
    }

    @JavascriptInterface
    public void onUtteranceNotFound() {
        runOnUiThread(this::onTtsEndReached);
    }

    /**
     * Runs when the current spine has no more text to speak. If goToNextSpine cannot continue,
     * speech stops and, outside a preview, the reader jumps to the last page and shows the book
     * end.
     */
    final void onTtsEndReached() {
        if (!pageController.goToNextSpine()) {
            stopTts();
            if (!pageController.isPreview()) {
                int currentPage = pageController.getCurrentPage();
                if (currentPage < pageController.getPageCount() - 1) {
                    pageController.goToPage(pageController.getPageCount() - 1);
                }
                showBookEnd();
            }
        }
    }

    @JavascriptInterface
    public void onRectOfChunkId(final int chunkId, final String rectsStr) {
        runOnUiThread(() -> applyTtsHighlight(rectsStr));
    }

    /**
     * Draws the rectangles of the chunk being spoken, as requested by onUtteranceStart.
     */
    private void applyTtsHighlight(String rectsStr) {
        List<Rect> rects = SelectionManager.parseRectsWithPadding(rectsStr);
        highlightView.setTtsHighlightRects(rects);
    }

    /**
     * Speech-driven page moves are dropped while paused, and while speech is active with a
     * selection in progress, so the page does not jump under the user's finger. With speech
     * inactive, only pausing blocks them.
     */
    private boolean shouldHandleScroll() {
        return !paused && (!isTtsActive() || !selectionManager.isStarted());
    }

    @JavascriptInterface
    public void onPageOffsetOfChunkIdFound(final int page) {
        runOnUiThread(() -> goToChunkPage(page));
    }

    private void goToChunkPage(int page) {
        if (shouldHandleScroll()) {
            pageController.moveToPageInSpine(page);
        }
    }

    @JavascriptInterface
    public void onScrollYOffsetOfChunkIdFound(final int scrollY) {
        runOnUiThread(() -> reportChunkScroll(scrollY));
    }

    private void reportChunkScroll(int scrollY) {
        if (shouldHandleScroll()) {
            EventBusHelper.post(new ScrollYEvent(scrollY));
        }
    }

    private void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    @JavascriptInterface
    public void onShowToast(final String message, final int duration) {
        runOnUiThread(() -> showToast(message, duration));
    }

    /**
     * A default client, set when pagination starts and removed when it stops, together with the
     * script bridge.
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
        };
    }

    /**
     * Horizontal margins are a percentage of screen width: 5% of 1080 gives 54 px per side. In
     * page mode the vertical percentage of height is the base, raised to the info display height
     * plus 1 where an info bar sits: phones with a top bar pad the top, while tablets put a top
     * bar's room at the bottom. Scroll mode has no top or bottom margin.
     */
    private void applyMargins() {
        Resources res = getResources();
        int horizontalMargin;
        int topMargin = 0, bottomMargin = 0;
        boolean isDoublePageMode = pageController.isDoublePageMode();
        horizontalMargin = (int) (res.getDisplayMetrics().widthPixels
                * getSettings().horizontalMarginPercent(isDoublePageMode) / 100f);
        if (!pageController.isScrollMode()) {
            bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels
                    * getSettings().verticalMarginPercent(isDoublePageMode) / 100f);
            CommonReaderSettings settings = getSettings();
            // keep room for the info display
            if (settings.hasTopInfo() && !RidibooksApp.isTablet()) {
                // For example, a base of 57 px with an info height of 48 keeps 57; a base of 30
                // rises to 49.
                topMargin = Math.max(
                        ViewHelper.getDimensionPixelSize(this,
                                R.dimen.reader_info_display_height) + 1,
                        bottomMargin);
            } else {
                topMargin = bottomMargin;
            }
            if (settings.hasBottomInfo() ||
                    (settings.hasTopInfo() && RidibooksApp.isTablet())) {
                bottomMargin = Math.max(
                        ViewHelper.getDimensionPixelSize(this,
                                R.dimen.reader_info_display_height) + 1,
                        bottomMargin);
            }
        }

        pageContainer.setPadding(horizontalMargin, topMargin, horizontalMargin, bottomMargin);
    }

    /**
     * Built from the web view's current size, so it only makes sense after layout. The same
     * context is shared with the web view and the highlight overlay so both use one page geometry.
     */
    private void createRenderingContext() {
        this.renderingContext = new EpubRenderingContext(webView.getWidth(), webView.getHeight(),
                getSettings(), pageController.isDoublePageMode(), false,
                pageController.getBookInfo().isFontFileEmbedded());
        webView.setRenderingContext(renderingContext);
        highlightView.setRenderingContext(this.renderingContext);
    }

    /**
     * Tells BookControl about the new size, passing whether a rendering refresh is still owed.
     * When a refresh is owed, the context is rebuilt, the page restored to the same page and spine
     * position, and highlights redrawn on the next loop. In double-page mode the right margin is
     * half the column gap in pixels.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {
        pageController.onViewSizeChanged(width, height, !needsRenderingRefresh);
        if (needsRenderingRefresh) {
            createRenderingContext();
            webView.refreshLayout();
            webView.scrollToPage(pageController.getPageInSpine(), pageController.getSpinePosition());
            webView.post(this::reloadPage);
            needsRenderingRefresh = false;
        }
        // keep only the keyword of the last search
        if (lastSearchState != null) {
            // Everything but the keyword is dropped from the saved search state, so the next
            // search screen starts from the keyword alone.
            String query = lastSearchState.getString("last_search_keyword");
            lastSearchState = new Bundle();
            lastSearchState.putString("last_search_keyword", query);
        }
        final PagingReaderLayout layout = getPagingLayout();
        final int viewLeft = pageContainer.getPaddingLeft();
        final int viewRight = pageController.isDoublePageMode() ? (
                ViewHelper.dpToPx(this, renderingContext.columnGap) / 2) : 0;

        layout.setPageMargins(viewLeft, viewRight);
    }

    final void reloadPage() {
        drawHighlights(true);
    }

    /**
     * Any scroll hides the menu unless speech, a menu request or an open panel keeps it, and
     * dismisses a popup not tied to an ongoing selection. The stored scroll position excludes the
     * body's top padding, so 0 means the first line of content.
     */
    @Override
    public void onScrollYChanged(int scrollY) {
        if (!isTtsActive() && !isMenuRequested() && !isPanelOpen()) {
            hideMenu();
        }
        if (!selectionManager.isStarted() && selectionPopup.isShowing()) {
            selectionPopup.dismiss();
        }

        int offset = scrollY;
        if (webView.getVisibility() == View.VISIBLE) {
            pageController.setScrollY(offset - webView.getBodyPaddingTopInPixels(), false);
            showScrollGuide(scrollY);
        }

        updateToolbarPage();
        postPageLayout();
        getPagingLayout().refresh(getReaderControl());
        updateLayoutForPageMode();
        refreshHighlightOverlay();
    }

    /**
     * Commits the position unless the scroll came from a selection. Otherwise an edge transition
     * to the neighbouring spine is tried; if none starts, scroll state is reset, and scrolling
     * past the bottom padding of the last spine shows the book end.
     */
    @Override
    public void onScrollYSettled(int scrollY, boolean fromSelection) {
        if (webView.getVisibility() == View.VISIBLE) {
            int offset = scrollY;
            pageController.setScrollY(offset - webView.getBodyPaddingTopInPixels(), !fromSelection);
        }

        // a scroll caused by the selection never moves to another spine
        if (!fromSelection && !startEdgeTransition(scrollY)) {
            webView.resetScrollState();
            if (pageController.isLastSpine()) {
                int viewHeight = webView.getHeight();
                int contentHeight = webView.getContentHeightInPixels();
                // scrolled to the end of the last spine
                if (scrollY > contentHeight - viewHeight - webView.getBodyPaddingBottomInPixels()) {
                    showBookEnd();
                }
            }
        }
    }

    @Override
    public void clearPendingSearch() {
        pendingSearchRange = null;
    }

    /**
     * Places the overscroll spinner in the padding area. At the top, with paddingTop 200, spinner
     * height 40 and scrollY 50: offsetY is -((200-40)/2+40) = -120, plus a margin of 150, giving y
     * 30. Direction 1 points to the previous spine, 2 to the next; otherwise the spinner is parked
     * just above the view.
     */
    private void showScrollGuide(int scrollY) {
        if (!scrollGuideSpinner.isAnimating() && findViewById(R.id.spinner).getVisibility() != View.VISIBLE) {
            int viewHeight = webView.getHeight();
            int contentHeight = webView.getContentHeightInPixels();
            int paddingTop = webView.getBodyPaddingTopInPixels();
            int paddingBottom = webView.getBodyPaddingBottomInPixels();
            int bottomEdge = contentHeight - viewHeight - paddingBottom;
            int spinnerHeight = scrollGuideSpinner.getHeight();
            int spinnerY = -spinnerHeight;

            if (scrollY < paddingTop && pageController.getSpineIndex() > 0) {
                // guide towards the previous spine
                int offsetY = -((paddingTop - spinnerHeight) / 2 + spinnerHeight);
                int offsetMargin = paddingTop - scrollY;
                spinnerY = offsetY + offsetMargin;
                scrollGuideSpinner.setDirection(1);
            } else if (scrollY > bottomEdge && !pageController.isLastSpine()) {
                // guide towards the next spine
                spinnerY = viewHeight + paddingBottom / 4 * 3 - spinnerHeight - (scrollY - bottomEdge);
                scrollGuideSpinner.setDirection(2);
            }

            scrollGuideSpinner.setY(spinnerY);

            if (scrollGuideSpinner.getVisibility() != View.VISIBLE) {
                scrollGuideSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The edges are half the top padding and, at the bottom, the content end minus a quarter of
     * the bottom padding. Between them nothing happens. Past an edge, a neighbouring spine that
     * exists is loaded while a snapshot of the current one slides away: going back opens the
     * previous spine at its end (position 1) and moves the snapshot down by scrollY; going forward
     * opens the next at its start (position 0) and moves it up by the remaining distance.
     */
    private boolean startEdgeTransition(int scrollY) {
        boolean transitionStarted = true;
        if (webView.getVisibility() == View.INVISIBLE) {
            transitionStarted = false;
        } else {
            int viewHeight = webView.getHeight();
            int contentHeight = webView.getContentHeightInPixels();
            int paddingTop = webView.getBodyPaddingTopInPixels();
            int paddingBottom = webView.getBodyPaddingBottomInPixels();

            int topEdge = paddingTop / 2;
            int bottomEdge = contentHeight - viewHeight - paddingBottom / 4;
            if (scrollY > topEdge && scrollY < bottomEdge) {
                transitionStarted = false;
            } else {
                int currentIndex = pageController.getSpineIndex();
                int targetPageIndex = currentIndex + (scrollY < topEdge ? -1 : 1);
                if (targetPageIndex >= 0 && targetPageIndex < bookDataSource.getNumSpines()) {
                    // The web view stays disabled until FinishAnimationListener re-enables it, so
                    // no input reaches a half-loaded spine.
                    webView.setEnabled(false);
                    snapshotAnimating = true;

                    // slide a snapshot of the current spine away while the next one loads
                    View webViewContainer = findViewById(R.id.web_view_container);
                    Bitmap snapshot = Bitmap.createBitmap(webViewContainer.getWidth(),
                            webViewContainer.getHeight(), Bitmap.Config.ARGB_8888);
                    webViewContainer.draw(new Canvas(snapshot));
                    scrollGuideSpinner.startTransition();
                    float spinePosition = 1f;
                    float snapshotY = scrollY;
                    if (targetPageIndex > currentIndex) {
                        snapshotY = -(contentHeight - viewHeight - scrollY);
                        spinePosition = 0f;
                    }
                    pageController.loadSpine(targetPageIndex, spinePosition);
                    snapshotView.setImageBitmap(snapshot);
                    snapshotView.setVisibility(View.VISIBLE);
                    snapshotView.startAnimation(AnimationFactory.translateAnimation(0f, 0f, 0f, snapshotY, 300, true,
                            new DecelerateInterpolator(), null));
                    snapshotOffsetY = snapshotY;
                } else {
                    transitionStarted = false;
                }
            }
        }
        return transitionStarted;
    }

    /**
     * Runs only while a spine transition is animating. The new spine fades in over twice the
     * duration while its container slides in from one view height away (from below for direction
     * 2), and the snapshot continues from its offset out the opposite side.
     */
    private void finishScrollGuide() {
        if (scrollGuideSpinner.isAnimating()) {
            // On devices whose model name starts with the matched prefix, the duration grows from
            // 300 to 1200 ms.
            int duration = 300;
            if (Build.MODEL.toLowerCase().startsWith("huawei")) {
                duration += 900;
            }
            final View webViewContainer = findViewById(R.id.web_view_container);
            AnimationFactory.animateAlpha(webView, 0f, 1f, 2 * duration, false, null);
            float y = -webView.getHeight();
            if (scrollGuideSpinner.getDirection() == 2) {
                y *= -1;
            }
            AnimationFactory.animateTranslate(webViewContainer, 0f, 0f, y, 0f, duration,
                    false, null);

            // The spinner hides itself when its own transition ends.
            scrollGuideSpinner.setOnTransitionEnd(this::hideScrollGuideSpinner);
            float snapshotEndOffset = -1 * y;
            snapshotView.startAnimation(AnimationFactory.translateAnimation(0, 0,
                    snapshotOffsetY, snapshotEndOffset, duration,
                    false,
                    new DecelerateInterpolator(),
                    new FinishAnimationListener()));
        }
    }

    final void hideScrollGuideSpinner() {
        scrollGuideSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * While dragging, the seek label shows the section title of the page under the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        showSeekLabel(pageController.getTitleForPage(progress));
    }

    private void updateToolbarPage() {
        getToolbar().setCurrentPage(pageController.getCurrentPage());
    }

    /**
     * Posted, so the title is set after the layout pass triggered by the page change.
     */
    private void postPageLayout() {
        final PagingReaderLayout layout = getPagingLayout();
        layout.post(() -> applyPageLayout(layout));
    }

    private void applyPageLayout(PagingReaderLayout layout) {
        layout.setPageTitle(pageController.getTitleForPage(pageController.getCurrentPage()));
    }

    /**
     * The reader jumps only when the thumb is released, not on every progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        pageController.goToPage(seekBar.getProgress());
    }

    @Override
    protected boolean isPaginating() {
        return pageController.isPaginating();
    }

    /**
     * In double-page mode one position shows two pages: position 0 is pages 1 and 2, and position
     * 3 is pages 7 and 8.
     */
    @Override
    protected final PageNumbers getDisplayPages(int position) {
        if (pageController.isDoublePageMode()) {
            return new PageNumbers(position * 2 + 1,
                    position * 2 + 2);
        } else {
            return super.getDisplayPages(position);
        }
    }

    /**
     * Doubled in double-page mode to match getDisplayPages' numbering.
     */
    @Override
    protected final int getTotalPages() {
        int pages = super.getTotalPages();
        return pageController.isDoublePageMode() ? pages * 2 : pages;
    }

    @Override
    protected boolean shouldShowPageControlGuide() {
        return super.shouldShowPageControlGuide() || HighlightColorStore.isGuidePending();
    }

    /**
     * Both guide flags in HighlightColorStore are cleared once the guide is shown, so it does not
     * come back through the store.
     */
    @Override
    protected void showPageControlGuide() {
        if (shouldShowPageControlGuide()) {
            PageControlGuideView.show(this, getSettings().isVerticalPageControlModeEnabled(), false,
                    pageController.isScrollMode());
            HighlightColorStore.setGuidePending(false);
            HighlightColorStore.setScrollGuidePending(false);
        }
    }

    /**
     * The loading spinner appears only when no scroll transition is animating, since the
     * transition's own spinner stands in then.
     */
    private void hideReaderViews() {
        webView.setVisibility(View.INVISIBLE);
        highlightView.setVisibility(View.INVISIBLE);
        findViewById(R.id.reader_bookmark).setVisibility(View.INVISIBLE);

        if (!scrollGuideSpinner.isAnimating()) {
            findViewById(R.id.spinner).setVisibility(View.VISIBLE);
        }
    }

    private void showReaderViews() {
        webView.setVisibility(View.VISIBLE);
        highlightView.setVisibility(View.VISIBLE);
        findViewById(R.id.reader_bookmark).setVisibility(View.VISIBLE);

        if (!scrollGuideSpinner.isAnimating()) {
            findViewById(R.id.spinner).setVisibility(View.GONE);
        }
    }

    @Override
    public final void turnPageBack() {
        // The first page has nothing before it, so backward turns stop there; forward turns on the
        // last page of the last spine show the book end.
        if (pageController.getCurrentPage() > 0) {
            PagingReaderLayout layout = getPagingLayout();
            layout.turnPageBackward(this.getReaderControl(), getSettings().getPagingEffect());
        }
    }

    @Override
    public final void turnPageForward() {
        if (pageController.isLastSpine()
                && pageController.getCurrentPage() >= pageController.getPageCount() - 1) {
            showBookEnd();
        } else {
            PagingReaderLayout layout = getPagingLayout();
            layout.turnPageForward(this.getReaderControl(), getSettings().getPagingEffect());
        }
    }

    /**
     * A bookmark change ends any selection in progress.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookmarkEvent event) {
        super.onEvent(event);
        selectionManager.finishSelection();
    }

    /**
     * Reloads annotations from storage but skips drawing while pagination is running; the next
     * render draws them.
     */
    private void reloadAnnotations(boolean clearRects) {
        if (!destroyed) {
            pageController.getHighlightManager().reload();
            if (!isPaginating()) {
                updateLayoutForPageMode();
                drawHighlights(clearRects);
            }
        }
    }

    /**
     * Rebuilds the overlay from BookControl's highlights. Cached rects are attached directly;
     * missing ones are requested with the loop index, which equals the highlight's position in the
     * overlay because the overlay was just cleared and is filled in the same order. The closing
     * notifyHighlightChanged leads to onCommitHighlightChange, which refreshes the overlay.
     */
    private void drawHighlights(boolean redraw) {
        if (destroyed) {
            return;
        }
        if (highlightChangePending) {
            // retry after the pending highlight change is committed
            webView.postDelayed(() -> drawHighlightsDeferred(redraw), 100);
            return;
        }

        highlightView.clearHighlights();

        if (redraw) {
            highlightRectsByRange.clear();
        }

        List<Annotation> highlightsData = pageController.getHighlights();

        for (int i = 0; i < highlightsData.size(); i++) {
            EpubHighlight highlight = EpubHighlight.fromAnnotation(highlightsData.get(i));
            String serializedRange = highlight.getLocation().getSerializedRange();
            if (highlightRectsByRange.containsKey(serializedRange)) {
                highlight.setRects(highlightRectsByRange.get(serializedRange));
            } else {
                // rects are not known yet; ask the page for them
                webView.requestRectsOfRange(i, serializedRange);
            }
            highlightView.addHighlight(highlight);
        }

        notifyHighlightChanged();
    }

    private void drawHighlightsDeferred(boolean redraw) {
        drawHighlights(redraw);
    }

    protected final boolean isTtsActive() {
        return ttsActive;
    }

    /**
     * The engine is created once, lazily. Class-loading or native-link errors mean speech is not
     * available on the device and give false. The control panel starts from the engine's saved
     * speaker and speed.
     */
    private boolean initTts() {
        if (ttsEngine == null) {
            try {
                ttsEngine = new TtsEngine(this);
            } catch (NoClassDefFoundError | UnsatisfiedLinkError error) {
                return false;
            }
            ttsEngine.setListener(this);

            ttsControlPanel.setup(this, ttsEngine.getSettings().getSpeaker(), ttsEngine.getSettings().getSpeed());
        }
        return true;
    }

    /**
     * Stops and clears the queue first so old utterances never mix with new ones. The start point
     * comes from a restored utterance, then an active selection, then the top of the current page;
     * the script replies through onUtteranceFound.
     */
    final void syncTtsPosition() {
        this.ttsEngine.stop();
        webView.clearTtsHighlight();
        ttsEngine.clearQueue();
        if (lastUtterance != null) {
            EPubTopNodeLocation location = new EPubTopNodeLocation(lastUtterance.getNodeIndex(),
                    lastUtterance.getWordIndex());
            webView.findUtteranceFrom(location);
        } else if (selectionManager.isStarted()) {
            webView.findUtteranceFromRange(selectionManager.getSerializedRange());
        } else {
            webView.findUtteranceFrom(pageController.getCurrentLocation().getTopNodeLocation());
        }
    }

    /**
     * Ignored while paginating. Switches the screen into speech mode: the tinted action bar, a
     * hidden menu and system UI, an animated title, media buttons, locked rotation, a toolbar with
     * only the speech panel, and disabled gestures. It then finds the start position and starts
     * the playback service.
     */
    protected void startTts() {
        if (!isPaginating()) {
            if (!initTts()) {
                Toast.makeText(this, "듣기 기능을 사용할 수 없습니다", Toast.LENGTH_SHORT).show();
                return;
            }

            // Play events are logged only for books that are not local files.
            if (!getBook().isLocal()) {
                EventLogger.logEvent("TTS", "Play", getBook().getBookId());
            }

            ttsActive = true;
            invalidateOptionsMenu();
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(
                    ViewHelper.getDrawable(this,
                            R.drawable.reader_actionbar_bg_tts));

            hideMenu();
            hideSystemUi();
            // From API 21 the back icon is the action bar's up indicator; older versions swap the
            // image on a custom view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActionBar().setHomeAsUpIndicator(R.drawable.reader_actionbar_back);
            } else {
                ImageView backButton = (ImageView) getActionBar().getCustomView().findViewById(R.id.actionbar_back_button);
                backButton.setImageDrawable(ViewHelper.getDrawable(this, R.drawable.reader_actionbar_back));
            }

            if (getResources().getBoolean(R.bool.animation_enabled)) {
                TextView textView = (TextView) findViewById(R.id.title);
                textView.setTextColor(ViewHelper.getColor(this, R.color.reader_actionbar_text));
                titleAnimation = new TitleAnimator(textView);
                titleAnimation.start();
            }

            registerMediaButton();

            // no rotation while TTS is playing
            if (!getSettings().isRotationLocked()) {
                lockRotation();
            }

            ttsControlPanel.setVisibility(View.VISIBLE);
            ttsControlPanel.reset();
            ViewGroup toolbar = getToolbar();
            // Every toolbar child except the speech panel is hidden; stopTts makes them visible
            // again.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child != ttsControlPanel) {
                    child.setVisibility(View.GONE);
                }
            }
            gestureListener.setEnabled(false);
            syncTtsPosition();

            // The playback service receives the start action and the book id.
            startService(new Intent(this, TTSMediaPlayerService.class)
                    .setAction("com.solnovex.ridi.action.ACTION_TTS_MEDIA_START")
                    .putExtra("book_id", getBook().getBookId()));
        }
    }

    /**
     * Reverses startTts step by step, then stops the engine, clears its queue and both speech
     * highlights, re-enables gestures and stops the playback service.
     */
    protected void stopTts() {
        ttsActive = false;
        invalidateOptionsMenu();
        int backgroundAttrId = ViewHelper.resolveAttribute(this, R.attr.readerBarBackground);
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(ViewHelper.getDrawable(this, backgroundAttrId));

        // restore original toolbar
        if (getResources().getBoolean(R.bool.animation_enabled)) {
            TextView textView = (TextView) findViewById(R.id.title);
            textView.setTextColor(ViewHelper.getColor(this,
                    ViewHelper.resolveAttribute(this, R.attr.readerBarTextColor)));
            getToolbar().setVisibility(View.VISIBLE);
        }
        showMenu();
        showSystemUi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActionBar()
                    .setHomeAsUpIndicator(ViewHelper.resolveAttribute(this, R.attr.readerActionBarBackIcon));
        } else {
            ImageView backButton = (ImageView) getActionBar().getCustomView().findViewById(R.id.actionbar_back_button);
            backButton.setImageDrawable(ViewHelper.getDrawable(this,
                    ViewHelper.resolveAttribute(this, R.attr.readerActionBarBackIcon)));
        }

        if (titleAnimation != null) {
            titleAnimation.stop();
            titleAnimation = null;
        }

        unregisterMediaButton();

        // Rotation is unlocked only when the user has not locked it in settings, matching the
        // condition under which startTts locked it.
        if (!getSettings().isRotationLocked()) {
            unlockRotation();
        }

        // The timer view is dropped because the menu rebuilt without speech no longer holds it.
        ttsEngine.cancelTimer(this);
        ttsTimerView = null;
        ttsControlPanel.hideSettings();
        ttsControlPanel.setVisibility(View.GONE);
        ViewGroup toolbar = getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child != ttsControlPanel) {
                child.setVisibility(View.VISIBLE);
            }
        }
        ttsEngine.stop();
        webView.clearTtsHighlight();
        ttsEngine.clearQueue();
        highlightView.clearTtsHighlight();
        highlightView.invalidate();

        gestureListener.setEnabled(true);

        stopService(new Intent(this, TTSMediaPlayerService.class));
    }

    /**
     * Repaginates only when rendering changed, the page index store is the class the router
     * supplies, and the context's page index file name differs from the one captured at pagination
     * start.
     */
    @Override
    protected void onPageIndexUpdated() {
        if (isRenderingChanged() && pageIndexStore.getClass() == ActivityRouter.getPageIndexStoreClass()) {
            if (!pageIndexFilename.equals(renderingContext.getPageIndexFilename()))
                pageController.repaginate();
        }
        super.onPageIndexUpdated();
    }

    /**
     * The playback service and other listeners learn of resume and pause through these broadcasts.
     */
    @Override
    public void onTtsResumed() {
        ttsEngine.resume();
        if (titleAnimation != null) {
            titleAnimation.start();
        }
        sendBroadcast(new Intent("com.solnovex.ridi.action.ACTION_TTS_RESUMED"));
    }

    @Override
    public void onTtsPaused() {
        ttsEngine.pause();
        if (titleAnimation != null) {
            titleAnimation.pause();
        }

        // A menu requested while speaking is shown once playback pauses.
        if (isMenuRequested()) {
            showMenu();
        }

        sendBroadcast(new Intent("com.solnovex.ridi.action.ACTION_TTS_PAUSED"));
    }

    @Override
    public void setTtsSpeaker(TTSSettings.Speaker speaker) {
        ttsEngine.setSpeaker(speaker);
    }

    @Override
    public void setTtsSpeed(int speed) {
        ttsEngine.setSpeed(speed);
    }

    /**
     * Media buttons are routed to RemoteControlReceiver while speaking; onDestroy and stopTts undo
     * this.
     */
    private void registerMediaButton() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));

    }

    private void unregisterMediaButton() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));

    }

    /**
     * The popup timeout is 15 on tablets, 12 on phones in landscape and 3 otherwise. Its anchor is
     * the union of the link's rects, shifted by the container padding and grown by 5 dip on each
     * side through the negative inset, then converted to the visible page.
     */
    public void showFootnote(EPubFootnote footnote) {
        hideMenu();

        int timeout = RidibooksApp.isTablet() ? 15 : isLandscape() ? 12 : 3;
        final AnchoredPopup dialog = new EPubFootnotePopup(this, footnote, getSettings().isNightMode());
        Rect bounds = new Rect();
        for (Rect rect : footnote.getRects()) {
            bounds.union(rect);
        }
        bounds.offset(pageContainer.getPaddingLeft(), pageContainer.getPaddingTop());
        int dx = dipToPixel(-5);
        bounds.inset(dx, dx);

        Point offset = getPageOffset();
        Rect relativeRect = renderingContext.getConverter().convertAbsoluteCoordToRelative(bounds, offset);
        boolean animated = getResources().getBoolean(R.bool.animation_enabled);
        dialog.show(getPagingLayout(), relativeRect, timeout, animated);
    }

    /**
     * Ends a spine transition: it hides the snapshot, moves the container back to its resting
     * place and re-enables the web view disabled by startEdgeTransition.
     */
    private class FinishAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            snapshotView.setVisibility(View.GONE);

            final View webViewContainer = findViewById(R.id.web_view_container);
            webViewContainer.setX(0f);
            webViewContainer.setY(0f);

            snapshotOffsetY = 0;
            webView.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The settings screen starts from the engine's current timer value.
     */
    private void openTtsTimerSettings() {
        Intent intent = new Intent(this, TTSTimerSettingActivity.class);
        intent.putExtra("timer", ttsEngine.getTimer());
        startActivity(intent);
    }

    /**
     * The table of contents opens with the current entry marked.
     */
    @Override
    protected Bundle createTocBundle() {
        Bundle args = new Bundle();
        args.putSerializable("toc_items", pageController.getTocItems());
        args.putInt("current_index", pageController.getCurrentTocItem().index);
        return args;
    }

    /**
     * The page list needs the page indexes and double-page flag to number pages as getDisplayPages
     * does.
     */
    @Override
    protected Bundle createPageBundle() {
        Bundle args = new Bundle();
        args.putInt("current_page", pageController.getCurrentPage());
        args.putSerializable("toc_items", pageController.getTocItems());
        args.putSerializable("page_indexes", pageController.getPageIndexes());
        args.putBoolean("double_page_mode", pageController.isDoublePageMode());
        return args;
    }

    @Override
    public void openSearch() {
        openSearchResults(null);
    }

    @Override
    protected ReaderCallback getReaderCallback() {
        return readerCallback;
    }

    /**
     * A null keyword reopens the previous search with its saved state; a keyword starts a new
     * search. The search screen receives the data source and rendering context so it can place
     * hits on pages.
     */
    private void openSearchResults(String keyword) {
        Intent intent = new Intent(this, EPubTextSearchResultActivity.class);
        intent.putExtra("data_source", bookDataSource);
        intent.putExtra("search_keyword", keyword);
        intent.putExtra("rendering_context", renderingContext);
        intent.putExtra("total_pages", getTotalPages());
        intent.putIntegerArrayListExtra("page_indexes", pageController.getPageIndexes());
        intent.putExtra("double_page_mode", pageController.isDoublePageMode());

        if (keyword == null && lastSearchState != null) {
            intent.putExtras(lastSearchState);
        }
        startActivity(intent);
    }

    /**
     * Annotations with no text open no editor.
     */
    private void editAnnotation(Annotation annotation) {
        String text = annotation.getText();
        if (!TextUtils.isEmpty(text)) {
            openMemoEditor(annotation.getMemo(), text, getHighlightManager().getIndex(annotation));
        }
    }

    /**
     * An existing highlight is identified by its index; a new selection passes its location and
     * range instead, which the MemoResultEvent handler reads back to create the highlight.
     */
    private void openMemoEditor(String memo, String text, HighlightManager.Index highlightIndex) {
        getHighlightManager().setEditing(true);
        Intent intent = new Intent(this, MemoEditorActivity.class);
        intent.putExtra("book_id", getBook().getBookId());
        intent.putExtra("memo", memo);
        intent.putExtra("text", text);
        if (highlightIndex != null) {
            intent.putExtra("highlight_index", highlightIndex);
        } else {
            intent.putExtra("location", pageController.getCurrentLocation());
            intent.putExtra("range", selectionManager.getSerializedRange());
        }
        startActivity(intent);
    }

    public EpubHighlightManager getHighlightManager() {
        return pageController.getHighlightManager();
    }

    /**
     * Scroll and page modes use separate bookmark indicators, so only the one for the current mode
     * is updated.
     */
    private void updateLayoutForPageMode() {
        boolean bookmarked = pageController.isBookmarked();
        setBookmarked(bookmarked);
        PagingReaderLayout layout = getPagingLayout();
        if (pageController.isScrollMode()) {
            layout.setScrollBookmarkVisible(bookmarked);
        } else {
            layout.setBookmarkVisible(bookmarked);
        }
    }

    /**
     * Bookmarks cannot be toggled while speaking.
     */
    @Override
    public void toggleBookmark() {
        if (!ttsActive) {
            pageController.toggleBookmark();
        }
    }

    /**
     * The old tagged web view is removed and destroyed first, so only one sits in the container.
     * The new one starts invisible until a render finishes.
     */
    @Override
    public EPubWebView createWebView() {
        EPubWebView webView = (EPubWebView) pageContainer.findViewWithTag(webViewTag);
        if (webView != null) {
            pageContainer.removeViewInLayout(webView);
            webView.destroy();
        }
        webView = new EPubWebView(this);
        webView.setTag(webViewTag);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        pageContainer.addView(webView);
        return webView;
    }

    /**
     * The scroll spinner follows the theme's foreground colour, like the page layout's lines.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        int lineColor = getSettings().foregroundColorFromTheme();
        Drawable background = getSettings().backgroundDrawableFromTheme();
        getPagingLayout().setThemeColors(lineColor, background);
        scrollGuideSpinner.setColor(lineColor);
    }

    /**
     * The script answers through onRectOfChunkId, which draws the speech highlight.
     */
    @Override
    public void onUtteranceStart(SpeechUtterance utterance) {
        if (utterance != null) {
            webView.requestChunkRect(utterance.getChunkId());
        }
    }

    @Override
    public void onUtterancePaused(SpeechUtterance utterance) {
        ttsControlPanel.showPaused();
    }

    @Override
    public void onUtteranceResumed(SpeechUtterance utterance) {
        ttsControlPanel.showPlaying();
    }

    @Override
    public void onUtteranceChunkDone(SpeechUtterance utterance) {
        if (utterance != null) {
            highlightView.clearTtsHighlight();
            highlightView.invalidate();
        }
    }

    /**
     * The script answers with a page or scroll offset, which moves the view to follow the speech,
     * subject to shouldHandleScroll.
     */
    @Override
    public void onUtteranceChunkStarted(SpeechUtterance utterance) {
        if (utterance != null) {
            webView.requestChunkOffset(utterance.getChunkId());
        }
    }

    @Override
    public void onSleepTimerSet(long millis) {
        ttsTimerView.setTimer(millis);
    }

    /**
     * When the sleep timer runs out, the timer display is reset if it still exists and playback
     * pauses rather than stopping.
     */
    @Override
    public void onSleepTimerFinished(long millis) {
        if (ttsTimerView != null) {
            ttsTimerView.setTimer(0L);
        }

        ttsControlPanel.pause();
    }

    /**
     * Skipped while a selection is active, so the speech highlight does not cover the selection.
     */
    private void restoreTtsHighlight() {
        if (isTtsActive() && !selectionManager.isStarted()) {
            SpeechUtterance utterance = ttsEngine.getCurrentUtterance();
            if (utterance != null) {
                webView.showChunk(utterance.getChunkId());
            }
        }
    }

    /**
     * A pending search range is requested with type -1, which applySearchResults routes to the
     * search outline; without one, the search outline is cleared. The overlay is then invalidated
     * to redraw.
     */
    private void refreshHighlightOverlay() {
        highlightView.resetDrawState();
        if (pendingSearchRange != null) {
            webView.requestRectsOfRange(-1, pendingSearchRange);
            if (!pageController.isScrollMode()) {
                pendingSearchRange = null;
            }
        } else {
            highlightView.clearSearchedRects();
        }
        highlightView.invalidate();
    }

    @Override
    protected boolean canReadNext() {
        return super.canReadNext() && !pageController.isPreview();
    }

    // true when a multi-word selection should continue as an automatic highlight
    private boolean shouldShowSelectionMenu(String selectedString) {
        // For example "a" and "ab" give false (too short, or no whitespace), while "two words"
        // gives true unless speech is active or the selection is in manual mode.
        Pattern regex = Pattern.compile("[\\s]");
        return !ttsActive && selectedString.length() > 1
                && regex.matcher(selectedString).find() && !selectionManager.isManualMode();
    }

    /**
     * Captures the current page with the rect that unionVisibleRects last recorded.
     */
    private void showSelectionOverlay() {
        super.shareSelection(getPagingLayout().getPageDrawingCache(), new RectF(lastSelectionRect),
                pageController.isDoublePageMode());
    }

    /**
     * Subtracts the current page's offset from absolute content coordinates, so rects are relative
     * to what is on screen.
     */
    private Rect toRelativeRect(Rect original) {
        Point offset = getPageOffset();
        return renderingContext.getConverter().convertAbsoluteCoordToRelative(original, offset);
    }

    /**
     * In scroll mode a rect counts as visible if it lies vertically within the view height,
     * converted to pixels. In page mode it must lie horizontally within one page width.
     */
    private boolean isRectVisible(Rect rect) {
        if (pageController.isScrollMode()) {
            return !(rect.top < 0 || rect.bottom > RidibooksApp.toPixels(renderingContext.height));
        }
        return !(rect.left < 0 || rect.right > renderingContext.pageWidthUnitInPixels);
    }

    /**
     * Also records the last visible rect in lastSelectionRect. With no visible rects, the result
     * is an empty Rect and lastSelectionRect keeps its old value.
     */
    private Rect unionVisibleRects(List<Rect> rects) {
        Rect originRect;
        Rect union = new Rect();

        for (int i = 0; i < rects.size(); i++) {
            originRect = rects.get(i);
            Rect rect = toRelativeRect(originRect);
            if (isRectVisible(rect)) {
                union.union(rect);
                lastSelectionRect = rect;
            }
        }
        return union;
    }

    /**
     * Returns an empty Rect at the origin when no rect is visible.
     */
    private Rect lastVisibleRect(List<Rect> rects) {
        Rect last = new Rect();

        for (int i = 0; i < rects.size(); i++) {
            Rect originRect = rects.get(i);
            Rect rect = toRelativeRect(originRect);
            if (isRectVisible(rect)) {
                last = rect;
            }
        }
        return last;
    }

    /**
     * Scroll mode offsets by the web view's scroll position; page mode offsets by whole pages:
     * page 2 with a 720 px unit gives (1440, 0).
     */
    @Override
    public Point getPageOffset() {
        if (pageController.isScrollMode()) {
            return new Point(0, webView.getScrollY());
        }

        int pageInSpine = pageController.getPageInSpine();
        int pageUnit = renderingContext.pageWidthUnitInPixels;
        return new Point(pageInSpine * pageUnit, 0);
    }

    /**
     * Media keys delivered as events are acted on only while speaking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaKeyEvent event) {
        if (ttsActive) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    stopTts();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    ttsControlPanel.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    ttsControlPanel.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    ttsControlPanel.togglePlayback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the overlay and speech queue, remembers the position, hides the views behind the
     * spinner and reloads the spine; views return once onRenderFinished runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadSpineEvent event) {
        highlightView.clearHighlights();
        savedPagePosition = pageController.getReadingPosition();
        webView.stopLoading();
        if (ttsEngine != null) {
            this.ttsEngine.clearQueue();
        }
        getPagingLayout().setWaiting(false);
        hideReaderViews();

        webView.loadSpine(pageController.getSpineIndex());
    }

    /**
     * Without a top node match, the page falls back to BookControl's stored page and spine
     * position, then completes the render through a commit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopNodeLocationNotFoundEvent event) {
        webView.scrollToPage(pageController.getPageInSpine(), pageController.getSpinePosition());
        updateToolbarPage();
        notifyRenderCommitted();
    }

    /**
     * The script computes the page offset and passes it to
     * onPageOffsetFromTopNodeLocationCalculated, which posts a PageOffsetCalculatedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageOffsetRequestEvent event) {
        String js = String.format(Locale.US,
                "android.onPageOffsetFromTopNodeLocationCalculated(epub.getPageOffsetFromTopNodeLocation(%d, %d));",
                event.getLocation().getNodeIndex(), event.getLocation().getWordIndex());
        webView.runJavascript(js);
    }

    /**
     * Scrolls so the target lands below the bars, about a quarter page down. On a phone with
     * padding 8, a 56 px action bar and a 1600 px container, the offset drops by 20+8+56+400 =
     * 484. Tablets use the action bar height twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollYEvent event) {
        final int phoneMargin = 20;
        int offset = event.getScrollY();
        int padding = RidibooksApp.getSizeSmallValue();
        int actionBarHeight = getActionBar().getHeight();
        int topMargin = RidibooksApp.isTablet() ? actionBarHeight : phoneMargin;
        offset -= topMargin + padding + actionBarHeight + pageContainer.getHeight() / 4;
        webView.scrollToY(offset, true);
        notifyRenderCommitted();
    }

    /**
     * Registers the bridge under "android", the name every script call in this class uses, and
     * takes a fresh rendering context whose page index file name onPageIndexUpdated compares
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaginationStartedEvent event) {
        Logger.debug(this.getClass(), "Pagination Started");
        webView.setWebViewClient(createWebViewClient());
        webView.addJavascriptInterface(this, "android");

        createRenderingContext();
        pageIndexFilename = renderingContext.getPageIndexFilename();
    }

    /**
     * The bridge and client are removed together once pagination stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaginationStoppedEvent event) {
        Logger.debug(this.getClass(), "Pagination Stopped");
        webView.setWebViewClient(null);
        webView.removeJavascriptInterface("android");
    }

    /**
     * While paginating, the layout shows a waiting state with progress, phones hide the menu, and
     * the toolbar's page range grows as pages are counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaginationProgressEvent event) {
        boolean showLoading = isPaginating();
        PagingReaderLayout layout = getPagingLayout();
        layout.setWaiting(showLoading);
        if (showLoading) {
            layout.setWaitingProgress(pageController.getPaginationProgress());
            if (!RidibooksApp.isTablet()) {
                hideMenu();
            }
        }

        getToolbar().setMaxPage(pageController.getPageCount() - 1, showLoading);
    }

    /**
     * The position is saved only when a page is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaginationFinishedEvent event) {
        getToolbar().setLastPage(pageController.getPageCount() - 1);
        getPagingLayout().refresh(this.getReaderControl());
        if (webView.getVisibility() == View.VISIBLE) {
            saveReadingPosition();
        }
    }

    /**
     * Updates the bookmark state only when the event's location is on the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookmarkStateEvent event) {
        if (pageController.getPageForLocation((EpubLocation) event.getLocation()) == pageController.getCurrentPage()) {
            updateBookmarkMenu(event.isBookmarked());
            setBookmarked(event.isBookmarked());
        }
    }

    /**
     * Waits, by retrying every 100 ms, while a highlight change is pending. A new highlight is
     * skipped during pagination. It takes the selection's rects captured by the HighlightEvent
     * handler, or cached rects, or else requests rects with index count-1 (its overlay position),
     * and leaves the refresh to the commit. Removal just drops it and refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HighlightChangedEvent event) {
        if (destroyed) {
            return;
        }

        if (highlightChangePending) {
            // retry after the pending highlight change is committed
            webView.postDelayed(() -> replayHighlightEvent(event), 100);
            return;
        }

        if (event.isAdded()) {
            if (isPaginating()) {
                return;
            }

            EpubHighlight highlight = EpubHighlight.fromAnnotation(event.getAnnotation());
            highlightView.addHighlight(highlight);

            // Rects from the selection are used once and then cleared, so a later highlight cannot
            // take them.
            if (pendingSelectionRects != null && !pendingSelectionRects.isEmpty()) {
                highlight.setRects(pendingSelectionRects);
                pendingSelectionRects = null;
            } else {
                String serializedRange = highlight.getLocation().getSerializedRange();
                if (!highlightRectsByRange.containsKey(serializedRange)) {
                    webView.requestRectsOfRange(highlightView.getHighlightsCount() - 1,
                            serializedRange);
                    notifyHighlightChanged();
                    return;
                }
                highlight.setRects(highlightRectsByRange.get(serializedRange));
            }

            refreshHighlightOverlay();
            if (pendingSelectionCapture) {
                pendingSelectionCapture = false;
                showSelectionOverlay();
            }
        } else {
            highlightView.removeHighlight(event.getAnnotation());
            refreshHighlightOverlay();
        }
    }

    private void replayHighlightEvent(HighlightChangedEvent event) {
        onEvent(event);
    }

    /**
     * Reloads without clearing cached rects, since the page layout has not changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnnotationsChangedEvent event) {
        reloadAnnotations(false);
    }

    /**
     * The current place is pushed to history before jumping. Highlight locations jump by
     * serialized range; others load their spine at the stored position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent event) {
        hideMenu();
        pageController.pushHistory();

        EpubLocation location = (EpubLocation) event.getLocation();
        if (location instanceof EpubHighlight.Location) {
            pageController.goToSerializedRange(location.getSpineIndex(),
                    ((EpubHighlight.Location) location).getSerializedRange());
        } else {
            pageController.loadSpine(location.getSpineIndex(), location.getPosition());
        }
    }

    /**
     * Sticky delivery means a result posted while this screen was hidden is still handled on
     * return. Results for existing highlights or canceled edits only go to the base class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MemoResultEvent event) {
        // a memo saved for a new selection creates the highlight here
        if (event.getExtras().getSerializable("highlight_index") == null
                && !event.isCanceled()) {
            EpubLocation location = (EpubLocation) event.getExtras().getSerializable("location");
            String range = event.getExtras().getString("range");
            String text = event.getExtras().getString("text");
            pageController.addMemoHighlight(location, range, text, event.getMemo());
            refreshAnnotations();
        }
        super.onEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RepaginateEvent event) {
        pageController.repaginate();
    }

    /**
     * The scroll spinner stays visible only while paginating in scroll mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarginChangedEvent event) {
        applyMargins();
        scrollGuideSpinner.setVisibility(isPaginating() && pageController.isScrollMode() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears the web view's display and cache before reloading the spine behind the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewResetEvent event) {
        EPubResources.prepare(this);
        webView.clearView();
        webView.clearCache(true);
        webView.stopLoading();
        hideReaderViews();
        webView.loadSpine(pageController.getSpineIndex());
    }

    /**
     * The selection rects are copied before finishSelection clears the selection, so the
     * HighlightChangedEvent handler can reuse them; a null colour means the current colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HighlightEvent event) {
        pendingSelectionRects = new ArrayList<>(selectionManager.getRects());
        HighlightManager.Color color = event.getColor() == null ? getHighlightManager().getCurrentColor() : event.getColor();
        pageController.addHighlight(selectionManager.getSerializedRange(), selectionManager.getSelectedText(), null, color);
        selectionManager.finishSelection();
    }

    /**
     * Despite the event's name, this opens the memo editor: for the given annotation, or for the
     * current selection when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveHighlightEvent event) {
        if (event.getAnnotation() != null) {
            editAnnotation(event.getAnnotation());
        } else {
            // memo for the current selection
            String text = selectionManager.getSelectedText();
            if (!TextUtils.isEmpty(text)) {
                openMemoEditor(null, text, (HighlightManager.Index) null);
                selectionManager.finishSelection();
            }
        }
    }

    /**
     * The selection is finished before sharing begins. Once the share is ready, an unsaved
     * selection is first turned into a highlight, and the page capture waits for its commit; an
     * existing highlight is captured at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent event) {
        selectionManager.finishSelection();
        share(event.getAnnotation(), selectionManager.getSelectedText(), () -> onShareReady(event));
    }

    private void onShareReady(ShareEvent event) {
        if (event.getAnnotation() == null) {
            // capture once the highlight for the selection is drawn
            pendingSelectionCapture = true;
            EventBusHelper.post(new HighlightEvent());
        } else {
            showSelectionOverlay();
        }
    }

    /**
     * Searching needs selected text; otherwise a toast says nothing is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        if (TextUtils.isEmpty(selectionManager.getSelectedText())) {
            Toast.makeText(this, "선택된 내용이 없습니다", Toast.LENGTH_SHORT).show();
        } else {
            openSearchResults(selectionManager.getSelectedText());
            selectionManager.finishSelection();
        }
    }

    /**
     * While speaking, speech restarts from the selection; otherwise speech starts. The selection
     * is finished afterwards, because syncTtsPosition reads its range first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsEvent event) {
        if (ttsActive) {
            ttsControlPanel.reset();
            syncTtsPosition();
        } else {
            startTts();
        }

        selectionManager.finishSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissPopupEvent event) {
        webView.removeSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LinkEvent event) {
        pageController.pushHistory();

        if (event.getAnchor() != null) {
            pageController.goToAnchor(event.getSpineIndex(), event.getAnchor());
        } else {
            pageController.loadSpine(event.getSpineIndex(), 0f);
        }
    }

    /**
     * In scroll mode the snapshot flag stays set for 300 ms after a page change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangedEvent event) {
        selectionCrossingPage = false;

        restoreTtsHighlight();

        if (pageController.isScrollMode()) {
            snapshotAnimating = true;
            webView.postDelayed(this::endSnapshotAnimation, 300);
        }
    }

    final void endSnapshotAnimation() {
        snapshotAnimating = false;
    }

    /**
     * A layout-only change marks a refresh for the next size change and re-applies margins. Any
     * other change rebuilds the rendering context at once and redraws highlights if rendering
     * changed, or otherwise repaginates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RenderingChangedEvent event) {
        if (event.isLayoutOnly()) {
            if (isRenderingChanged()) {
                needsRenderingRefresh = true;
            }
            applyMargins();
        } else if (isRenderingChanged()) {
            createRenderingContext();
            webView.refreshLayout();
            webView.scrollToPage(pageController.getPageInSpine(), pageController.getSpinePosition());
            webView.post(this::drawAllHighlights);
        } else {
            pageController.repaginate();
        }
    }

    final void drawAllHighlights() {
        drawHighlights(true);
    }

    /**
     * Margins are re-applied and a render commit is requested, so the page and overlay update
     * under the new settings.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReaderSettingsChangedEvent event) {
        // no info display in scroll mode
        if (pageController.isScrollMode())
            getPagingLayout().setInfoDisplayTypes(CommonReaderSettings.InfoDisplayType.NONE,
                    CommonReaderSettings.InfoDisplayType.NONE);
        else
            super.onEvent(event);
        if (isRenderingChanged()) {
            needsRenderingRefresh = true;
        }
        applyMargins();
        notifyRenderCommitted();
    }

    /**
     * The sleep timer starts or stops with the status event's values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsStatusEvent event) {
        if (event.getStatus() == Events.Status.START) {
            ttsEngine.startTimer(this, event.getTimer());
        } else if (event.getStatus() == Events.Status.FINISH) {
            ttsEngine.cancelTimer(this);
        }
    }

    /**
     * This event is handled by pausing playback, through the same path as a pause from the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsStartedEvent event) {
        onTtsPaused();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsResumedEvent event) {
        onTtsResumed();
    }

    /**
     * Speech stopped elsewhere, such as from the playback service, leaves speech mode here too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsStoppedEvent event) {
        stopTts();
    }
}
