/*
 * ShelfPageView shows one shelf's books in a ShelfView list and switches between plain browsing,
 * keyword search and an opened book group by keeping a stack of ViewContext entries, whose top
 * entry decides which adapter is built. Calling bind() is required first: it stores the library
 * and shelf, takes the shared toolbar and header views from ShelfViewProvider.Views, pushes a
 * NORMAL context and builds the first adapter. After that, RxBus events received while the view is
 * attached, along with list clicks and toolbar callbacks, push or pop contexts, toggle edit mode
 * and apply the reading-state filter. Edit mode is read from topToolBar.showMode, and the
 * selection lives in selectedBooks. The adapter's data changes return through dataObserver, which
 * keeps the count badge, the toolbars and the group view in step.
 */
package com.jalvinor.books.viewer.main.view.library

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.database.DataSetObserver
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.solnovex.ridi.R
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.helper.text.HtmlHelper
import com.jalvinor.books.helper.view.SimpleAnimationListener
import com.jalvinor.books.helper.view.TextDrawable
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerSettings
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.activity.BookOpenerActivity
import com.jalvinor.books.viewer.common.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookGroup
import com.jalvinor.books.viewer.common.library.models.CategoryShelf
import com.jalvinor.books.viewer.common.library.models.UserShelf
import com.jalvinor.books.viewer.common.library.shelf.Shelf
import com.jalvinor.books.viewer.main.Debouncer
import com.jalvinor.books.viewer.main.MainEvents
import com.jalvinor.books.viewer.main.MainPrefs
import com.jalvinor.books.viewer.main.view.BookContextMenuDialog
import com.jalvinor.books.viewer.main.view.BookListAdapter
import com.jalvinor.books.viewer.main.view.PasswordDialog
import com.jalvinor.books.viewer.main.view.ToastPopup
import com.jalvinor.books.viewer.main.view.Tooltip
import com.jalvinor.books.viewer.main.view.library.book.GroupBookAdapter
import com.jalvinor.books.viewer.main.view.library.book.SearchBookAdapter
import com.jalvinor.books.viewer.main.view.library.book.ShelfBookAdapter
import com.uber.autodispose.android.ViewScopeProvider
import com.uber.autodispose.kotlin.autoDisposable
import io.realm.RealmModel
import io.realm.kotlin.isValid
import org.apache.commons.lang3.StringEscapeUtils
import java.util.Stack

class ShelfPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Each mode maps to one adapter in rebuildAdapter: NORMAL to ShelfBookAdapter, SEARCH to
     * SearchBookAdapter and GROUP to GroupBookAdapter. The data held in ViewContext slot 0 is a
     * Shelf, a keyword or a BookGroup, matching the mode.
     */
    enum class ViewMode {
        NORMAL,
        SEARCH,
        GROUP,
    }

    /**
     * Handed to the filterable adapters. disableReadingStateFilter always resets it to NONE.
     */
    enum class ReadingStateFilterType {
        NONE,
        READ,
        NOT_READ,
    }

    /**
     * Set once in bind and never reassigned. The page compares it with viewGetter.currentShelf to
     * tell whether it is the page currently on screen, and most event filters depend on that
     * check.
     */
    lateinit var shelf: Shelf
        private set

    /**
     * Resolved by id from the layout inflated in init, so it must not be read before
     * ViewHelper.inflateLayout has run.
     */
    internal val shelfView: ShelfView by ViewHelper.bindView<ShelfView>(this, R.id.shelf_view)

    /**
     * These views belong to the surrounding screen, not to this layout, and are assigned only by
     * setViewGetter from bind. Reading any of these lateinit fields before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewGetter: ShelfViewProvider.Views
    private lateinit var topToolBar: ShelfTopToolBar
    private lateinit var bottomToolBar: ShelfBottomToolBar
    private lateinit var shelfListButton: ImageView
    internal lateinit var shelfTitleView: TextView
        private set
    private lateinit var shelfSearchButton: View
    private lateinit var shelfEditButton: View
    internal lateinit var shelfOverflowButton: View
        private set

    internal lateinit var library: LibraryRepository

    /**
     * True from the start to the end of a group zoom-out animation. While it is set,
     * showGroupView, quitGroupView and the back key ignore input, so contexts are not pushed or
     * popped halfway through a transition.
     */
    private var animating: Boolean = false

    /**
     * Set from outside this class. It is read only in onEditFinish, which shows the reading-state
     * tooltip once and then clears the flag.
     */
    internal var editing: Boolean = false

    /**
     * Tells whether filter mode is active. readingStateFilter holds which filter applies, and both
     * are reset together in disableReadingStateFilter.
     */
    private var readingStateFiltering: Boolean = false

    /**
     * After bind or showShelf, the bottom entry is a NORMAL context. popViewContext never removes
     * the last entry, so peek() in currentViewContext has an entry to return.
     */
    private val viewContextStack: Stack<ViewContext> = Stack<ViewContext>()

    /**
     * Starts from the saved preference. Search mode forces 1 column without saving, and
     * restoreColumnCount reloads the saved value.
     */
    private var columnCount = MainPrefs.AppSettings.getColumnCount()

    /**
     * The edit-mode selection. It is cleared when edit mode ends, when books are moved and when
     * books are deleted.
     */
    internal val selectedBooks = mutableListOf<Book>()
    /**
     * Started in bind and cancelled in onDetachedFromWindow.
     */
    private val refreshDebouncer = Debouncer(Runnable { refreshAdapter() })

    /**
     * Registered on every adapter built by rebuildAdapter and unregistered before that adapter is
     * replaced, so only the live adapter drives these updates.
     */
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            // Reading fields of a deleted Realm object throws, so nothing is updated if either
            // shelf has been deleted.
            if (!(viewGetter.currentShelf as RealmModel).isValid() || !(shelf as RealmModel).isValid()) return

            val bookCount = currentBookCount
            // Only the page on screen updates the title badge. If its list becomes empty, edit
            // mode ends, because there is nothing left to select.
            if (viewGetter.currentShelf == shelf) {
                setBooksCount(bookCount)

                if (bookCount == 0) exitEditMode()
            }

            if (isEditMode) {
                updateBottomToolBar()
            } else if (readingStateFiltering) {
                updateFilterCount()
            }

            // A group left with one book or none closes itself. While a filter is active, the
            // shown count can be smaller than the group, so it stays open: for example, a 3-book
            // group filtered down to 1 visible book is kept.
            if (currentViewMode === ViewMode.GROUP && bookCount <= 1 && !readingStateFiltering)
                quitGroupView()
        }
    }

    /**
     * Adapters read the page's state through this object instead of holding a reference to the
     * page, so their rendering follows the current mode, the selection and the column count.
     */
    private val viewCallbacks = object : BookListAdapter.ShelfStateProvider {
        override fun getColumnCount(): Int {
            return columnCount
        }

        override fun isEditMode(): Boolean {
            return this@ShelfPageView.isEditMode
        }

        // The guide appears only in edit mode, with the setting enabled, in NORMAL mode and on a
        // UserShelf.
        override fun shouldShowEditGuide(): Boolean {
            val view = currentViewContext
            return isEditMode() && ViewerSettings.isEditGuideEnabled()
                    && view.mode === ViewMode.NORMAL && view.shelf is UserShelf
        }

        override fun isNormalMode(): Boolean {
            return this@ShelfPageView.currentViewMode === ViewMode.NORMAL
        }

        override fun isGroupMode(): Boolean {
            return this@ShelfPageView.currentViewMode === ViewMode.GROUP
        }

        override fun isSearchMode(): Boolean {
            return this@ShelfPageView.currentViewMode === ViewMode.SEARCH
        }

        override fun getSelectedBooks(): List<Book> {
            return this@ShelfPageView.selectedBooks
        }

        // Stack iterates from the bottom, so the lowest SEARCH context is found. A GROUP context
        // pushed on top of a search therefore still reports the search keyword.
        override fun getSearchKeyword(): String? {
            val viewContext = viewContextStack.firstOrNull { it.mode == ViewMode.SEARCH }
            return viewContext?.searchKeyword
        }

        override fun isSyncing(): Boolean {
            return false
        }

        override fun isReadOnly(): Boolean {
            return false
        }
    }

    init {
        // The layout must be inflated before applyColumnCount and the listeners below touch
        // shelfView.
        ViewHelper.inflateLayout(this, R.layout.shelf_page)

        applyColumnCount()

        shelfView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val book = parent.getItemAtPosition(position) as Book?
            if (book == null) {
                // A missing item is logged and the click is ignored.
                Crashlytics.logException(RuntimeException("getItemAtPosition($position) is null"))
                return@OnItemClickListener
            }
            // A book already deleted from Realm is logged and ignored, so no later step reads an
            // invalid object.
            if (!book.isValid) {
                Crashlytics.logException(RuntimeException("book is not valid"))
                return@OnItemClickListener
            }

            // In edit mode a click toggles selection: a matching entry is removed, otherwise the
            // book is appended. The event is posted and the toolbar counts are refreshed either
            // way.
            if (isEditMode) {
                val isSameBook: (Book, Book) -> Boolean = ShelfPageViewClosure1x1
                if (selectedBooks.any { isSameBook(it, book) }) {
                    // removes only the first matching entry
                    val iterator = selectedBooks.iterator()
                    while (iterator.hasNext()) {
                        if (isSameBook(iterator.next(), book)) {
                            iterator.remove()
                            break
                        }
                    }
                } else {
                    selectedBooks.add(book)
                }

                RxBus.post(MainEvents.BookSelectionEvent(book.id))
                updateBottomToolBar()
            } else {
                // A grouped book opens the group instead of a book. A book that is downloading or
                // paused is queued for download. Every other book falls through to the opener.
                if (isGroupedBook(book)) {
                    // key 1 keeps the scroll position to restore when leaving the group
                    currentViewContext.put(1, position)
                    showGroupView(book.group!!)
                } else if (book.isDownloading || book.isDownloadPaused) {
                    BookDownloader.enqueue(book)
                } else {
                    topToolBar.hideSearchKeyboard()

                    // The default shelf is checked first with equality, so it is reported as the
                    // default even if it is also a UserShelf. Any shelf that is neither a
                    // UserShelf nor a CategoryShelf gets a null section.
                    val logSection = when (shelf) {
                        library.defaultShelf() -> "shelf_default"
                        is UserShelf -> "shelf_user"
                        is CategoryShelf -> "shelf_category"
                        else -> null
                    }

                    // Tells the opener the book was opened from inside a group view.
                    val isGroupedBook = currentViewMode == ViewMode.GROUP

                    context.startActivity(BookOpenerActivity.newIntent(context, book, logSection, isGroupedBook))
                }
            }
        }
        // In edit mode a long click is consumed without action. Otherwise the menu's lock state is
        // UNAVAILABLE inside a group, and in other modes LOCKED or UNLOCKED depending on whether
        // the book has a password.
        shelfView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            if (isEditMode) return@OnItemLongClickListener true
            val book = parent.getItemAtPosition(position) as Book?
            if (book != null) BookContextMenuDialog(context,
                    library,
                    book,
                    isGroupedBook(book),
                    if (currentViewMode == ViewMode.GROUP) BookContextMenuDialog.PassLockState.UNAVAILABLE else if (book.password == null) BookContextMenuDialog.PassLockState.UNLOCKED else BookContextMenuDialog.PassLockState.LOCKED,
                    object : BookContextMenuDialog.DeleteListener {
                        override fun onDelete() {
                            confirmDeleteBook(book)
                        }
                    }).show()
            // Always consumed, so a long press never also fires the item click.
            true
        }
        // Scroll start and stop are broadcast only during plain browsing: not while searching,
        // editing or filtering.
        shelfView.setOnScrollListener(ScrollListener(shelfView, object : ScrollListener.Callback {
            override fun onScrollStart() {
                if (currentViewMode != ViewMode.SEARCH && !isEditMode && !readingStateFiltering) RxBus.post(MainEvents.ScrollStartEvent())
            }

            override fun onScrollStop() {
                if (currentViewMode != ViewMode.SEARCH && !isEditMode && !readingStateFiltering) RxBus.post(MainEvents.ScrollStopEvent())
            }

            override fun onScrollStateChanged(scrollState: Int) {
                // Touch scrolling in search mode hides the keyboard so more results are visible.
                if (currentViewMode == ViewMode.SEARCH && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) topToolBar.hideSearchKeyboard()
                // Press feedback is on only while the list is idle, so flinging does not highlight
                // items.
                shelfView.setPressEnabled(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            }

            override fun onScrollEnd() {
            }
        }))
    }

    /**
     * Set from outside before enableReadingStateFilter is called. It is also passed to new NORMAL
     * and GROUP adapters, so a rebuilt adapter keeps the active filter.
     */
    internal var readingStateFilter: ReadingStateFilterType = ReadingStateFilterType.NONE

    /**
     * onShelfShown sets show mode 1. exitEditMode switches it to 2 (the search bar) or hides the
     * toolbar, so edit mode has no separate flag.
     */
    private val isEditMode: Boolean
        get() = topToolBar.showMode == 1

    /**
     * The order matters: library and shelf are used by setViewGetter's callers and by
     * rebuildAdapter. The NORMAL context must be pushed before refreshAdapter, because
     * rebuildAdapter peeks the stack and an empty Stack throws EmptyStackException.
     */
    fun bind(library: LibraryRepository, shelf: Shelf, viewGetter: ShelfViewProvider.Views) {
        this.library = library
        this.shelf = shelf

        // Lets the page take focus in touch mode so it receives key events such as back.
        this.isFocusableInTouchMode = true

        setViewGetter(viewGetter)

        viewContextStack.push(ViewContext(ViewMode.NORMAL, shelf))

        refreshAdapter()

        refreshDebouncer.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each subscription is disposed when the view detaches. A shelf rename updates the title
        // only when this page is on screen, showing plain NORMAL mode, for the renamed shelf.
        RxBus.asObservable(Events.UserShelfEvent::class.java)
                .filter { e -> viewGetter.currentShelf == shelf && currentViewContext.let { it.mode === ViewMode.NORMAL && it.shelf == e.shelf } }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e -> setShelfTitle(e.shelf.name) }

        // Any ShelfEvent about this still-valid shelf leaves edit mode and resets the list button
        // to the sidebar icon.
        RxBus.asObservable(Events.ShelfEvent::class.java, priority = Int.MAX_VALUE)
                .filter { e -> (shelf as RealmModel).isValid() && e.shelf == shelf }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e ->
                    exitEditMode()
                    updateListButton(null, false)
                }

        // Accepted when the event names this shelf, or when this page's own shelf has been
        // deleted. The page then resets to the event's shelf, restores a positive scroll position,
        // and calls removeSticky once the event is handled.
        RxBus.asObservable(MainEvents.MainShelfEvent::class.java, true, Int.MAX_VALUE)
                .filter { e -> !(shelf as RealmModel).isValid() || e.shelf == shelf }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e ->
                    showShelf(e.shelf)
                    if (e.position > 0) shelfView.setSelection(e.position)
                    RxBus.removeSticky(e)
                }

        // Only the page on screen reacts: it pushes a context with the event's mode and data, then
        // calls removeSticky.
        RxBus.asObservable(MainEvents.ShelfChangedEvent::class.java, true)
                .filter { viewGetter.currentShelf == shelf }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e ->
                    pushViewContext(e.mode, e.data)
                    RxBus.removeSticky(e)
                }

        // The selection is copied before being cleared, so both moveBooks and the toast receive
        // the books that were selected.
        RxBus.asObservable(MainEvents.MoveBooksEvent::class.java)
                .filter { viewGetter.currentShelf == shelf && !selectedBooks.isEmpty() }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e ->
                    val list = selectedBooks.toMutableList()
                    selectedBooks.clear()
                    library.moveBooks(e.shelf, list)
                    showMoveToast(e.shelf, list)
                }

        // setupListeners is called only from this subscription. The toolbar and header listeners,
        // title and count are therefore installed when this event arrives for this shelf.
        RxBus.asObservable(MainEvents.ShelfBooksChangedEvent::class.java, true, Int.MAX_VALUE)
                .filter { e -> e.shelf == shelf }
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e -> setupListeners() }

        // setColumnCount(save = true) posts this event, so every attached page, this one included,
        // reloads the saved column count.
        RxBus.asObservable(MainEvents.RefreshShelfEvent::class.java)
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e -> restoreColumnCount() }

        RxBus.asObservable(MainEvents.ScrollToTopEvent::class.java)
                .autoDisposable(ViewScopeProvider.from(this))
                .subscribe { e -> shelfView.setSelection(0) }
    }

    /**
     * Cancelling the debouncer first stops a late refresh from touching the adapter. Unregistering
     * an observer that is not registered raises IllegalStateException, which is logged instead of
     * propagated.
     */
    override fun onDetachedFromWindow() {
        refreshDebouncer.cancel()

        val adapter = shelfView.adapter
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(dataObserver)
            } catch (e: IllegalStateException) {
                AppLogger.logException(javaClass, e)
            }

            library.realm.removeChangeListener(adapter)
        }

        super.onDetachedFromWindow()
    }

    private fun setViewGetter(viewGetter: ShelfViewProvider.Views) {
        this.viewGetter = viewGetter
        topToolBar = viewGetter.topToolBar
        bottomToolBar = viewGetter.bottomToolBar
        shelfListButton = viewGetter.shelfListButton
        shelfTitleView = viewGetter.shelfTitleView
        shelfSearchButton = viewGetter.shelfSearchButton
        shelfEditButton = viewGetter.shelfEditButton
        shelfOverflowButton = viewGetter.shelfOverflowButton
    }

    /**
     * The back key is handled on ACTION_UP. It returns false when another page is on screen or an
     * animation is running, so this page does not change state then.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (viewGetter.currentShelf != shelf || animating) {
                return false
            }

            // Back undoes the innermost state first: edit mode, then the filter (inside a group
            // this closes the group), then search, then group. It consumes the key only when one
            // of these applied.
            if (viewContextStack.size > 1 || isEditMode || readingStateFiltering) {
                if (isEditMode) {
                    exitEditMode()
                } else if (readingStateFiltering) {
                    // 그룹에서 취소
                    if (currentViewMode === ViewMode.GROUP) {
                        quitGroupView()
                    } else {
                        disableReadingStateFilter()
                    }
                } else if (currentViewMode === ViewMode.SEARCH) {
                    exitSearchMode()
                } else if (currentViewMode === ViewMode.GROUP) {
                    quitGroupView()
                }

                return true
            }
        }

        // Otherwise focus goes to the list and the default dispatch runs.
        shelfView.requestFocus()
        return super.dispatchKeyEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Padding depends on the column count and the new configuration, so it is reapplied.
        applyColumnCount()
    }

    private val currentViewMode: ViewMode
        get() = currentViewContext.mode

    private val currentViewContext: ViewContext
        get() = viewContextStack.peek()

    /**
     * The column count is set before the adapter is rebuilt, so the new adapter reads the right
     * count through viewCallbacks. Search always uses 1 column and does not save it.
     */
    private fun pushViewContext(mode: ViewMode, data: Any?) {
        viewContextStack.push(ViewContext(mode, data))

        if (mode === ViewMode.SEARCH) {
            setColumnCount(1, false)
        } else {
            restoreColumnCount()
        }

        rebuildAdapter()
    }

    /**
     * Edit, search, group and filter states are left while the old stack is still in place,
     * because those steps read the current context. Only then is the stack cleared and a fresh
     * NORMAL context pushed.
     */
    private fun showShelf(shelf: Shelf) {
        exitEditMode()
        exitSearchMode()
        quitGroupView()
        disableReadingStateFilter()

        this.viewContextStack.clear()

        pushViewContext(ViewMode.NORMAL, shelf)
        setShelfTitle(shelf.name)
    }

    /**
     * Rebuilds the adapter for the revealed context, then restores its column count and, for
     * NORMAL, its title. Slot 1 holds the position saved when a group was opened: for example,
     * clicking a grouped book at position 12 saves 12, and leaving the group scrolls back to 12
     * and clears the slot. The default of 0 means no restore.
     */
    private fun popViewContext() {
        if (viewContextStack.size > 1) {
            viewContextStack.pop()

            rebuildAdapter()

            val viewContext = currentViewContext

            if (viewContext.mode === ViewMode.SEARCH) {
                setColumnCount(1, false)
            } else {
                restoreColumnCount()

                if (viewContext.mode === ViewMode.NORMAL) {
                    setShelfTitle(viewContext.shelf.name)
                }
            }

            val position = viewContext.get(1, 0) as Int
            if (position > 0) {
                shelfView.setSelection(position)
                viewContext.remove(1)
            }
        }
    }

    /**
     * The old adapter's observer and Realm listener are removed before the new adapter is built.
     * The new one is hooked up before setAdapter, so no change is missed once it is shown.
     */
    private fun rebuildAdapter() {
        val adapter = shelfView.adapter
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(dataObserver)
            } catch (e: IllegalStateException) {
                AppLogger.logException(javaClass, e)
            }

            library.realm.removeChangeListener(adapter)
        }

        val viewContext = currentViewContext

        val newAdapter: BookListAdapter = when (viewContext.mode) {
            ShelfPageView.ViewMode.NORMAL -> {
                val shelf = viewContext.shelf
                val shelfAdapter = ShelfBookAdapter(context, library, viewCallbacks, shelf, readingStateFilter)
                RxBus.post(MainEvents.ReadingStateChangedEvent())
                shelfAdapter
            }
            ShelfPageView.ViewMode.SEARCH -> {
                val keyword = viewContext.searchKeyword
                val searchAdapter = SearchBookAdapter(context, library, viewCallbacks, keyword)

                // An empty search result disables the edit button, since there is nothing to
                // select.
                topToolBar.setEditEnabled(!searchAdapter.isEmpty)
                RxBus.post(MainEvents.ReadingStateChangedEvent())
                searchAdapter
            }
            ShelfPageView.ViewMode.GROUP -> {
                val group = viewContext.group
                val groupAdapter = GroupBookAdapter(context, library, viewCallbacks, group, readingStateFilter)
                RxBus.post(MainEvents.ReadingStateChangedEvent())
                groupAdapter
            }
        }

        library.realm.addChangeListener(newAdapter)
        newAdapter.registerDataSetObserver(dataObserver)

        shelfView.setAdapter(newAdapter)

        // The badge is updated only when both shelves are still valid and this page is on screen.
        if ((viewGetter.currentShelf as RealmModel).isValid() && (shelf as RealmModel).isValid() && viewGetter.currentShelf == shelf) {
            setBooksCount(currentBookCount)
        }
    }

    /**
     * Builds an adapter only when none exists yet. Otherwise it only notifies the existing one, so
     * the current mode and context are kept.
     */
    private fun refreshAdapter() {
        if (shelfView.adapter == null) rebuildAdapter()
        shelfView.adapter.notifyDataSetChanged()
    }

    private fun setupListeners() {
        setShelfTitle(shelf.name)
        setBooksCount(shelf.books.size)

        // Inside a group the list button acts as back. Elsewhere it asks the screen to open shelf
        // selection.
        shelfListButton.setOnClickListener {
            if (currentViewMode === ViewMode.GROUP)
                quitGroupView()
            else
                RxBus.post(MainEvents.SelectionModeEvent())
        }

        shelfSearchButton.setOnClickListener { enterSearchMode() }

        shelfEditButton.setOnClickListener {
            if (isEditMode)
                exitEditMode()
            else
                onShelfShown()
        }

        shelfOverflowButton.setOnClickListener(OptionsMenuClickListener(this))
        topToolBar.setOnEditListener(object : ShelfTopToolBar.EditListener {
            override fun onSelectAll() {
                // Select-all toggles. If everything shown is selected, the selection is cleared;
                // otherwise it is replaced with every book in the adapter. For example, with 5
                // books, 5 selected becomes 0 and 3 selected becomes 5.
                if (currentBookCount == selectedBooks.size) {
                    selectedBooks.clear()
                } else {
                    selectedBooks.clear()
                    selectedBooks.addAll(shelfView.adapter.books)
                }

                refreshAdapter()
                updateBottomToolBar()
            }

            override fun onEditFinish() {
                exitEditMode()
                if (editing) {
                    showTooltip()
                    editing = false
                }
            }
        })
        topToolBar.setOnSearchListener(object : ShelfTopToolBar.SearchListener {
            // A keyword applies only while the top context is SEARCH. It is trimmed, stored in
            // slot 0, and a new adapter runs the search.
            override fun onSearch(keyword: String) {
                val viewContext = currentViewContext
                if (viewContext.mode === ViewMode.SEARCH) {
                    viewContext.setData(keyword.trim())

                    rebuildAdapter()
                }
            }

            override fun onEditClick() {
                if (currentViewMode !== ViewMode.NORMAL) onShelfShown()
            }

            override fun onCancel() {
                if (currentViewMode !== ViewMode.NORMAL) exitSearchMode()
            }
        })

        // Tapping the filter indicator turns the filter off and broadcasts the reading-state
        // change.
        topToolBar.setFilterModeClickListener(object : ShelfTopToolBar.FilterListener { override fun onFilterModeClick() { disableReadingStateFilter(); RxBus.post(MainEvents.ReadingStateChangedEvent()) }})

        topToolBar.setSearchViewOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            when (keyCode) {
                // Back from the search field goes through the page's own back handling. Page up
                // and page down are forwarded to the list, and any other key is left unconsumed.
                KeyEvent.KEYCODE_BACK -> dispatchKeyEvent(event)
                KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN -> {
                    shelfView.requestFocus()
                    shelfView.dispatchKeyEvent(event)
                }

                else -> false
            }
        })
        bottomToolBar.setOnActionClickListener(ToolBarClickListener(this))
    }

    private fun showTooltip() {
        // Shown at most once, tracked by a preference flag.
        if (MainPrefs.isReadingStateTooltipShown) return

        val tooltip = Tooltip(context, "변경한 <b>독서상태</b>는<br></br>여기서 필터링해서 볼 수 있어요!", 3, R.drawable.tooltip_top_right)
        tooltip.setTextSize(ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_reading_state_tooltip_text_size))
        tooltip.setLineSpacing(1.15f)
        // The content is measured first so its width is known. A negative x offset of that width,
        // plus the button width, minus 5dp, lines the tooltip's right edge up near the overflow
        // button's right edge.
        tooltip.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        tooltip.showAsDropDown(shelfOverflowButton, -tooltip.contentView.measuredWidth + shelfOverflowButton.width - ViewHelper.dpToPx(this, 5), -ViewHelper.dpToPx(this, 12))

        MainPrefs.isReadingStateTooltipShown = true
    }

    /**
     * Walks the adapter's books. A grouped entry contributes the books of its group that pass the
     * filter, and any other entry contributes itself if it passes, so groups are expanded into
     * their books.
     */
    internal val downloadPausedBooks: List<Book>
        get() = shelfView.adapter.books
                .fold(mutableListOf<Book>(), {
                    accumulator, book ->

                    val filter: (Book) -> Boolean = ShelfPageViewDownloadPausedBooksFilterClosure1x1
                    accumulator.addAll(if (isGroupedBook(book)) book.group!!.books.filter(filter) else if (filter(book)) listOf(book) else listOf())
                    accumulator
                })

    /**
     * Maps each book to its index in the shelf's book list. An empty list gives 0, and a book not
     * in the shelf gives -1 from indexOf.
     */
    internal fun firstSelectedIndex(list: List<Book>) = list.map { shelf.books.indexOf(it) }.firstOrNull() ?: 0

    /**
     * An empty list gives the shelf's last index, which is -1 for an empty shelf.
     */
    internal fun lastSelectedIndex(list: List<Book>) = list.map { shelf.books.indexOf(it) }.lastOrNull() ?: shelf.books.size - 1

    private fun setShelfTitle(title: String) {
        shelfTitleView.text = title
    }

    private fun setBooksCount(count: Int) {
        // Search mode shows no count badge. The edit button is enabled whenever the count is
        // positive, in any mode.
        if (currentViewMode !== ViewMode.SEARCH) {
            val drawable = TextDrawable(context)
            drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            drawable.setTextColor(ViewHelper.getColor(this, ViewHelper.resolveAttribute(this, R.attr.shelfTopBarCountTextColor)))
            drawable.setText(count.toString())
            shelfTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            if( readingStateFiltering ) {
                updateFilterCount()
            }
        }

        shelfEditButton.isEnabled = count > 0
    }

    private fun restoreColumnCount() {
        setColumnCount(MainPrefs.AppSettings.getColumnCount(), false)
    }

    /**
     * With save, the value is persisted and RefreshShelfEvent is broadcast, so other pages re-read
     * it. Without save, only this page changes.
     */
    internal fun setColumnCount(columnCount: Int, save: Boolean) {
        this.columnCount = columnCount

        applyColumnCount()

        if (save) {
            MainPrefs.AppSettings.saveColumnCount(columnCount)

            RxBus.post(MainEvents.RefreshShelfEvent())
        }
    }

    private fun applyColumnCount() {
        shelfView.applyPaddingForMode(columnCount)
    }

    /**
     * Enters edit mode and does nothing if it is already active. Refreshing first makes the items
     * redraw with edit state, and switching the top toolbar to mode 1 is what makes isEditMode
     * true.
     */
    private fun onShelfShown() {
        if (isEditMode) return

        refreshAdapter()
        updateBottomToolBar()

        // 가이드용
        if (viewCallbacks.shouldShowEditGuide())
            Toast.makeText(getContext(), "책을 길게 눌러 책장을 정리해보세요.", Toast.LENGTH_SHORT).show()

        bottomToolBar.show(shelf)
        topToolBar.applyShowMode(1)
        applyPaddingForEdit()

        RxBus.post(MainEvents.TopBarHideEvent())
        RxBus.post(MainEvents.ReadingStateChangedEvent())
    }

    internal fun exitEditMode() {
        if (!isEditMode) return

        // In search mode the search bar (mode 2) comes back and the edit padding stays, because
        // search still uses it. Otherwise the toolbar is hidden and the padding released.
        if( currentViewMode === ViewMode.SEARCH ) {
            topToolBar.applyShowMode(2)
        } else {
            topToolBar.hideToolBar()
            releasePaddingForEdit()
        }

        refreshAdapter()
        selectedBooks.clear()
        updateBottomToolBar()
        bottomToolBar.hide(shelf, AnimationEndListener())
        RxBus.post(MainEvents.ReadingStateChangedEvent())
    }

    private fun updateBottomToolBar() {
        val isInUserShelf = currentViewMode === ViewMode.NORMAL && currentViewContext.shelf is UserShelf
        // Requires a non-empty selection, so an empty list, where 0 equals 0, is not treated as
        // all selected.
        val hasAllSelected = !selectedBooks.isEmpty() && currentBookCount == selectedBooks.size
        topToolBar.setSelectedCount(selectedBooks.size, hasAllSelected)
        bottomToolBar.updateButtonStates(shelf, currentViewMode, isInUserShelf, selectedBooks)
    }

    /**
     * Pushes a SEARCH context with no keyword yet. Because the top context is now SEARCH,
     * exitSearchMode2 clears the field and shows the search bar.
     */
    private fun enterSearchMode() {
        if( currentViewMode === ViewMode.SEARCH ) {
            return
        }

        pushViewContext(ViewMode.SEARCH, null)
        exitSearchMode2()
        applyPaddingForEdit()
        RxBus.post(MainEvents.ReadingStateChangedEvent())
    }

    /**
     * popViewContext does nothing when only one context remains, so this is also harmless from
     * showShelf when no search is open. The toolbar is hidden and the padding released either way.
     */
    private fun exitSearchMode() {
        popViewContext()
        exitSearchMode2()
        releasePaddingForEdit()
        RxBus.post(MainEvents.ReadingStateChangedEvent())
    }

    /**
     * Shared by entering and leaving search. The toolbar state it picks depends only on the mode
     * left on top of the stack.
     */
    private fun exitSearchMode2() {
        topToolBar.clearSearchText()

        if (currentViewMode === ViewMode.SEARCH)
            topToolBar.applyShowMode(2)
        else
            topToolBar.hideToolBar()
    }

    /**
     * Expects the current adapter to be a FilterableBookAdapter. readingStateFilter must already
     * be set, since it is handed to the adapter and the toolbar.
     */
    internal fun enableReadingStateFilter() {
        if (readingStateFiltering) return

        readingStateFiltering = true

        (shelfView.adapter as FilterableBookAdapter).setFilterType(readingStateFilter)

        applyPaddingForEdit()
        refreshAdapter()

        topToolBar.showFilterMode(3, readingStateFilter)

        updateFilterCount()
    }

    private fun disableReadingStateFilter() {
        if (!readingStateFiltering) return

        // The type is reset to NONE before the adapter is told, so the adapter goes back to
        // showing every book.
        readingStateFilter = ReadingStateFilterType.NONE
        readingStateFiltering = false

        (shelfView.adapter as FilterableBookAdapter).setFilterType(readingStateFilter)

        releasePaddingForEdit()
        refreshAdapter()

        topToolBar.hideToolBar()
    }

    private fun updateFilterCount() {
        // Uses the adapter's count, which reflects the filtered list.
        topToolBar.updateFilterInfo(currentBookCount)
    }

    private fun confirmDeleteBook(book: Book) {
        // Built with simple = true, so a grouped entry is named by its group title instead of
        // counted book by book. A grouped book adds a warning line that the whole group will be
        // deleted.
        var message = buildDeleteMessage(true, listOf<Book>(book)) + "을 삭제하시겠습니까?"
        val isGroupedBook = isGroupedBook(book)
        if (isGroupedBook) message += "\n시리즈/세트의 경우 전권이 삭제됩니다."

        AlertDialog.Builder(context)
                .setTitle("책 삭제")
                .setMessage(message)
                .setPositiveButton("삭제") { dialog, which ->
                    if (book.isValid)
                        if (isGroupedBook)
                            library.deleteGroup(book.group!!)
                        else
                            library.deleteBook(book)
                }
                .setNegativeButton("취소", null)
                .show()
    }

    internal fun confirmDeleteSelectedBooks() {
        var message = buildDeleteMessage(false, selectedBooks) + "을 삭제하시겠습니까?"
        // The group warning is appended at most once, on the first grouped book found.
        for (book in selectedBooks) {
            if (isGroupedBook(book)) {
                message += "\n시리즈/세트의 경우 전권이 삭제됩니다."
                break
            }
        }

        AlertDialog.Builder(context)
                .setTitle("책 삭제")
                .setMessage(message)
                .setPositiveButton("삭제") { dialog, which -> deleteSelectedBooks() }
                .setNegativeButton("취소", null)
                .show()
    }

    private fun deleteSelectedBooks() {
        // The selection is copied and cleared before deleting, so later data-change callbacks see
        // no stale selection.
        val books = ArrayList<Book>(selectedBooks)

        selectedBooks.clear()

        if (currentViewMode === ViewMode.GROUP) {
            library.deleteBooks(books)
        } else {
            val books2 = mutableListOf<Book>()
            for (book in books)
                // Outside a group, a group entry expands to every book in its group when in NORMAL
                // mode or when the book is grouped in its shelf. Any other entry is deleted alone.
                books2.addAll(if (book.isGroupBook && (currentViewMode === ViewMode.NORMAL || (book.isGroupedInShelf))) book.group!!.books else listOf(book))

            library.deleteBooks(books2)
        }
    }

    /**
     * The answer depends on the mode. In GROUP mode it is always false, so books inside an opened
     * group open, and are deleted, one by one.
     */
    private fun isGroupedBook(book: Book) = (currentViewMode === ViewMode.SEARCH && book.isGroupedInShelf) || (currentViewMode === ViewMode.NORMAL && book.isGroupBook)

    private fun showGroupView(group: BookGroup, byPassword: Boolean = true) {
        // A password-protected user shelf first asks for the password. On success the method calls
        // itself with byPassword = false, so the check is skipped the second time.
        if (byPassword && group.userShelf.password != null) {
            PasswordDialog.show(context, group.userShelf, Runnable { showGroupView(group, false) })
        } else {
            if (animating) return

            if (currentViewMode === ViewMode.GROUP) quitGroupView()

            topToolBar.hideToolBar()

            // The mode and shelf are read before the push, because pushing changes the current
            // context. The list button then shows up unless the group was opened from search with
            // no shelf captured.
            val r = {
                val searchMode = currentViewMode === ViewMode.SEARCH
                val userShelf = if (searchMode) null else currentViewContext.shelf
                pushViewContext(ViewMode.GROUP, group)
                setShelfTitle(group.groupTitle)
                updateListButton(userShelf, searchMode)
            }

            // With animation, the contexts swap inside onAnimationEnd, while the list is zoomed
            // out, and then the zoom-in starts. Without animation, they swap at once.
            if (ViewerSettings.isAnimationEnabled()) {
                val zoomOutOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_out)

                val zoomOutIn = AnimationUtils.loadAnimation(context, R.anim.zoom_out_in)
                zoomOutOut.setAnimationListener(object : SimpleAnimationListener() {
                    override fun onAnimationStart(animation: Animation) {
                        animating = true
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        animating = false
                        r()
                        shelfView.startAnimation(zoomOutIn)
                    }
                })
                shelfView.startAnimation(zoomOutOut)
            } else {
                r()
            }

            // The padding event is posted immediately, even though the context swap may still be
            // waiting for the animation.
            applyPaddingForEdit()
        }
    }

    private fun quitGroupView() {
        if (animating) return

        // Does nothing unless a group is on top, so calling it from showShelf or back handling
        // outside a group is harmless.
        if (currentViewContext.mode !== ViewMode.GROUP) return

        // After popping, a search underneath gets its search bar back and the bottom bar hidden.
        // An active filter gets its filter bar and count back; otherwise a reading-state change is
        // broadcast.
        val r = {
            popViewContext()
            updateListButton(null, false)

            if (currentViewMode === ViewMode.SEARCH) {
                topToolBar.applyShowMode(2)
                bottomToolBar.hide(shelf)
            }

            if (readingStateFiltering) {
                topToolBar.showFilterMode(3, readingStateFilter)
                updateFilterCount()
            } else RxBus.post(MainEvents.ReadingStateChangedEvent())
        }

        if (ViewerSettings.isAnimationEnabled()) {
            val zoomOutOut = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out)

            val zoomOutIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in_in)
            zoomOutOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    animating = false
                    r()
                    shelfView.startAnimation(zoomOutIn)
                }
            })
            shelfView.startAnimation(zoomOutOut)
        } else {
            r()
        }

        releasePaddingForEdit()
    }

    private fun updateListButton(shelf: Shelf?, isSearching: Boolean) {
        // Shows the up icon when inside a group with a shelf given, or when searching. For
        // example, a group opened from a normal shelf passes that shelf and gets the up icon,
        // while a reset passes null and gets the sidebar icon.
        val up = currentViewMode === ViewMode.GROUP && shelf != null || isSearching
        shelfListButton.setImageResource(ViewHelper.resolveAttribute(this, if (up) R.attr.shelfTopBarUpIcon else R.attr.shelfTopBarOpenSidebarIcon))

        // Search is hidden while a group is open. Every call also leaves edit mode.
        if (viewContextStack.peek().mode === ViewMode.GROUP)
            shelfSearchButton.visibility = View.INVISIBLE
        else
            shelfSearchButton.visibility = View.VISIBLE

        exitEditMode()
    }

    /**
     * Counts what the adapter shows, so search results and filtered lists report their own size,
     * not the shelf's.
     */
    private val currentBookCount: Int
        get() = shelfView.adapter.books.size

    private fun showMoveToast(shelf: UserShelf, movedBooks: List<Book>) {
        // The count phrase is built with postSimple, so a single long title is cut to 32
        // characters. Outside accessibility mode, both parts are HTML-escaped before the shelf
        // name is wrapped in bold.
        var message = buildDeleteMessage(false, movedBooks, true)
        if (ViewerSettings.isAccessibility())
            message += "이 \"" + shelf.name + "\" 책장으로 이동되었습니다."
        else
            message = StringEscapeUtils.escapeHtml4(message) + "이 <b>\"" + StringEscapeUtils.escapeHtml4(shelf.name) + "\"</b> 책장으로 이동되었습니다."

        showToast(message)
    }

    /**
     * Counting works as follows. With simple false, a grouped entry adds its group's size, for
     * example 4 for a 4-book group. Any other entry adds one unless containsSameGroup finds a
     * grouped-in-shelf entry with the same group. Above 1, the text is the count with a fixed
     * suffix. At exactly 1, it is the first book's title or group title. At 0, it is an empty
     * string.
     */
    private fun buildDeleteMessage(simple: Boolean, books: List<Book>, postSimple: Boolean = false): String {
        var title = ""
        var count = 0

        for (book in books) {
            if (isGroupedBook(book) && !simple)
                count += book.group!!.books.size
            else if (!containsSameGroup(books, book)) count++
        }

        if (count > 1)
            title = count.toString() + "권의 책"
        else if (count == 1) {
            val book = books[0]
            title = if (isGroupedBook(book)) book.group!!.groupTitle else book.title

            // A password-protected book's title goes through Book.toDisplayTitle, except inside a
            // group view.
            if (book.password != null && currentViewMode !== ViewMode.GROUP)
                title = Book.toDisplayTitle(title)

            // Truncation applies only to the move toast and not in accessibility mode. A
            // 40-character title becomes its first 32 characters plus three dots.
            if (postSimple && !ViewerSettings.isAccessibility() && title.length > 32)
                title = title.substring(0, 32) + "..."

            title = "<$title> 책"

            if (isGroupedBook(book)) title += "들"
        }

        return title
    }

    /**
     * True as soon as any entry is grouped in its shelf and shares item's group. That entry can be
     * item itself.
     */
    private fun containsSameGroup(books: List<Book>, item: Book): Boolean {
        for (book in books)
            if (book.isGroupedInShelf && book.group == item.group)
                return true

        return false
    }

    /**
     * Shown for 2000 ms. In accessibility mode the raw text is placed at the top; otherwise the
     * HTML is rendered and placed at the bottom.
     */
    internal fun showToast(text: String) {
        val toast = ToastPopup(context)

        if (ViewerSettings.isAccessibility())
            toast.show(2000, text, null, Gravity.TOP)
        else
            toast.show(2000, HtmlHelper.fromHtml(text), null, Gravity.BOTTOM)
    }

    private fun applyPaddingForEdit() {
        // Padding is not changed here directly. START and FINISH events are posted for whatever
        // listens to toolbar status.
        RxBus.post(MainEvents.ToolBarStatusEvent(Events.Status.START))
    }

    private fun releasePaddingForEdit() {
        RxBus.post(MainEvents.ToolBarStatusEvent(Events.Status.FINISH))
    }

    /**
     * Slot 0 holds the mode's data: a Shelf, a search keyword or a BookGroup. Slot 1 holds a saved
     * scroll position. Each getter casts slot 0, so only the getter matching mode is safe to read,
     * and a mismatch throws ClassCastException.
     */
    private class ViewContext(val mode: ViewMode, data: Any?) : SparseArray<Any?>() {
        val shelf: Shelf
            get() = super.get(0) as Shelf

        /**
         * Null until the first search is submitted, because enterSearchMode pushes null data.
         */
        val searchKeyword: String?
            get() = super.get(0) as String?

        val group: BookGroup
            get() = super.get(0) as BookGroup

        init {
            setData(data)
        }

        /**
         * Overwrites slot 0 and leaves slot 1 alone. onSearch uses it to replace the keyword in
         * place.
         */
        fun setData(data: Any?) {
            super.put(0, data)
        }

        companion object
    }
}
