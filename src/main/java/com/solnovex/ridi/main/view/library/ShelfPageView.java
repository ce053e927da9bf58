/*
 * Shows one bookshelf as a scrolling book list and lets the user move between normal, search and
 * series views, select and edit books, sort, download and delete. Each view lives on a stack of
 * ShelfViewContext entries, and refreshAdapter builds a new list adapter from the entry on top.
 * bind must run first: it takes the toolbar views from the ViewGetter and then sets up the list,
 * the adapter and the event subscriptions. Changes from outside arrive as event-bus events and
 * through the shelf event registry, which calls refreshItems. Toolbar and dialog clicks come back
 * through listener objects, which reach private methods through the static forwarders.
 */
package com.solnovex.ridi.main.view.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBusHelper;
import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.common.ReadingStatusChangedEvent;
import com.solnovex.ridi.common.ShelfDeletedEvent;
import com.solnovex.ridi.common.ShelfUpdatedEvent;
import com.solnovex.ridi.common.activity.BookOpenerActivity;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.database.models.CategoryShelf;
import com.solnovex.ridi.common.database.models.StatusShelf;
import com.solnovex.ridi.common.database.models.UserShelf;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.common.library.shelf.BookShelf;
import com.solnovex.ridi.common.library.book.download.DownloadManager;
import com.solnovex.ridi.common.view.ToastView;
import com.solnovex.ridi.main.LaunchPrefs;
import com.solnovex.ridi.main.ShelfEventRegistry;
import com.solnovex.ridi.main.BackPressEvent;
import com.solnovex.ridi.main.BookSelectionEvent;
import com.solnovex.ridi.main.BooksMoveEvent;
import com.solnovex.ridi.main.EditEndedEvent;
import com.solnovex.ridi.main.EditStartedEvent;
import com.solnovex.ridi.main.OpenSidebarEvent;
import com.solnovex.ridi.main.ScrollToTopEvent;
import com.solnovex.ridi.main.ShelfLoadedEvent;
import com.solnovex.ridi.main.ShelfOpenEvent;
import com.solnovex.ridi.main.ShelfRefreshEvent;
import com.solnovex.ridi.main.ShelfReloadEvent;
import com.solnovex.ridi.main.ShelfSelectionChangedEvent;
import com.solnovex.ridi.main.ShelfStatusEvent;
import com.solnovex.ridi.main.view.BookContextMenuDialog;
import com.solnovex.ridi.main.view.BookListAdapter;
import com.solnovex.ridi.main.view.LibraryShelfCallback;
import com.solnovex.ridi.main.view.PasswordDialog;
import com.solnovex.ridi.main.view.library.book.NormalShelfBookAdapter;
import com.solnovex.ridi.main.view.library.book.SearchShelfBookAdapter;
import com.solnovex.ridi.main.view.library.book.SeriesShelfBookAdapter;

