package com.jalvinor.books.viewer.main.viewModel

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookState
import com.jalvinor.books.viewer.main.BooksUpdatedEvent as BookModificationEvent
import com.jalvinor.books.viewer.main.MainMarkerS as MainActivityCloseEvent
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.kotlin.isManaged
import io.realm.kotlin.isValid
import app.library.LibraryRepository as Library
import java.util.Date

/**
 * Base for library book lists. It holds the shown books and the selection, reloads on every book
 * modification event, and leaves the actual query to subclasses through reload().
 */
abstract class LibraryBooksViewModel constructor(
    sharedViewModel: LibrarySharedViewModel,
    val groupBooksViewModel: BookUnitViewModel?
) : LibraryBaseViewModel(sharedViewModel) {
    companion object {
        const val NONE = 0
    }

    var selectionMode = false

    val bookAdapter: ObservableField<LibraryBookAdapter> by lazy { ObservableField<LibraryBookAdapter>() }

    val refreshingObservable = ObservableBoolean(false)

    /** True while the list is being fetched. */
    @JvmField
    val loading = ObservableBoolean(false)
    val refreshLiveData = sharedViewModel.refreshing

    open val hasGroupBooksViewModel = groupBooksViewModel != null
    val booksLiveData = MediatorLiveData<List<Book>?>()
    val currentBooks: LiveData<List<Book>?> = booksLiveData

    open val countLiveData: LiveData<Int> by lazy {
        MediatorLiveData<Int>().apply {
            // A null book list counts as 0.
            addSource(currentBooks) { value = it?.size ?: 0 }
        }
    }

    open var lastUpdated: Date = Date()

    open val editable = true
    open val selectable = true
    open val layoutType: EditActionBase = EditAction.DEFAULT
    /**
     * A null value means selection mode is off. An empty set means selection mode is on with
     * nothing selected.
     */
    val selectedBooksMutable = MediatorLiveData<Set<Book>?>()

    val selectedBooks: LiveData<Set<Book>?> = selectedBooksMutable

    open val monitoringEnabled = true

    val handler by lazy { Handler(Looper.getMainLooper()) }

    val sortLabelField = ObservableField<BookListAction>()

    /**
     * Completed in onCleared, which ends the bus subscriptions and any running deletion.
     */
    val disposeSubject: CompletableSubject = CompletableSubject.create()

    init {
        // Keep the selection limited to the books that are still listed
        selectedBooksMutable.addSource(currentBooks) { books ->
            selectedBooks.value?.let { selected ->
                selectedBooksMutable.value = selected.filter { books?.contains(it) == true }.toSet()
            }
        }
        // Closing the main activity leaves selection mode.
        RxBus.asObservable(MainActivityCloseEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(disposeSubject)
            .subscribe { if (selectionMode) setSelectionMode() }
        RxBus.asObservable(BookModificationEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(disposeSubject)
            .subscribe { reload() }
        // A checkout that ended (InAppCheckoutFragment) brings the book's item again.
        RxBus.asObservable(BookState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(disposeSubject)
            .subscribe(BookEventConsumer(this))
    }

    open val isLoadingMore: Boolean
        get() = false

    open val filterable: Boolean
        get() = false

    abstract val downloadedOnly: Boolean

    open val isSelectionEnabled: Boolean
        get() = false

    /**
     * Flips selection mode. Entering sets the shared edit action to layoutType and starts an empty
     * selection. Leaving clears both to null.
     */
    fun setSelectionMode() {
        selectionMode = !selectionMode
        sharedViewModel.editAction.value = if (selectionMode) layoutType else null
        selectedBooksMutable.value = if (selectionMode) emptySet() else null
    }

    /**
     * An empty visible list is never reported as all selected.
     */
    fun isAllSelected(): Boolean {
        return currentBooks.value?.filter { isBookVisible(it) }
            ?.let {
                it.isNotEmpty() && selectedBooks.value?.containsAll(
                    it
                ) ?: false
            } ?: false
    }

    // Deselects every listed book when all are selected, otherwise selects all selectable ones
    fun updateSelection() {
        if (selectedBooks.value == null) return
        selectedBooksMutable.value =
            if (isAllSelected()) {
                // Deselecting removes every current book, hidden ones included. Selecting adds
                // only visible ones.
                selectedBooks.value!! - (currentBooks.value ?: emptySet())
            } else {
                selectedBooks.value!! + (currentBooks.value?.filter {
                    isBookVisible(it)
                } ?: emptySet())
            }
    }

    fun toggleBookSelection(book: Book) {
        // Does nothing outside selection mode or for a book that isn't visible.
        if (selectedBooks.value == null || !isBookVisible(book)) return
        selectedBooks.value!!.apply {
            selectedBooksMutable.value =
                if (contains(book)) {
                    minus(book)
                } else {
                    plus(book)
                }
        }
    }

    fun setSource(liveData: LiveData<*>) {
        // The source's value is ignored. Any emission just triggers reload().
        booksLiveData.addSource(liveData) { reload() }
    }

    open fun isFilterActive(): Boolean {
        return false
    }

    open fun isBookVisible(book: Book): Boolean {
        return true
    }

    open val isSortable: Boolean
        get() = false

    open fun isDeletable(): Boolean {
        return false
    }

    open fun postBooks(books: List<Book>?) {
        booksLiveData.value = books
    }

    fun sortBooks(sortOrder: BookSortingComparator.Order) {
        // Without a group view model there is no unit to sort, so the list is cleared.
        groupBooksViewModel ?: run {
            postBooks(null)
            return
        }

        val bookUnitInfo = groupBooksViewModel.bookUnit
        val bookUnit =
            if (DisplayBookUnit::class.java.isAssignableFrom(bookUnitInfo.originClass)) {
                Library.findDisplayBookUnit(repository.realm, bookUnitInfo.id)
            } else {
                Library.findSearchBookUnit(repository.realm, bookUnitInfo.id)
            }
        // Only the first book decides webtoon/webnovel. Such groups stay open even with a single
        // book.
        val isWebNovelOrWebToon =
            bookUnit?.books?.firstOrNull()?.isWebtoonOrWebnovel() ?: false
        // A group with a single book is not shown as a group
        if (bookUnit == null || (!isWebNovelOrWebToon && bookUnit.count!! <= 1)) {
            postBooks(null)
            // Signals the group screen to close because the unit is gone or too small.
            groupBooksViewModel.shouldClose.value = true
            return
        }

        postBooks(Library.queryBooks(bookUnit.books.where(), false, sortOrder, null))
        // Reads back the list that postBooks stored, after any filtering a subclass applies.
        groupBooksViewModel.selectedBooks.value = currentBooks.value!!.size
    }

    /** The list's book order, for lists whose order the user picks; null when it has none. */
    open fun getSortOrderLiveData(): Any? = null

    /** Changes of the listed books in the library, for lists that watch them; null when none. */
    open fun getLibraryLiveData(): LiveData<*>? = null

    /** The shared model of the library, under the names the lists read it by. */
    val viewModel: LibrarySharedViewModel
        get() = sharedViewModel
    val libraryViewModel: LibrarySharedViewModel
        get() = sharedViewModel

    /** Edit actions offered for the list; the list's layout type unless a list says otherwise. */
    open val shelfType: EditActionBase
        get() = defaultShelfType
    val defaultShelfType: EditActionBase
        get() = layoutType

    /** The state shown by the list's tool bar (its title and actions), and of an empty list. */
    val toolbarState = ObservableField<BookListActionBase?>()
    val emptyState = ObservableField<BookListAction>()
    open fun updateToolbarState() {}
    open fun updateEmptyState() {}

    /** Shows [books] as the list. */
    fun updateBooks(books: List<Book>) = postBooks(books)
    fun setBooks(books: List<Book>) = postBooks(books)
    fun showBooks(books: List<Book>) = postBooks(books)

    open fun updateSortLabel() = updateToolbarState()

    /** Whether the list is in selection (edit) mode, and how it leaves it. */
    val isEditMode: Boolean
        get() = selectionMode

    fun exitEditMode() {
        if (selectionMode) setSelectionMode()
    }

    /** The edit bar's select-all toggle ("전체 선택" / "선택 해제"): see [updateSelection]. */
    fun onFooterTextClick() = updateSelection()

    /** The edit bar's confirm: the selected books leave the recent books (they stay in the library), and editing ends. */
    fun onFooterButtonClick() {
        val selected = selectedBooks.value ?: return
        repository.realm.executeTransactionAsync(
            app.library.BookIdsRequest(app.library.BookIdsRequest.Kind.HIDE_RECENT_BOOKS, selected.map(Book::bookId))
        )
        exitEditMode()
    }

    /** The selected books' reading state was changed (read or unread): the selection ends. */
    fun onReadingStateUpdated(isRead: Boolean) = exitEditMode()

    /** The selected books, under the name the recent-books footer reads them by. */
    val selectedShelf: LiveData<Set<Book>?>
        get() = selectedBooks

    /** The shown books, for the layouts' bindings. */
    @JvmField
    val books: LiveData<List<Book>?> = booksLiveData

    /** Ends the list's requests (completed in onCleared). */
    val scopeProvider: CompletableSubject
        get() = disposeSubject

    /** Loads the list again (the periodic refresh of a shown list). */
    fun refresh() = reload()

    // Lists read only from the library (the recent books): whether they ask the server, page or
    // scroll back up, and how they load.
    open val shouldInvalidateNoResult: Boolean = false
    open val shouldUseServerData: Boolean = true
    open val shouldLoadMoreWhenScrollToEnd: Boolean = false
    open val shouldScrollToTopOnPageChange: Boolean = false
    open fun loadLocalResults() {}
    open fun resetSortOrder() {}
    open fun getRecentDownloadCountLiveData(): LiveData<Int>? = null

    /** The label of the list's order. */
    val sortedValue: ObservableField<BookListAction>
        get() = sortLabelField

    /** Where the list's queries start: the library. */
    fun queryBuilder(): Library = repository

    /** Shows the books of [results]. */
    fun bindResults(results: List<Book>) = postBooks(results)

    abstract fun reload()

    fun resetRefreshing() {
        refreshingObservable.set(false)
        refreshLiveData.value = false
    }

    fun notifyAdapterChanged() {
        bookAdapter.get()!!.notifyDataSetChanged()
    }

    /**
     * Returns the unit only for grouped books shown outside a group view, where one row stands for
     * the whole unit.
     */
    open fun getDisplayBookUnit(book: Book): BookUnit? =
        if (!hasGroupBooksViewModel && book.isGroupedOnDisplay) book.displayUnit as BookUnit else null

    // The group this list shows (null for a list that is no group), under the names the screens
    // read it by.
    val isBookUnitMode: Boolean
        get() = groupBooksViewModel != null
    val bookUnit: BookUnitViewModel?
        get() = groupBooksViewModel
    val listConfig: BookUnitViewModel?
        get() = groupBooksViewModel
    /** Whether the group's books may be edited here (books bought from the store); no group, no editing. */
    open val isEditable: Boolean
        get() = groupBooksViewModel?.isEditable == true

    fun toggleEditMode() = setSelectionMode()
    fun toManagedUnit(unit: BookUnit): BookUnit = resolveBookUnit(unit)

    /** Whether a book can be selected in selection mode; lists that allow selection allow every book. */
    open fun isSelectable(book: Book): Boolean = selectable

    /** Whether the rows are drawn faded; no list fades them unless it says so. */
    open val isDimmed: Boolean = false

    /** Whether the rows show when a book was last opened instead of its reading progress. */
    open fun showsLastOpenedTime(): Boolean = false

    /** Whether the list shows the results of a keyword search (the keyword is highlighted). */
    open val isKeywordSearch: Boolean = false

    /** Whether unread books carry the new mark in this list. */
    open fun isNewMarkEnabled(): Boolean = true

    /** The layout of this list (see [LibrarySharedViewModel.orderBy]); a group list has its own. */
    val orderBy: androidx.lifecycle.MutableLiveData<Int>
        get() = if (isInGroup()) sharedViewModel.groupOrderBy else sharedViewModel.orderBy
    fun viewMode(): LiveData<Int> = orderBy

    /** Feeds the grid: its adapter is made once, and drawn again whenever the books change. */
    fun observeBooks(owner: androidx.lifecycle.LifecycleOwner) {
        if (bookAdapter.get() == null) bookAdapter.set(LibraryBookAdapter(this))
        books.observe(owner) { bookAdapter.get()?.notifyDataSetChanged() }
    }
    open fun isInGroup(): Boolean = isBookUnitMode
    val bookUnitViewModel: BookUnitViewModel?
        get() = groupBooksViewModel
    val librarySharedViewModel: LibrarySharedViewModel
        get() = sharedViewModel
    open fun getBookUnit(book: Book): BookUnit? = toBookUnit(book)
    fun getSelectedBookList(): List<Book> = getSelectedManagedBooks()

    /** Deletes the downloaded files of the books (see [deleteBooks]). */
    fun deleteDownloadedFiles(books: List<Book>) = deleteBooks(books)
    fun reloadBooks() = reload()

    /** Unselects every book; outside selection mode there is no selection at all. */
    fun clearSelection() {
        selectedBooksMutable.value = if (selectionMode) emptySet() else null
    }

    // Under the names the book rows read them by.
    fun toBookUnit(book: Book): BookUnit? = getDisplayBookUnit(book)
    fun findBook(book: Book): Book = resolveBook(book)
    fun isSelectionMode(): Boolean = selectionMode

    /** The date the rows count rental time from; a row moves it on when a book's expiry changed. */
    private var basisDate: java.util.Date? = null

    fun updateBasisDate(date: java.util.Date) {
        basisDate = date
    }

    fun currentDate(): java.util.Date = basisDate ?: java.util.Date()

    /** Whether the rows may show a rental without a set end as started ("대여중"); lists that offer free rentals say so. */
    open fun isFreeRentAvailable(): Boolean = false

    /** Whether the rows show the rental time left; a list that hides it says so. */
    open fun isRemainTimeVisible(): Boolean = true

    /**
     * Unmanaged or invalidated Realm objects are fetched again by bookId. If that finds nothing,
     * the given object is returned.
     */
    fun resolveBook(book: Book): Book {
        return if (book.isManaged && book.isValid) {
            book
        } else {
            repository.getBook(book.bookId) ?: book
        }
    }

    /**
     * A unit is reused only if it and its books list are still valid. Otherwise it is looked up
     * again by id, and any other BookUnit subclass throws.
     */
    fun resolveBookUnit(bookUnit: BookUnit): BookUnit {
        if (bookUnit.isManaged() &&
            bookUnit.isValid() &&
            bookUnit.books.isValid
        ) {
            return bookUnit
        }

        return when (bookUnit) {
            is DisplayBookUnit ->
                Library.findDisplayBookUnit(repository.realm, bookUnit.id)
            is SearchBookUnit ->
                Library.findSearchBookUnit(repository.realm, bookUnit.id)
            else ->
                throw IllegalArgumentException()
        }
            ?: bookUnit
    }

    /**
     * In a group view, the selected books map one to one. Elsewhere, a grouped row expands to
     * every book of its unit. Anything still unmanaged is dropped, and the result is empty when
     * selection mode is off.
     */
    fun getSelectedManagedBooks(): List<Book> {
        return (
            if (hasGroupBooksViewModel) {
                selectedBooks.value?.map { resolveBook(it) }
            } else {
                selectedBooks.value?.let { selectedManagedBooks ->
                    ArrayList<Book>().apply {
                        selectedManagedBooks.forEach {
                            addAll(
                                getDisplayBookUnit(it)?.let {
                                    resolveBookUnit(it).books
                                } ?: listOf(resolveBook(it))
                            )
                        }
                    }
                }
            }
        )?.filter {
            it.isManaged
        } ?: emptyList()
    }

    fun deleteBooks(books: List<Book>) {
        // The progress stays up until the deletion completes or fails.
        showProgress("작품을 삭제하는 중입니다...")
        repository.deleteBooks(books)
            .doFinally { hideProgress() }
            .autoDispose(disposeSubject)
            // The library's lists and counts load again without the deleted books.
            .subscribe({ RxBus.post(BookModificationEvent(books)) }, {})
    }

    /** Adds the selected books to [shelf] (the shelf-add mode's button); editing ends once they are in. */
    fun addBooksToShelf(shelf: Shelf) {
        repository.addBooksToShelf(getSelectedBookList(), shelf)
            .autoDispose(disposeSubject)
            .subscribe({ exitEditMode() }, {})
    }

    override fun onCleared() {
        if (monitoringEnabled) {
            // Pending handler callbacks are dropped only when monitoring is enabled.
            handler.removeCallbacksAndMessages(null)
        }
        disposeSubject.onComplete()
    }
}
