/*
 * Runs the reading screen for one book. It reuses a state object kept across a configuration
 * change, or else loads the book, and builds the book control, gesture detector and selection
 * controller once loading finishes. Taps on page edges turn pages. Touches pass through the
 * selection controller before the gesture detector. Main-thread event subscribers react to paging
 * progress, settings and annotation changes and selection actions such as highlight, memo, share
 * and search, forwarding each to the control and refreshing the page view. The control field stays
 * null until the book-loaded callback runs, so most members rely on that having happened first.
 */
package com.solnovex.ridi.reader.bom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.solnovex.ridi.AppActivities;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.AnnotationsChangedEvent;
import com.solnovex.ridi.reader.BookmarkEvent;
import com.solnovex.ridi.reader.HighlightEvent;
import com.solnovex.ridi.reader.LocationEvent;
import com.solnovex.ridi.reader.MemoEditedEvent;
import com.solnovex.ridi.reader.MoveToLocationEvent;
import com.solnovex.ridi.reader.PageChangedEvent;
import com.solnovex.ridi.reader.PageRedrawEvent;
import com.solnovex.ridi.reader.PagingFinishedEvent;
import com.solnovex.ridi.reader.PagingProgressEvent;
import com.solnovex.ridi.reader.ParagraphReaderControl;
import com.solnovex.ridi.reader.ReaderCallback;
import com.solnovex.ridi.reader.ReaderNoticeEvent;
import com.solnovex.ridi.reader.ReaderSettingsChangedEvent;
import com.solnovex.ridi.reader.RemoveHighlightEvent;
import com.solnovex.ridi.reader.RenderingChangedEvent;
import com.solnovex.ridi.reader.SearchEvent;
import com.solnovex.ridi.reader.ShareEvent;
import com.solnovex.ridi.reader.WaitingProgressEvent;
import com.solnovex.ridi.reader.WaitingStateEvent;
import com.solnovex.ridi.reader.activity.MemoEditorActivity;
import com.solnovex.ridi.reader.activity.ReaderBaseActivity3;
import com.solnovex.ridi.reader.annotations.AnnotationController;
import com.solnovex.ridi.reader.annotations.HighlightManager;
import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.bom.engine.BomLocation;
import com.solnovex.ridi.reader.bom.engine.NodeRange;
import com.solnovex.ridi.reader.bom.engine.RawLocation;
import com.solnovex.ridi.reader.view.PagingReaderLayout;
import com.solnovex.ridi.reader.view.ReaderLayout;
import com.solnovex.ridi.reader.view.ReaderMagnifyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BomReaderActivity extends ReaderBaseActivity3 {
    /**
     * Built during field initialisation with this activity and returned from getReaderCallback;
     * BomReaderCallback writes into the package-visible fields below.
     */
    private ReaderCallback readerCallback = new BomReaderCallback(this);
    private GestureDetector gestureDetector;

    /**
     * Package-visible so BomReaderCallback can read control and set lastSearchKeyword directly.
     */
    BomBookControl control;
    SelectionController selectionController;
    String lastSearchKeyword;

    /**
     * Kept across configuration changes through onRetainNonConfigurationInstance and picked up
     * again in onCreate.
     */
    private BomReaderState state;
    private BomBookPageView pageView;
    private ReaderMagnifyView magnifyView;

    /**
     * Set at the start of onDestroy; refreshReader checks it so an annotation event arriving
     * afterwards does not touch the destroyed control.
     */
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have decided to finish; returning here skips book loading
        // entirely.
        if (isFinishing()) {
            return;
        }

        // Registered before loadBook or onBookLoaded can fire, so initialize always sees the
        // Bundle this onCreate received.
        setBookLoadedCallback(() -> initialize(savedInstanceState));

        state = (BomReaderState) getLastNonConfigurationInstance();
        // No retained state means a fresh load; a retained state skips loadBook and goes straight
        // into the loaded path.
        if (state == null) {
            state = new BomReaderState();
            loadBook(state);
        } else {
            onBookLoaded();
        }
    }

    private void initialize(Bundle savedInstanceState) {
        // The control must exist before the page view, gesture listener and selection controller
        // use it; pageView and magnifyView are assigned in setupLayout, which must already have
        // run.
        control = new BomBookControl(getBook(), getConfig(), state);
        pageView.setBookControl(control);

        gestureDetector = new GestureDetector(this, new BomReaderGestureListener(this));
        magnifyView.setCaptureContainer(pageView);
        selectionController = new SelectionController(control, pageView, magnifyView, getPageSettings());

        // A saved Bundle restores the reader position and last keyword; without one, paging is set
        // up and the first page is loaded.
        if (savedInstanceState != null) {
            restoreReaderState(savedInstanceState);
            lastSearchKeyword = savedInstanceState.getString("last_search_keyword");
        } else {
            initPageHandling();
            loadPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before teardown; control is null when the book never finished
        // loading, hence the check.
        destroyed = true;
        if (control != null) {
            control.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returning null here means the next instance finds no state and loads the book again.
        return shouldRetainState() ? state : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keyword is stored only under the same condition that keeps the state object.
        if (!shouldRetainState()) {
            return;
        }
        outState.putString("last_search_keyword", lastSearchKeyword);
    }

    @Override
    public ParagraphReaderControl getBookControl() {
        return control;
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        // Inflates the page layout into the paging container with the configured top and bottom
        // info types, which must happen before the view lookups below.
        getPagingLayout().setLayout(R.layout.bom_reader_page_layout,
                getConfig().getTopInfoDisplayType(),
                getConfig().getBottomInfoDisplayType());

        pageView = (BomBookPageView) findViewById(R.id.book_page_view);
        magnifyView = (ReaderMagnifyView) findViewById(R.id.magnify_view);
    }

    public final PagingReaderLayout getPagingLayout() {
        // Assumes the base class created a PagingReaderLayout; both layout getters go through this
        // cast.
        return (PagingReaderLayout) super.getReaderLayout();
    }

    @Override
    public ReaderLayout getReaderLayout() {
        return getPagingLayout();
    }

    @Override
    protected int getTypoSettingsLayoutId() {
        return R.layout.bom_typo_settings;
    }

    @Override
    protected int getReaderSettingsLayoutId() {
        return R.layout.bom_reader_settings;
    }

    @Override
    public AnnotationController getReaderAnnotationController() {
        return getAnnotationController();
    }

    private boolean handleTap(MotionEvent event) {
        if (getConfig().isVerticalPageControlModeEnabled()) {
            float posY = event.getRawY();
            if (posY < pageView.getHeight() / 3) {
                goToPreviousPage();
                return true;
            } else if (posY > (pageView.getHeight() * 2) / 3) {
                goToNextPage();
                return true;
            }
        } else {
            float posX = event.getRawX();
            if (posX < pageView.getWidth() / 4) {
                goToPreviousPage();
                return true;
            } else if (posX > (pageView.getWidth() * 3) / 4) {
                goToNextPage();
                return true;
            }
        }

        if (!isBusy()) {
            showControls();
        }

        return false;
    }

    public BomPageAnnotationController getAnnotationController() {
        return control.getAnnotationController();
    }

    /**
     * Annotations are reloaded even while the control is busy, but bookmark and page redraws wait
     * until it is idle.
     */
    private void refreshReader() {
        if (destroyed) {
            return;
        }

        BomPageAnnotationController annotationController = control.getAnnotationController();
        annotationController.reload();

        if (isBusy()) {
            return;
        }

        updateBookmarks();
        refreshPageView();
    }

    private void refreshPageView() {
        // refresh prepares the view's content and invalidate schedules the actual redraw.
        pageView.refresh();
        pageView.invalidate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // While text is selected, Back only cancels the selection and consumes the key instead of
        // reaching the base handler; the null check covers key presses before initialize.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectionController != null && selectionController.isSelecting()) {
            selectionController.cancelSelection();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that arrive before initialize has run go to the base class.
        if (selectionController == null || gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        // Every touch reaches the selection controller first, and controls are hidden while a
        // selection is active; the gesture detector's result decides whether the event is
        // consumed.
        selectionController.onTouchEvent(event);
        if (selectionController.isSelecting()) {
            hideControls();
        }

        return gestureDetector.onTouchEvent(event);
    }

    private boolean hasAnnotationAt(MotionEvent event) {
        return control.findAnnotationAt(event.getRawX(), event.getRawY()) != null;
    }

    @Override
    protected Bundle createTocExtras() {
        Bundle extra = new Bundle();
        extra.putSerializable("toc_items", control.getTocItems());
        extra.putInt("current_index", control.getCurrentTocIndex());
        return extra;
    }

    @Override
    protected Bundle createPageListExtras() {
        BomPageLocations pageLocations = control.getPageLocations();
        // Page locations are written out before being serialised into the extras, matching what
        // openSearchResults does.
        pageLocations.writeToFileIfPagingIsNotDone();

        Bundle extra = new Bundle();
        extra.putInt("current_page", control.getCurrentPage());
        extra.putSerializable("toc_items", control.getTocItems());
        extra.putSerializable("page_indexes", pageLocations);
        return extra;
    }

    @Override
    public void showLastSearchResults() {
        openSearchResults(lastSearchKeyword);
    }

    @Override
    protected ReaderCallback getReaderCallback() {
        return readerCallback;
    }

    protected void openSearchResults(String keyword) {
        // The search screen receives page locations through the intent and opens its own copy of
        // the book from book_id.
        BomPageLocations locations = control.getPageLocations();
        locations.writeToFileIfPagingIsNotDone();

        Book book = getBook();
        Intent intent = new Intent(this, BomTextSearchResultActivity.class);
        intent.putExtra("book_id", book.getBookId());
        intent.putExtra("search_keyword", keyword);
        intent.putExtra("page_indexes", locations);
        startActivity(intent);
    }

    private void openMemo(Annotation annotation) {
        // An existing annotation is edited by highlight index, so no range is sent.
        openMemoEditor(annotation.getMemo(),
                annotation.getText(), null, getAnnotationController().getHighlightIndex(annotation));
    }

    private void openMemoEditor(String memo, String text,
                                NodeRange range, HighlightManager.Index highlightIndex) {
        // The intent carries either highlight_index or range, never both; the MemoEditedEvent
        // handler uses a missing highlight_index to decide that the memo belongs to a new range.
        getAnnotationController().setEditing(true);

        Intent intent = new Intent(this, MemoEditorActivity.class);
        intent.putExtra("book_id", getBook().getBookId());
        intent.putExtra("memo", memo);
        intent.putExtra("text", text);
        if (highlightIndex != null) {
            intent.putExtra("highlight_index", highlightIndex);
        } else {
            intent.putExtra("range", range);
        }
        startActivity(intent);
    }

    @Override
    public final void goToPreviousPage() {
        if (isBusy()) {
            return;
        }

        // Page 0 has no predecessor, so nothing animates there.
        boolean hasPreviousPage = control.getCurrentPage() > 0;
        if (!hasPreviousPage) {
            return;
        }

        getPagingLayout().animatePreviousPage(getBookControl(), getConfig().getPagingEffect());
    }

    @Override
    public final void goToNextPage() {
        if (isBusy()) {
            return;
        }

        // On the last page, going forward opens the next chapter instead of animating a page turn.
        boolean lastPage = control.isLastPage();
        if (lastPage) {
            openNextChapter();
        } else {
            getPagingLayout().animateNextPage(getBookControl(), getConfig().getPagingEffect());
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        int foregroundColor = getConfig().foregroundColorFromTheme();
        Drawable drawable = getConfig().backgroundDrawableFromTheme();

        // The page view gets the same theme drawable as the layout so both backgrounds match.
        getPagingLayout().applyBackground(foregroundColor, drawable);
        ViewHelper.setBackground(pageView, drawable);
    }

    private void updateBookmarks() {
        // The menu check state and the on-page bookmark indicator both follow the control's
        // current bookmark flag.
        boolean added = control.hasBookmark();
        setBookmarkChecked(added);
        getPagingLayout().setBookmarkVisible(added);
    }

    @Override
    public void toggleBookmark() {
        control.toggleBookmark();
    }

    @Override
    protected boolean isNavigationAvailable() {
        // Navigation needs both the base conditions and a control that reports itself ready.
        return super.isNavigationAvailable() && control.isReady();
    }

    private void renderPage() {
        // Shows the selection popup over the cached page drawing at the current selection bounds.
        super.showSelectionPopup(getPagingLayout().getPageDrawingCache(),
                selectionController.getSelectionBounds(), false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Only drags by the user move the book; progress set from code leaves the position alone.
        if (fromUser) {
            control.moveToPage(progress);
        }
    }

    @Override
    protected void onReaderClosing() {
        // Rendering is suspended only when the reader is visible and was opened from the main
        // activity class.
        if (isReaderVisible() && caller.getClass() == AppActivities.getMainActivityClass()) {
            control.suspendRendering();
        }
        super.onReaderClosing();
    }

    @Override
    protected boolean isBusy() {
        return control.isBusy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(BookmarkEvent event) {
        super.onEvent(event);
        // After the base handling, any ongoing text selection is dropped.
        selectionController.cancelSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangedEvent event) {
        int page = event.getPage();
        // The page view, bookmark state, page index manager and label all switch to the new page
        // here.
        pageView.showPage(page);
        updateBookmarks();
        getPageIndexManager().setCurrentPage(page);
        String pageLabel = control.getPageLabel();
        showPageLabel(pageLabel);

        final PagingReaderLayout pagingLayout = getPagingLayout();
        // post queues the label and page-info update on the layout's UI thread after this handler
        // returns.
        pagingLayout.post(() -> applyPageLabels(pagingLayout, pageLabel));
    }

    private void applyPageLabels(PagingReaderLayout pagingLayout, String pageLabel) {
        pagingLayout.updatePageInfo(getBookControl());
        pagingLayout.setPageLabel(pageLabel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PagingProgressEvent event) {
        // The last page index is count minus one, for example 120 paged pages give 119, passed
        // along with the current busy flag.
        getPageIndexManager().setLastPage(control.getPageCount() - 1, isBusy());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WaitingStateEvent event) {
        getPagingLayout().showWaiting(event.isWaiting());
        // On phones, controls are hidden while waiting; tablets keep them shown.
        if (!RidibooksApp.isTablet() && event.isWaiting()) {
            hideControls();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WaitingProgressEvent event) {
        getPagingLayout().setWaitingProgress(event.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PagingFinishedEvent event) {
        // Once paging completes, the final page index is fixed and the current page reloaded.
        getPageIndexManager().onPagingFinished(control.getPageCount() - 1);
        reloadPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationEvent event) {
        // A location is shown and added to history only when the control is idle and the event's
        // origin lies on the page now shown.
        if (isBusy() || control.getPageOf((RawLocation) event.getOrigin()) != control.getCurrentPage()) {
            return;
        }

        showLocation(event.getLocation());
        addToHistory(event.getLocation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageRedrawEvent event) {
        // Redraw requests are dropped while the control is busy.
        if (isBusy()) {
            return;
        }

        refreshPageView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnnotationsChangedEvent event) {
        refreshReader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MoveToLocationEvent event) {
        // Controls are hidden before the jump; the location must be a BomLocation for the cast to
        // succeed.
        hideControls();

        BomLocation location = (BomLocation) event.getLocation();
        control.moveTo(location);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MemoEditedEvent event) {
        // Sticky event. A memo for a new range, which has no highlight_index, is saved here unless
        // cancelled; the base handler runs in every case.
        if (event.getExtras().getSerializable("highlight_index") == null &&
                !event.isCancelled()) {
            NodeRange range = (NodeRange) event.getExtras().getSerializable("range");
            control.setMemo(range, event.getMemo());
            refreshBookmarkState();
        }
        super.onEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RenderingChangedEvent event) {
        // The layout is invalidated before moving so the current location is mapped onto the new
        // layout.
        if (event.isLayoutChanged()) {
            control.invalidateLayout();
        }

        // When the reader is visible, the current page is redrawn, re-resolving the location first
        // if the position changed; otherwise rendering is suspended.
        if (isReaderVisible()) {
            if (event.isPositionChanged()) {
                control.moveTo(control.getCurrentLocation());
            }
            pageView.showPage(control.getCurrentPage());
        } else {
            control.suspendRendering();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(ReaderSettingsChangedEvent event) {
        super.onEvent(event);
        // After invalidating the layout, a PageChangedEvent for the current page refreshes the
        // page view, bookmark and labels through the same handler.
        control.invalidateLayout();
        Events.post(new PageChangedEvent(control.getCurrentPage()));
        if (!isReaderVisible()) {
            control.suspendRendering();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HighlightEvent event) {
        // Falls back to the annotation controller's default colour when the event carries none;
        // the selected range is read before finishSelection.
        HighlightManager.Color color = event.getColor() != null ?
                event.getColor() : getAnnotationController().getDefaultColor();
        control.addHighlight(selectionController.getSelectedRange(), null, color);
        selectionController.finishSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveHighlightEvent event) {
        // With an annotation, its memo is opened; without one, the memo editor opens for the
        // current selection, which is then finished.
        if (event.getAnnotation() != null) {
            openMemo(event.getAnnotation());
        } else {
            NodeRange range = selectionController.getSelectedRange();
            openMemoEditor(null, selectionController.getSelectedText(), range, null);
            selectionController.finishSelection();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent event) {
        // Range and text are read before finishSelection is called; the callback passed to share
        // uses the captured range.
        NodeRange range = selectionController.getSelectedRange();
        final String text = selectionController.getSelectedText();
        selectionController.finishSelection();

        share(event.getTarget(), text,
                () -> restoreHighlight(event, range));
    }

    private void restoreHighlight(ShareEvent event, NodeRange range) {
        // A null share target clears the memo on that range before the selection popup is drawn
        // again.
        if (event.getTarget() == null) {
            control.setMemo(range, null);
        }

        renderPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        // Searches the selected text as the keyword, then ends the selection.
        openSearchResults(selectionController.getSelectedText());
        selectionController.finishSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReaderNoticeEvent event) {
        // Shows the notice message with 0 as the second argument.
        getPagingLayout().showNotice(event.getMessage(), 0);
    }
}