import io.realm.RealmObject;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShelfPageView extends FrameLayout {
    ShelfView shelfView;
    ShelfTopToolBar topToolBar;
    ShelfBottomToolBar bottomToolBar;
    private ImageView navIcon;
    private TextView titleView;
    private TextView countView;
    private View searchButton;
    private View editButton;
    private View sortButton;

    ViewGetter viewGetter;

    BookShelf shelf;
    BookLibrary shelfManager;
    int sortType;
    boolean editMode, allSelected, transitioning;

    /**
     * Navigation stack. init and openShelf always put a NORMAL entry at the bottom, and
     * popViewContext never removes the last entry, so peek always has something to return.
     */
    Stack<ShelfViewContext> viewContextStack = new Stack<>();
    /**
     * Adapter positions of the books selected in edit mode, kept in the order they were tapped.
     * They are reset before deletions and moves because those change the list positions.
     */
    List<Integer> selectedPositions = new ArrayList<>();
    private ShelfEventRegistry eventRegistry;

    private DataSetObserver adapterObserver = new ShelfPageViewClosure(this);

    private LibraryShelfCallback itemListener = new ShelfPageViewClosure3(this);

    /**
     * Static forwarders that let the listener objects used by this view call its private methods.
     * Each one passes its arguments through unchanged.
     */
    static int access$3000(ShelfPageView view, List<Book> books) {
        return view.lastIndexOfBooks(books);
    }

    static void access$3400(ShelfPageView view, int newStatus, boolean series, List<Book> books) {
        view.showStatusChangedToast(newStatus, series, books);
    }

    static void access$3500(ShelfPageView view, Book book) {
        view.confirmDeleteBook(book);
    }

    static void access$3600(ShelfPageView view, BookShelf shelf, boolean series) {
        view.switchShelf(shelf, series);
    }

    static void access$3700(ShelfPageView view, ViewMode mode, Object shelfOrQuery) {
        view.pushViewContext(mode, shelfOrQuery);
    }

    static int access$4100(ShelfPageView view, List<Book> books) {
        return view.firstIndexOfBooks(books);
    }

    public ShelfPageView(Context context) {
        this(context, null);
    }

    public ShelfPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gets the shared library instance. It also sets up a registry that calls refreshItems when
     * shelf data changes; the registry is registered in init and unregistered when the view is
     * detached.
     */
    public ShelfPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shelfManager = BookLibrary.getInstance();
        eventRegistry = new ShelfEventRegistry(this::refreshItems);
    }

    /**
     * setViewGetter must run before init, because refreshAdapter reads viewGetter and topToolBar
     * while init is building the first adapter.
     */
    void bind(BookShelf shelf, ViewGetter getter) {
        this.shelf = shelf;
        setViewGetter(getter);
        init();
    }

    /**
     * Order matters here. The stack needs its NORMAL entry before refreshItems builds an adapter
     * from it, and shelfView must be inflated before updateListLayout pads it. Event-bus
     * registration comes last because registering delivers pending sticky events such as
     * ShelfLoadedEvent and ShelfOpenEvent at once, and their handlers need the views to be ready.
     */
    private void init() {
        viewContextStack.clear();
        viewContextStack.push(new ShelfViewContext(ViewMode.NORMAL, shelf));
        sortType = LaunchPrefs.getSortType();

        initListView();
        updateListLayout();
        refreshItems();

        EventBusHelper.register(this);
        eventRegistry.register();
    }

    private void initListView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        shelfView = (ShelfView) inflater.inflate(R.layout.shelf_page, this, true).findViewById(R.id.shelf_view);

        shelfView.setOnItemClickListener(this::onItemClick);
        shelfView.setOnItemLongClickListener(this::onItemLongClick);

        shelfView.setOnScrollListener(new ShelfScrollListener(shelfView, new ShelfPageViewClosure5(this)));
    }

    /**
     * In edit mode a tap toggles selection; otherwise it opens a series, opens a book or starts a
     * download. Rows that are missing or no longer valid are ignored.
     */
    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Book book = (Book) parent.getItemAtPosition(position);
        if (book == null || !book.isValid()) {
            return;
        }

        if (editMode) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            } else {
                // Boxing the position makes this remove the value, not the element at that index.
                // For example, with [3, 7], removing 7 leaves [3] instead of failing on index 7.
                selectedPositions.remove(Integer.valueOf(position));
            }
            // When every row is selected this sets allSelected. For example, 5 books with 5
            // selected gives true.
            allSelected = getCurrentBookCount() == selectedPositions.size();
            EventBusHelper.post(new ShelfSelectionChangedEvent(position));
            updateEditUi();
        } else {
            if (isInSeriesContext(book)) {
                // key 1: list position to restore when coming back from the series
                getCurrentViewContext().put(1, position);
                openBook(book);
            } else {
                // Downloaded or invalidated books open in the reader, and other books start
                // downloading. Books in a series view ask the reader to decipher the file.
                if (book.isDownloaded() || book.isMarkedAsInvalidated()) {
                    boolean requestDecipher = getCurrentViewMode() == ViewMode.SERIES;

                    Bundle additionalExtras = new Bundle();
                    additionalExtras.putBoolean("from_status_shelf", isShowingStatusShelf());

                    Intent i = BookOpenerActivity.createIntent(getContext(), book,
                            getTrackingLabelForCurrentShelf(), requestDecipher, additionalExtras);
                    getContext().startActivity(i);
                } else {
                    DownloadManager.getInstance().startDownload(book);
                }
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed even in edit mode or when there is no
     * book. The lock state is UNAVAILABLE inside a series, and otherwise depends on whether the
     * book has a password.
     */
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!editMode) {
            Book book = (Book) parent.getItemAtPosition(position);
            if (book != null) {
                BookContextMenuDialog contextMenuDialog = new BookContextMenuDialog(getContext(), book,
                        isInSeriesContext(book),
                        getCurrentViewMode() == ViewMode.SERIES ?
                                BookContextMenuDialog.PassLockState.UNAVAILABLE :
                                book.getPassword().isEmpty() ?
                                        BookContextMenuDialog.PassLockState.UNLOCKED :
                                        BookContextMenuDialog.PassLockState.LOCKED,
                        new ShelfPageViewClosure4(this, book));
                contextMenuDialog.showMenu();
            }
        }
        return true;
    }

    private void setViewGetter(ViewGetter getter) {
        this.viewGetter = getter;

        topToolBar = viewGetter.getTopToolBar();
        bottomToolBar = viewGetter.getBottomToolBar();
        navIcon = viewGetter.getNavIcon();
        titleView = viewGetter.getTitleView();
        countView = viewGetter.getCountView();
        searchButton = viewGetter.getSearchButton();
        editButton = viewGetter.getEditButton();
        sortButton = viewGetter.getSortButton();
    }

    BookShelf getShelf() {
        return shelf;
    }

    /**
     * Detaches the current adapter from the library and from this view's observer, and drops both
     * subscriptions, so a detached page stops reacting to data changes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        eventRegistry.unregister();

        BookListAdapter adapter = shelfView.getAdapter();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
            shelfManager.removeAdapter(adapter);
        }

        EventBusHelper.unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateListLayout();
    }

    final ViewMode getCurrentViewMode() {
        return getCurrentViewContext().mode;
    }

    final ShelfViewContext getCurrentViewContext() {
        return viewContextStack.peek();
    }

    /**
     * Search always uses layout 1 without saving it, and every other mode goes back to the saved
     * layout. The adapter is rebuilt for the new top entry.
     */
    private void pushViewContext(ViewMode mode, Object shelfOrQuery) {
        viewContextStack.push(new ShelfViewContext(mode, shelfOrQuery));

        if (mode == ViewMode.SEARCH) {
            setSortType(1, false);
        } else {
            restoreSortType();
        }

        refreshAdapter();
    }

    /**
     * Leaves edit, search and series views, then resets the stack to a single NORMAL entry for the
     * given shelf.
     */
    private void openShelf(BookShelf shelf) {
        exitEditMode();
        exitSearchMode();
        animateBackFromSeries();

        viewContextStack.clear();
        pushViewContext(ViewMode.NORMAL, shelf);
        setShelfTitle(shelf.getTitle());
    }

    /**
     * Does nothing when only the root entry is left. After a pop the layout follows the restored
     * mode, and a normal shelf gets its title back.
     */
    final void popViewContext() {
        if (viewContextStack.size() > 1) {
            viewContextStack.pop();
            refreshAdapter();

            ShelfViewContext context = getCurrentViewContext();
            if (context.mode == ViewMode.SEARCH) {
                setSortType(1, false);
            } else {
                restoreSortType();

                if (context.mode == ViewMode.NORMAL) {
                    setShelfTitle(context.getShelf().getTitle());
                }
            }

            // Key 1 holds the row saved when a series was opened. The default of 0 skips
            // restoring, because position 0 is already the top of the list, and the key is removed
            // so it is only used once.
            int selectedSeriesPos = (Integer) context.get(1, 0);
            if (selectedSeriesPos > 0) {
                shelfView.setSelection(selectedSeriesPos);
                context.remove(1);
            }
        }
    }

    /**
     * The old adapter is unregistered from the library before the new one is added, so the library
     * tracks only one adapter for this page. An unknown mode returns before anything new is
     * attached.
     */
    final void refreshAdapter() {
        BookListAdapter listAdapter = shelfView.getAdapter();
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(adapterObserver);
            shelfManager.removeAdapter(listAdapter);
        }

        BookListAdapter adapter;
        ShelfViewContext context = getCurrentViewContext();
        switch (context.mode) {
            case NORMAL:
                BookShelf shelf = context.getShelf();
                adapter = new NormalShelfBookAdapter(getContext(), itemListener, shelf);
                EventBusHelper.post(new ShelfRefreshEvent());
                break;
            case SEARCH:
                String query = context.getQuery();
                adapter = new SearchShelfBookAdapter(getContext(), itemListener, query);
                // Edit mode is only offered when the search found something.
                topToolBar.setEditEnabled(!adapter.isEmpty());
                EventBusHelper.post(new ShelfRefreshEvent());
                break;
            case SERIES:
                query = context.getQuery();
                Sort sort = LaunchPrefs.isSeriesAscending() ? Sort.ASCENDING : Sort.DESCENDING;
                adapter = new SeriesShelfBookAdapter(getContext(), itemListener, shelfManager.querySeriesBooks(query, sort));
                EventBusHelper.post(new ShelfRefreshEvent());
                break;
            default:
                return;
        }
        shelfManager.addAdapter(adapter);
        adapter.registerDataSetObserver(adapterObserver);
        shelfView.setAdapter(adapter);

        // The count label is shared between pages, so only the page showing the current shelf
        // updates it. This compares the field shelf, not the local variable from the NORMAL case.
        if (viewGetter.getCurrentShelf().equals(shelf)) {
            setBooksCount(getCurrentBookCount());
        }
    }

    /**
     * Returns while the list view has not been inflated yet. It builds an adapter the first time
     * if none exists.
     */
    final void refreshItems() {
        if (shelfView == null)
            return;
        if (shelfView.getAdapter() == null)
            refreshAdapter();
        shelfView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs when ShelfLoadedEvent arrives for this shelf. It fills the title and count from the
     * shelf and connects the shared toolbar buttons to this page.
     */
    private void bindClickListeners() {
        setShelfTitle(shelf.getTitle());
        setBooksCount(shelf.getBooks().size());

        navIcon.setOnClickListener(this::onNavClick);
        searchButton.setOnClickListener(this::onSearchClick);
        editButton.setOnClickListener(this::onEditClick);
        sortButton.setOnClickListener(this::onSortClick);

        topToolBar.setOnEditListener(new ShelfPageViewClosure6(this));
        topToolBar.setOnSearchListener(new ShelfPageViewClosure7(this));

        bottomToolBar.setOnActionClickListener(new ShelfPageViewClosure8(this));
    }

    /**
     * In a series the nav icon acts as "up"; everywhere else it opens the sidebar.
     */
    private void onNavClick(View view) {
        if (getCurrentViewMode() == ViewMode.SERIES) {
            animateBackFromSeries();
        } else {
            EventBusHelper.post(new OpenSidebarEvent());
        }
    }

    private void onSearchClick(View view) {
        enterSearchMode();
    }

    private void onEditClick(View view) {
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    /**
     * Builds the sort menu for the current mode. Series views show the series direction, and other
     * views show the shelf's sorting type.
     */
    private void onSortClick(View view) {
        final ShelfMenuDialog shelfMenuDialog = new ShelfMenuDialog(getContext(), getCurrentViewMode(), getDownloadPausedBooks());
        shelfMenuDialog.selectSortType(sortType);

        if (getCurrentViewMode() == ViewMode.SERIES) {
            shelfMenuDialog.selectSeriesAscending(LaunchPrefs.isSeriesAscending());
        } else {
            shelfMenuDialog.selectSortingType(shelf.getSortingType());
        }

        // show the dialog next to the sort button
        int[] sortBtnPos = new int[2];
        // Places the dialog half a button height above the button's top edge. For example, a
        // button at y=400 with height 48 gives 376.
        sortButton.getLocationOnScreen(sortBtnPos);
        WindowManager.LayoutParams windowParams = shelfMenuDialog.getWindow().getAttributes();
        windowParams.y = sortBtnPos[1] - (sortButton.getHeight() / 2);
        shelfMenuDialog.getWindow().setAttributes(windowParams);

        shelfMenuDialog.getLayoutFirstButton().setOnClickListener(v -> onLayoutFirst(shelfMenuDialog, v));
        shelfMenuDialog.getLayoutSecondButton().setOnClickListener(v -> onLayoutSecond(shelfMenuDialog, v));
        shelfMenuDialog.getOrderDefaultButton().setOnClickListener(v -> onOrderDefault(shelfMenuDialog, v));
        shelfMenuDialog.getOrderTitleButton().setOnClickListener(v -> onOrderTitle(shelfMenuDialog, v));
        shelfMenuDialog.getOrderDateButton().setOnClickListener(v -> onOrderDate(shelfMenuDialog, v));
        shelfMenuDialog.getAscendingButton().setOnClickListener(v -> onSortAscending(shelfMenuDialog, v));
        shelfMenuDialog.getDescendingButton().setOnClickListener(v -> onSortDescending(shelfMenuDialog, v));
        shelfMenuDialog.getDownloadButton().setOnClickListener(v -> onDownloadConfirm(shelfMenuDialog, v));
        shelfMenuDialog.getDeleteButton().setOnClickListener(v -> onDeleteConfirm(shelfMenuDialog, v));

        // Hides the download and delete actions for paused books when there are none.
        if (shelfMenuDialog.getPausedBookCount() == 0)
            shelfMenuDialog.hidePausedBookActions();
        shelfMenuDialog.show();
    }

    /**
     * Layout choices 0 and 1 are saved as preferences and broadcast. The order buttons store
     * sorting types 0, 1 and 2 on the shelf through the library.
     */
    final void onLayoutFirst(ShelfMenuDialog shelfMenuDialog, View view) {
        setSortType(0, true);
        shelfMenuDialog.dismiss();
    }

    final void onLayoutSecond(ShelfMenuDialog shelfMenuDialog, View view) {
        setSortType(1, true);
        shelfMenuDialog.dismiss();
    }

    final void onOrderDefault(ShelfMenuDialog shelfMenuDialog, View view) {
        shelfManager.setSortingType(getShelf(), 0);
        shelfMenuDialog.dismiss();
    }

    final void onOrderTitle(ShelfMenuDialog shelfMenuDialog, View view) {
        shelfManager.setSortingType(getShelf(), 1);
        shelfMenuDialog.dismiss();
    }

    final void onOrderDate(ShelfMenuDialog shelfMenuDialog, View view) {
        shelfManager.setSortingType(getShelf(), 2);
        shelfMenuDialog.dismiss();
    }

    /**
     * The cast needs the series adapter to be current, and that adapter is only built for SERIES
     * contexts. The direction is also saved so later series views use it.
     */
    final void onSortAscending(ShelfMenuDialog shelfMenuDialog, View view) {
        ((SeriesShelfBookAdapter) shelfView.getAdapter()).setSort(Sort.ASCENDING);
        LaunchPrefs.setSeriesAscending(true);
        shelfMenuDialog.dismiss();
    }

    final void onSortDescending(ShelfMenuDialog shelfMenuDialog, View view) {
        ((SeriesShelfBookAdapter) shelfView.getAdapter()).setSort(Sort.DESCENDING);
        LaunchPrefs.setSeriesAscending(false);
        shelfMenuDialog.dismiss();
    }

    /**
     * Asks for confirmation before downloading the paused books. The menu is dismissed at once
     * while the confirmation stays open.
     */
    final void onDownloadConfirm(final ShelfMenuDialog shelfMenuDialog, View view) {
        new AlertDialog.Builder(getContext())
                .setMessage(getEmphasizedShelf() +
                        " 책장에서 다운로드 중지된 " + shelfMenuDialog.getPausedBookCount() + "권을 다운로드하시겠습니까?")
                .setNegativeButton("취소", null)
                .setPositiveButton("다운로드", (dialog, which) -> onDownloadPositive(shelfMenuDialog, dialog, which))
                .show();
        shelfMenuDialog.dismiss();
    }

    /**
     * Shows a mobile-data charge notice for 2 seconds when the network is available, then queues
     * every paused book that the menu collected.
     */
    final void onDownloadPositive(final ShelfMenuDialog shelfMenuDialog, DialogInterface dialogInterface, int i) {
        if (RidibooksApp.isNetworkAvailable()) {
            new ToastView(getContext(), false)
                    .show(2000, "LTE/3G 환경에서 다운로드 시 데이터 통화료가 발생할 수 있습니다.", "", Gravity.BOTTOM);
        }

        DownloadManager.getInstance().startDownloads(shelfMenuDialog.getPausedBooks());
    }

    private void onDeleteConfirm(final ShelfMenuDialog shelfMenuDialog, View view) {
        new AlertDialog.Builder(getContext())
                .setMessage(getEmphasizedShelf() +
                        " 책장에서 다운로드 중지된 " + shelfMenuDialog.getPausedBookCount() + "책을 모두 삭제하시겠습니까?")
                .setNegativeButton("취소", null)
                .setPositiveButton("삭제", (dialog, which) -> onDeletePositive(shelfMenuDialog, dialog, which))
                .show();
        shelfMenuDialog.dismiss();
    }

    private void onDeletePositive(final ShelfMenuDialog shelfMenuDialog, DialogInterface dialogInterface, int i) {
        shelfManager.deleteBooks(shelfMenuDialog.getPausedBooks());
    }

    /**
     * A series row stands for the whole series, so its books are checked one by one. A book is
     * counted when it is valid, not downloaded and not currently downloading.
     */
    private List<Book> getDownloadPausedBooks() {
        List<Book> books = new ArrayList<>();
        DownloadManager downloadManager = DownloadManager.getInstance();
        for (Book book : shelfView.getAdapter().getBooks()) {
            if (isInSeriesContext(book)) {
                for (Book seriesBook : shelfManager.getSeriesBooks(book.getSeriesId())) {
                    if (!downloadManager.isDownloading(seriesBook) && seriesBook.isValid() && !seriesBook.isDownloaded()) {
                        books.add(seriesBook);
                    }
                }
            } else if (!downloadManager.isDownloading(book) && book.isValid() && !book.isDownloaded()) {
                books.add(book);
            }
        }
        return books;
    }

    /**
     * Maps the selected positions onto the current adapter's books, in tap order.
     */
    final List<Book> getEditSelectedBooks() {
        List<Book> books = new ArrayList<>();
        List<Book> allBooks = shelfView.getAdapter().getBooks();
        for (Integer pos : selectedPositions) {
            books.add(allBooks.get(pos));
        }
        return books;
    }

    /**
     * Highest shelf index among the given books. For example, books at 2 and 7 give 7. Books not
     * on the shelf make indexOf return -1, which never beats the starting 0.
     */
    private int lastIndexOfBooks(List<Book> books) {
        int index = 0;

        List<Book> allBooks = getShelf().getBooks();
        for (Book book : books) {
            index = Math.max(index, allBooks.indexOf(book));
        }

        return index;
    }

    /**
     * Lowest shelf index, starting from the last index. For example, with 10 books and the given
     * ones at 2 and 7, the result is 2. A book not on the shelf gives -1, which becomes the
     * minimum.
     */
    private int firstIndexOfBooks(List<Book> books) {
        List<Book> allBooks = getShelf().getBooks();
        int index = allBooks.size() - 1;

        for (Book book : books) {
            index = Math.min(index, allBooks.indexOf(book));
        }

        return index;
    }

    /**
     * Series titles are wrapped in angle brackets and shelf titles in single quotes, for use in
     * confirmation messages.
     */
    private String getEmphasizedShelf() {
        return getCurrentViewContext().mode == ViewMode.SERIES ?
                "<" + titleView.getText() + ">" : "'" + titleView.getText() + "'";
    }

    final void setShelfTitle(String title) {
        titleView.setText(title);
    }

    /**
     * In search mode the count label keeps its earlier text, but the edit button still follows the
     * count. A count of 0 disables it.
     */
    final void setBooksCount(int count) {
        if (getCurrentViewMode() != ViewMode.SEARCH) {
            countView.setText(String.valueOf(count));
        }
        editButton.setEnabled(count > 0);
    }

    private void restoreSortType() {
        setSortType(LaunchPrefs.getSortType(), false);
    }

    /**
     * Only saved changes post ShelfReloadEvent. Every registered page handles it by reloading the
     * saved layout, so all pages switch together.
     */
    private void setSortType(int sortType, boolean savePref) {
        this.sortType = sortType;
        updateListLayout();
        if (savePref) {
            LaunchPrefs.setSortType(sortType);
            EventBusHelper.post(new ShelfReloadEvent());
        }
    }

    private void updateListLayout() {
        shelfView.applyPaddingForMode(sortType);
    }

    /**
     * The local allSelected needs at least one selection, so an empty shelf does not show as all
     * selected. Move and other actions are offered only for user shelves in normal mode.
     */
    final void updateEditUi() {
        boolean userShelf = getCurrentViewMode() == ViewMode.NORMAL &&
                getCurrentViewContext().getShelf() instanceof UserShelf;

        boolean allSelected = !selectedPositions.isEmpty() && getCurrentBookCount() == selectedPositions.size();
        topToolBar.setSelectedCount(selectedPositions.size(), allSelected);

        bottomToolBar.update(shelf, getCurrentViewMode(), userShelf, getEditSelectedBooks());
    }

    /**
     * Returns early when already in edit mode, so the events are posted once per entry. The top
     * bar uses state 1 for editing.
     */
    final void enterEditMode() {
        if (editMode)
            return;

        editMode = true;
        refreshItems();
        updateEditUi();

        if (itemListener.shouldShowEditHint()) {
            Toast.makeText(getContext(), "책을 길게 눌러 책장을 정리해 보세요", Toast.LENGTH_SHORT).show();
        }

        bottomToolBar.showForShelf(shelf);
        topToolBar.show(1);

        postStartEvent();
        EventBusHelper.post(new EditStartedEvent());
        EventBusHelper.post(new ShelfRefreshEvent());
    }

    /**
     * The selection is cleared before updateEditUi so the toolbars show zero. The top bar returns
     * to its search state (2) if a search is open.
     */
    final void exitEditMode() {
        if (!editMode)
            return;

        editMode = false;
        allSelected = false;
        refreshItems();
        selectedPositions.clear();
        updateEditUi();

        bottomToolBar.hideForShelf(shelf);
        if (getCurrentViewMode() == ViewMode.SEARCH) {
            topToolBar.show(2);
        } else {
            topToolBar.hide();
        }

        postFinishEvent();
        EventBusHelper.post(new EditEndedEvent());
        EventBusHelper.post(new ShelfRefreshEvent());
    }

    /**
     * The search entry starts with a null query. updateTopBar clears any earlier search text.
     */
    private void enterSearchMode() {
        if (getCurrentViewMode() == ViewMode.SEARCH)
            return;

        pushViewContext(ViewMode.SEARCH, null);
        updateTopBar();

        postStartEvent();
        EventBusHelper.post(new ShelfRefreshEvent());
    }

    final void exitSearchMode() {
        if (getCurrentViewMode() != ViewMode.SEARCH)
            return;

        popViewContext();

        updateTopBar();

        postFinishEvent();
        EventBusHelper.post(new ShelfRefreshEvent());
    }

    private void updateTopBar() {
        topToolBar.clearSearchText();

        if (getCurrentViewMode() == ViewMode.SEARCH) {
            topToolBar.show(2);
        } else {
            topToolBar.hide();
        }
    }

    /**
     * Deletes one book after confirmation. A series row deletes the whole series, and the message
     * warns about that.
     */
    private void confirmDeleteBook(final Book book) {
        String itemTitle = describeBooks(true, Arrays.asList(book));
        String message = itemTitle + "을 삭제하시겠습니까?";

        boolean isSeries = isInSeriesContext(book);
        if (isSeries)
            message += "\n시리즈의 경우 전권이 삭제됩니다.";

        new AlertDialog.Builder(getContext())
                .setTitle("책 삭제")
                .setMessage(message)
                .setPositiveButton("예", (dialog, which) -> deleteBookPositive(book, isSeries, dialog, which))
                .setNegativeButton("아니오", null)
                .show();
    }

    /**
     * Checks the book again because it may have been deleted while the dialog was open.
     */
    private void deleteBookPositive(Book book, boolean isSeries, DialogInterface dialog, int which) {
        if (book.isValid()) {
            if (isSeries) {
                shelfManager.deleteSeries(book.getSeriesId());
            } else {
                shelfManager.deleteBook(book);
            }
        }
    }

    /**
     * The series warning is added at most once, however many series rows are selected.
     */
    final void confirmDeleteSelected() {
        List<Book> books = getEditSelectedBooks();
        String itemTitle = describeBooks(false, books);
        String message = itemTitle + "을 삭제하시겠습니까?";

        for (Book book : books) {
            boolean isSeries = isInSeriesContext(book);
            if (isSeries) {
                message += "\n시리즈의 경우 전권이 삭제됩니다.";
                break;
            }
        }

        new AlertDialog.Builder(getContext())
                .setTitle("책 삭제")
                .setMessage(message)
                .setPositiveButton("예", this::deleteSelectedPositive)
                .setNegativeButton("아니오", null)
                .show();
    }

    private void deleteSelectedPositive(DialogInterface dialog, int which) {
        deleteSelectedBooks();
    }

    /**
     * A series view deletes exactly what was selected. Elsewhere, a series row in normal mode, or
     * a series delegate in search, expands to all its books. The LinkedHashSet drops duplicates
     * when two rows share a series and keeps the order.
     */
    private void deleteSelectedBooks() {
        List<Book> books = getEditSelectedBooks();
        selectedPositions.clear();

        if (getCurrentViewMode() == ViewMode.SERIES) {
            shelfManager.deleteBooks(books);
        } else {
            Set<Book> deletingBooks = new LinkedHashSet<>();
            for (Book book : books) {
                if (book.isInSeries() &&
                        (getCurrentViewMode() == ViewMode.NORMAL || book.isSearchedSeriesDelegate())) {
                    deletingBooks.addAll(shelfManager.getSeriesBooks(book.getSeriesId()));
                } else {
                    deletingBooks.add(book);
                }
            }
            shelfManager.deleteBooks(deletingBooks);
        }
    }

    /**
     * Whether a row stands for a whole series. In SERIES mode this is always false, so those rows
     * act as single books.
     */
    private boolean isInSeriesContext(Book book) {
        final ViewMode viewMode = getCurrentViewMode();
        return viewMode == ViewMode.SEARCH && book.isSearchedSeriesDelegate() ||
                viewMode == ViewMode.NORMAL && book.isInSeries();
    }

    /**
     * A password-protected book asks for its password first and opens the series only after the
     * dialog runs the action.
     */
    private void openBook(final Book book) {
        Runnable openSeriesAction = () -> openSeries(book);
        if (book.getPassword().isEmpty()) {
            openSeriesAction.run();
        } else {
            PasswordDialog.show(getContext(), book, openSeriesAction);
        }
    }

    private void openSeries(Book book) {
        animateToSeries(book.getSeriesId());
    }

    /**
     * Ignored while a transition is running. If a series is already open it starts going back
     * first. With animations turned off the durations become 0, so the listener still runs and the
     * same code path is used.
     */
    private void animateToSeries(final String seriesId) {
        if (transitioning)
            return;

        if (getCurrentViewMode() == ViewMode.SERIES) {
            animateBackFromSeries();
        }
        topToolBar.hide();

        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out_out);
        final Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out_in);
        if (!getResources().getBoolean(R.bool.animation_enabled)) {
            outAnim.setDuration(0);
            inAnim.setDuration(0);
        }
        outAnim.setAnimationListener(new ShelfPageViewClosure9(this, seriesId, inAnim));
        shelfView.startAnimation(outAnim);

        postStartEvent();
    }


    /**
     * Works only on a SERIES top entry. The listener is given that entry and the in-animation.
     */
    final void animateBackFromSeries() {
        if (transitioning)
            return;

        final ShelfViewContext lastViewContext = getCurrentViewContext();
        if (lastViewContext.mode != ViewMode.SERIES)
            return;

        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_out);
        final Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_in);
        if (!getResources().getBoolean(R.bool.animation_enabled)) {
            outAnim.setDuration(0);
            inAnim.setDuration(0);
        }
        outAnim.setAnimationListener(new ShelfPageViewClosure10(this, lastViewContext, inAnim));
        shelfView.startAnimation(outAnim);

        postFinishEvent();
    }

    /**
     * The up icon shows when a shelf is given inside a series, or when series is true; otherwise
     * the sidebar icon shows. INVISIBLE hides search in series views but keeps its space in the
     * layout.
     */
    private void switchShelf(BookShelf shelf, boolean series) {
        boolean showUpIcon = (getCurrentViewMode() == ViewMode.SERIES && shelf != null) || series;
        int navIconResource = showUpIcon ? ViewHelper.getAttrResourceId(this, R.attr.shelfTopBarUpIcon) : ViewHelper.getAttrResourceId(this, R.attr.shelfTopBarOpenSidebarIcon);
        navIcon.setImageResource(navIconResource);

        if (getCurrentViewContext().mode == ViewMode.SERIES) {
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }

        exitEditMode();
    }

    final int getCurrentBookCount() {
        return shelfView.getAdapter().getBooks().size();
    }

    /**
     * With context true a series row counts as 1. With false it counts every book in the series. A
     * plain book is skipped when a selected delegate of its series is already counted. For
     * example, a 5-book series plus one plain book in normal mode with false gives "6권의 책".
     */
    private String describeBooks(boolean context, List<Book> books) {
        int size = 0;
        for (Book book : books) {
            if (isInSeriesContext(book) && !context) {
                size += shelfManager.getSeriesBookCount(book.getSeriesId());
            } else if (isInSeriesContext(book) || !containsSeriesSibling(books, book)) {
                size++;
            }
        }

        String result = "";
        if (size > 1) {
            result += size + "권의 책";
        } else if (size == 1) {
            Book book = books.get(0);
            String title = isInSeriesContext(book) ? book.getSeriesTitle() : book.getTitle();

            // Password-protected books show a secured title, except inside a series.
            String itemTitle = "<" + (!book.getPassword().isEmpty() &&
                    getCurrentViewMode() != ViewMode.SERIES ?
                    Book.getSecuredTitle(title) : title) + "> 책";

            itemTitle += isInSeriesContext(book) ? "들" : "";
            result = itemTitle;
        }

        return result;
    }

    /**
     * Looks for a search delegate in the list that has the same series id as the book.
     */
    private boolean containsSeriesSibling(List<Book> books, Book book) {
        for (Book b : books) {
            if (b.isSearchedSeriesDelegate() && b.getSeriesId().equals(book.getSeriesId()))
                return true;
        }

        return false;
    }

    private void showMovedToShelfToast(UserShelf shelf, List<Book> books) {
        String itemTitle = describeBooks(false, books);
        String message = itemTitle + "이 \"" + shelf.getTitle() + "\" 책장으로 이동되었습니다.";

        showToast(message);
    }

    private void showStatusChangedToast(int newStatus, boolean series, List<Book> books) {
        String itemTitle = describeBooks(series, books);
        String message = itemTitle + "이 " + "\"" + Book.getReadingStatusString(newStatus) + "\"";

        message += isShowingStatusShelf() ? " 책장으로 이동되었습니다." : "이 되었습니다.";

        showToast(message);
    }

    private void showToast(String message) {
        new ToastView(getContext()).show(2000, message, null, Gravity.TOP);
    }

    /**
     * The shelf at key 0 decides this, so search and series entries, which hold a query, never
     * count as a status shelf.
     */
    final boolean isShowingStatusShelf() {
        // key 0 holds the shelf or query the context was created with
        return getCurrentViewContext().get(0) instanceof StatusShelf;
    }

    /**
     * The default shelf is checked first, so it gets its own label whatever its type. The result
     * is null when no type matches.
     */
    private String getTrackingLabelForCurrentShelf() {
        return shelfManager.getDefaultShelf().equals(shelf) ? "Shelf_Default" :
                shelf instanceof UserShelf ? "Shelf_User" :
                        shelf instanceof CategoryShelf ? "Shelf_Category" :
                                shelf instanceof StatusShelf ? "Shelf_Status" : null;
    }

    private void postStartEvent() {
        EventBusHelper.post(new ShelfStatusEvent(Events.Status.START));
    }

    private void postFinishEvent() {
        EventBusHelper.post(new ShelfStatusEvent(Events.Status.FINISH));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfUpdatedEvent event) {
        if (viewGetter.getCurrentShelf().equals(shelf)) {
            ShelfViewContext context = getCurrentViewContext();
            if (context.mode == ViewMode.NORMAL && context.getShelf().equals(event.getShelf())) {
                setShelfTitle(event.getShelf().getTitle());
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReadingStatusChangedEvent event) {
        if (isShowingStatusShelf()) {
            StatusShelf shelf = (StatusShelf) getCurrentViewContext().getShelf();
            int newStatus = event.getBook().getReadingStatus();
            if (shelf.getStatus() == event.getOldStatus() && newStatus != event.getOldStatus()) {
                showStatusChangedToast(newStatus, false, Arrays.asList(event.getBook()));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(ShelfOpenEvent event) {
        if (!RealmObject.isValid(shelf) || event.getShelf().equals(shelf)) {
            openShelf(event.getShelf());
            if (event.getPosition() > 0) {
                shelfView.setSelection(event.getPosition());
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BookSelectionEvent event) {
        if (viewGetter.getCurrentShelf().equals(shelf)) {
            if (event.needsPasswordCheck()) {
                openBook(event.getBook());
            } else {
                animateToSeries(event.getBook().getSeriesId());
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooksMoveEvent event) {
        if (viewGetter.getCurrentShelf().equals(shelf) && !selectedPositions.isEmpty()) {
            List<Book> books = getEditSelectedBooks();
            selectedPositions.clear();
            shelfManager.moveBooks(event.getShelf(), books);
            showMovedToShelfToast(event.getShelf(), books);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackPressEvent event) {
        if (viewGetter.getCurrentShelf().equals(shelf) && !transitioning && (viewContextStack.size() > 1 || editMode)) {
            if (editMode) {
                exitEditMode();
            } else if (getCurrentViewMode() == ViewMode.SEARCH) {
                exitSearchMode();
            } else if (getCurrentViewMode() == ViewMode.SERIES) {
                animateBackFromSeries();
            }

            event.setHandled(true);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(ShelfLoadedEvent event) {
        if (event.getShelf().equals(shelf)) {
            bindClickListeners();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfReloadEvent event) {
        restoreSortType();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(ShelfDeletedEvent event) {
        if (RealmObject.isValid(shelf) && event.getShelf().equals(shelf)) {
            exitEditMode();
            switchShelf(null, false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        shelfView.setSelection(0);
    }

    static void access$6600(ShelfPageView view, DialogInterface dialog, int which) {
        view.deleteSelectedPositive(dialog, which);
    }

    static void access$6700(ShelfPageView view, View clicked) {
        view.onNavClick(clicked);
    }

    static void access$6900(ShelfPageView view, Book book, boolean isSeries, DialogInterface dialog, int which) {
        view.deleteBookPositive(book, isSeries, dialog, which);
    }

    static void access$7000(ShelfPageView view, ShelfMenuDialog shelfMenuDialog, DialogInterface dialog, int which) {
        view.onDeletePositive(shelfMenuDialog, dialog, which);
    }

    static void access$7200(ShelfPageView view, View clicked) {
        view.onSearchClick(clicked);
    }

    static void access$7300(ShelfPageView view, Book book) {
        view.openSeries(book);
    }

    static boolean access$7600(ShelfPageView view, AdapterView<?> parent, View clicked, int position, long id) {
        return view.onItemLongClick(parent, clicked, position, id);
    }

    static void access$7700(ShelfPageView view, View clicked) {
        view.onEditClick(clicked);
    }

    static void access$7900(ShelfPageView view, View clicked) {
        view.onSortClick(clicked);
    }

    static void access$8500(ShelfPageView view, ShelfMenuDialog shelfMenuDialog, View clicked) {
        view.onDeleteConfirm(shelfMenuDialog, clicked);
    }
}
