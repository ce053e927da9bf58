package com.jalvinor.books.viewer.main.viewModel

import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import autodispose2.AutoDispose
import app.library.LibraryRepository
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.LoginStateChangedEvent as ViewerEvent
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.main.viewModel.LibraryChangeObserver as RecentBookObserver
import com.jalvinor.books.viewer.common.util.applyLibraryItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.RealmList
import java.util.Date
import library.LibraryComponent
import app.library.AppComponentFactory
import app.library.RecentBookObserverHolder
import scheduling.UiSchedulers

abstract class LibraryApiBooksViewModel(
    sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?,
) : LibraryBooksViewModel(sharedViewModel, groupBooksViewModel) {
    val pageCount = ObservableInt()
    val pendingResult = MutableLiveData<LibraryApi.ItemCount?>()
    val result = pendingResult
    var expiryDate: Date? = null

    var observer: RecentBookObserver? = null
    var disposeSignal: CompletableSubject = CompletableSubject.create()
    val statusLiveData = MutableLiveData<RecentBookObserver.Status?>()
    val libraryLiveData = lazy {
        statusLiveData.map { status ->
            when (status) {
                null -> null
                is RecentBookObserver.Status.OnDeleted -> {
                    // A deletion exposes both the expired and the deleted book ids.
                    val exposedBookIds =
                        status.expiredBookIdsExposed + status.deletedBookIdsExposed
                    (LibraryRepository.EventType.DELETED to exposedBookIds)
                }

                is RecentBookObserver.Status.OnEventExposed -> {
                    when (status.event) {
                        LibraryEvent.BOOK_UPDATED -> LibraryRepository.EventType.UPDATED to status.bookIdsExposed
                        LibraryEvent.BOOK_DOWNLOAD_COMPLETED -> LibraryRepository.EventType.DOWNLOAD_COMPLETED to status.bookIdsExposed
                        LibraryEvent.BOOK_DELETED -> LibraryRepository.EventType.DELETED to status.bookIdsExposed
                        LibraryEvent.BOOK_ADDED_TO_SHELF -> LibraryRepository.EventType.ADDED_TO_SHELF to status.bookIdsExposed
                        LibraryEvent.BOOK_DELETED_FROM_SHELF -> LibraryRepository.EventType.DELETED_FROM_SHELF to status.bookIdsExposed
                    }
                }
            }
        }
    }

    val sourceObserver = Observer<RecentBookObserver.Status> { statusLiveData.value = it }

    open fun getSortOrderLabel(): String? = null

    open val sortOrder: LibraryApi.SortOrder
        get() = getSortOrderValue()

    open fun getPageIndexLiveData(): LiveData<Int> = pageLive

    open fun setPageIndex(index: Int) = setPage(index)

    override fun getLibraryLiveData() = libraryLiveData.value
    final override var lastUpdated: Date
        get() = (if (isSelectionEnabled) expiryDate else null) ?: serverDate
        set(value) {
            expiryDate = value
        }
    override val isSortable get() = isSelectionEnabled
    override val selectable = false
    override val downloadedOnly = false

    /**
     * Monitoring runs only while selection is disabled.
     */
    private val enableMonitoring get() = !isSelectionEnabled
    final override val monitoringEnabled get() = enableMonitoring

    init {
        RxBus.observe(0, 6, ViewerEvent::class.java)
            .observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSubject))
            .subscribe { reload() }
        // A RecentBookObserver is created only when a group book unit exists.
        groupBooksViewModel?.bookUnit?.also {
            observer = RecentBookObserver(unitBooksQuery(it)).apply {
                // observeForever is not tied to a lifecycle, so onCleared must remove this
                // observer.
                bookIdExposed.observeForever(sourceObserver)
                // Attach the observer to the library on the event scheduler
                val library = LibraryComponent.library
                val eventScheduler = LibraryComponent.eventScheduler
                scheduler = eventScheduler
                eventScheduler.scheduleDirect { attach(library) }
            }
        }
    }

    final override fun isBookVisible(book: Book) =
        when {
            // Throws if isShelfMode has no value yet. In shelf mode currentShelf must be set.
            sharedViewModel.selectionMode.value!! -> {
                // In shelf mode, books already in the shelf are hidden
                val shelf = sharedViewModel.selectionModeShelf!!
                // An invalid shelf hides every book.
                shelf.isValid && !shelf.containsBook(book)
            }

            else -> {
                super.isBookVisible(book)
            }
        }

    override fun reload() {
        if (isSelectionEnabled) {
            postBooks(null)
        }
        pendingResult.value = null
        // Only while refreshing, completing the signal ends requests bound to it by
        // autoDisposable. A new signal is created so later requests can bind again.
        if (refreshingObservable.get()) {
            disposeSignal.onComplete()
            disposeSignal = CompletableSubject.create()
        }
        load()
    }

    fun mapBooksToIds(books: Collection<Book>, fetchId: Boolean): Single<List<String>> {
        val observables = books.map { book ->
            findUnit(book)
                ?.let {
                    val unitId = it.id
                    val orderLabel = getSortOrderLabel()
                    val sortOrder = this.sortOrder
                    // Only EXPIRE_DATE passes the order type and direction; other orders send the
                    // label only.
                    when (sortOrder) {
                        LibraryApi.SortOrder.EXPIRE_DATE -> LibraryApi.itemService.getAllBookIdsInUnit(
                            unitId,
                            orderLabel,
                            sortOrder.orderType,
                            sortOrder.orderBy
                        )

                        else -> LibraryApi.itemService.getAllBookIdsInUnit(
                            unitId,
                            orderLabel
                        )
                    }
                        .flatMapObservable { result -> Observable.fromIterable(result.bookIdsOf()) }
                        .onErrorResumeWith(Observable.empty())
                } ?: if (!fetchId || !book.isExpired(lastUpdated)) {
                Observable.just(book.bookId)
            } else {
                Observable.empty<String>()
            }
        }

        return Observable.concat(observables).toList()
    }

    fun Single<LibraryApi.ItemCount>.onDefaultSchedulers() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ pendingResult.value = it }, { })
    }

    fun Single<Pair<List<LibraryApi.MainItems.Item>, List<BookApi.Metadata>>>.setMetadata(
        bookUnitClass: Class<*>,
        function: () -> Unit,
    ) {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(
                { (items, metadataList) ->
                    postBooks(items.buildBooks(metadataList, bookUnitClass, lastUpdated))
                    // The callback runs after both success and error, so callers can always finish
                    // their own state.
                    function()
                },
                { function() })
    }

    fun <T : Any> Single<T>.process() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ reload() }, { })
    }

    fun Single<List<Book>>.subscribeBooks() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ postBooks(it) }, { postBooks(null) })
    }

    /**
     * Hides [books] from the purchase list on the server. With [deleteOnHide] their stored copies
     * leave the local library too. [onHidden] runs after success, [onError] after a failure.
     */
    fun hide(books: Collection<Book>, deleteOnHide: Boolean, onHidden: () -> Unit, onError: () -> Unit) {
        HideBooksConsumer(this, deleteOnHide, onHidden, onError).accept(books.map { it.bookId })
    }

    /** Removes the stored books of [bookIds] from the local library; may run on any thread. */
    fun deleteLocalBooks(bookIds: List<String>) {
        AppComponentFactory.create().use { library ->
            library.deleteBooks(bookIds.mapNotNull { library.getBook(it) }).blockingAwait()
        }
    }

    override fun onCleared() {
        observer?.bookIdExposed?.removeObserver(sourceObserver)
        observer?.close()
        disposeSignal.onComplete()
        disposeSubject.onComplete()
        super.onCleared()
    }

    // The lists fetched page by page from the server: the state each list keeps, and the steps of
    // a load that the lists share (items, then their metadata, then the books).

    /** Whether the list is the books of one group (opened from a group row). */
    val isGrouped: Boolean
        get() = groupBooksViewModel != null

    open val isReadOnly: Boolean = false
    open val isSearchable: Boolean = false

    /** Whether the list comes from the server; lists that can also read the local library say. */
    open fun isSearchEnabled(): Boolean = true
    override val isSelectionEnabled: Boolean
        get() = isSearchEnabled()

    override fun isInGroup(): Boolean = isGrouped
    open val isGroupingEnabled: Boolean
        get() = !isGrouped

    /** When set, books are never shown by their group. */
    var suppressUnitGrouping = false

    open fun shouldIncludeDownloaded(): Boolean = false
    open fun isUnitSelectable(): Boolean = true

    /** The group a book stands for in the list, or null when it stands for itself. */
    override fun getBookUnit(book: Book): BookUnit? = getGroupedUnit(book)
    open fun getGroupedUnit(book: Book): BookUnit? =
        if (!suppressUnitGrouping && !isGrouped && book.isGroupedOnDisplay) book.displayUnit as BookUnit? else null
    fun findUnit(book: Book): BookUnit? = getBookUnit(book)

    /** Order asked of the server; lists without an order of their own use purchase date. */
    open fun getSortOrderValue(): LibraryApi.SortOrder = LibraryApi.SortOrder.PURCHASE_DATE
    open val serviceType: String? = null

    /** Current page (0-based), and the page count shown by the pagination bar. */
    open val pageLive: LiveData<Int> = MutableLiveData(0)
    val defaultPagingState = ValueLiveData(1)
    open val pageStateLive: LiveData<Int>
        get() = pagingState
    open val pagingState: LiveData<Int>
        get() = defaultPagingState
    @JvmField
    val pageIndex = ObservableInt()
    @JvmField
    val totalPageNumber = pageCount

    /** Asks for page [page]; a list that pages keeps it in its own state. */
    open fun setPage(page: Int) {
        (pageLive as? MutableLiveData<Int>)?.value = page
    }

    fun getLivePage(): LiveData<Int> = pageLive

    /** Number of books (or groups) the list has on the server, and whether it is on the server. */
    val itemCountLive = MutableLiveData<Int>()
    open val countView: LiveData<Int>
        get() = itemCountLive
    val totalCount = ObservableInt()
    @JvmField
    val remoteMode = androidx.databinding.ObservableBoolean()
    @JvmField
    val downloaded = androidx.databinding.ObservableBoolean()


    /** Server date of the last response; expiry of the fetched books is judged against it. */
    var serverDate: Date = Date()

    /** Message of the last failed request. */
    val errorMessage = MutableLiveData<String>()
    @JvmField
    val errorCodeLiveData: LiveData<String> = errorMessage

    /** Ends the requests of the list; renewed on a refresh. */
    val disposeScope: CompletableSubject
        get() = disposeSignal
    val scope: CompletableSubject = CompletableSubject.create()

    /** The list's group units (rows), when it lists groups. */
    var units: List<BookUnit> = emptyList()

    /** Reloads when [source] changes. */
    fun addSource(source: LiveData<*>) = setSource(source)

    /** Starts a load: the tool bar first, then what the list fetches. */
    open fun load() {
        updateToolbarState()
        updateEmptyState()
    }

    /** Loads again from the first step. */
    fun loadItems() = reload()

    fun finishLoading() {
        loading.set(false)
        resetRefreshing()
    }


    fun clearItems() {
        postBooks(emptyList())
        totalCount.set(0)
        pageCount.set(0)
    }

    fun notifyListUpdated() {
        bookAdapter.get()?.notifyDataSetChanged()
    }

    /** Book as the list shows it, for a list that maps fetched books; the same book by default. */
    fun unconnectBook(book: Book): Book = book

    /**
     * Fetches a page of purchase items and then their metadata, and shows the books built from
     * both, each in a unit of [unitClass]; [mapper] is how a list shows a fetched book (the book itself).
     */
    fun fetchItems(items: Single<LibraryApi.MainItems>, unitClass: Class<*>, mapper: ((Book) -> Book)?) {
        loading.set(true)
        items.observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(MainItemsConsumer(this, unitClass, null), SettingsErrorConsumer(this, null))
    }

    /** The same for the items of one group. */
    fun fetchUnitItems(items: Single<LibraryApi.UnitItems>) {
        loading.set(true)
        items.observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(UnitItemsConsumer(this), UnitItemsErrorConsumer(this))
    }

    /** Like [fetchItems]; [onDone] runs after the books are shown. */
    fun loadItems(items: Single<LibraryApi.MainItems>, unitClass: Class<*>, onDone: () -> Any?) {
        loading.set(true)
        items.observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(MainItemsConsumer(this, unitClass) { onDone() }, SettingsErrorConsumer(this, null))
    }

    /** The group's stored books in [order], for a group read from the local library. */
    fun loadUnits(order: com.jalvinor.books.viewer.common.library.book.BookSortingComparator.Order) = sortBooks(order)

    /** Takes the list's total from the server's count (books, or groups for a group list). */
    fun setItemCount(count: Single<LibraryApi.ItemCount>) {
        count.observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(CountAndUpdateConsumer(this), { })
    }

    fun setUnitItemCount(count: Single<LibraryApi.ItemCount>) {
        count.observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(UnitCountConsumer(this), { })
    }

    fun loadTotalCount(count: Single<LibraryApi.ItemCount>) = setItemCount(count)

    // What the shelf lists may do; a list that allows another says so.
    open fun isSortingEnabled(): Boolean = isSortable
    open fun isSelectEnabled(): Boolean = selectable
    open fun isMoveEnabled(): Boolean = false
    open fun isMoveDisabled(): Boolean = !isMoveEnabled()

    /** Sets the list's total to [count]. */
    open fun setItemCount(count: Int) {
        updateTotalCount(this, count)
    }

    /** Follows [count] as the list's total. */
    fun observeCount(count: LiveData<Int>) {
        booksLiveData.addSource(count) { updateTotalCount(this, it ?: 0) }
    }

    /** Whether the list has shown books once since it was made or reloaded. */
    open val isLoaded: Boolean
        get() = books.value != null

    /** The list's books, and how they are laid out (0 the full-width list, else the grid). */
    val itemsLiveData: LiveData<List<Book>?>
        get() = books
    val itemCount: LiveData<Int>
        get() = orderBy

    /** Whether the list shows the recent-book bar: the lists outside a group screen do. */
    open val isRecentBookBarAvailable: Boolean
        get() = !isGrouped

    /** Id of the book read last, which the recent-book bar shows. */
    fun recentBooks(): LiveData<String?> = RecentBookObserverHolder.async()

    /** Changes of the list's books in the library (the group's books, for a group list). */
    val newEvent: LiveData<*>
        get() = libraryLiveData.value

    /** Loads the list again after a failed request (the network error view's retry). */
    fun reloadEvent() = reload()

    /** The group a selected row stands for (its count is the number of books), or null. */
    fun getBundleBook(book: Book): BookUnit? = findUnit(book)

    /** Ids of the books to download for the selection: [mapBooksToIds]. */
    fun prepareBorrow(books: Collection<Book>, fetchId: Boolean): Single<List<String>> = mapBooksToIds(books, fetchId)

    companion object {
        @JvmStatic
        fun updatePageCount(
            model: LibraryApiBooksViewModel,
            totalItemCount: Int,
        ) {
            if (model.isSelectionEnabled) {
                // Round up to whole pages of 48 items
                model.pageCount.set(
                    (totalItemCount / 48)
                            + (if (totalItemCount % 48 > 0) 1 else 0)
                )
                // A page index at or past the new count is reset to 0. With 0 items, or no page
                // index yet, the index is left alone.
                if (model.pageCount.get().takeIf { it > 0 }
                        ?.let { count -> model.getPageIndexLiveData().value?.let { it >= count } } == true
                ) {
                    model.setPageIndex(0)
                }
            } else {
                model.pageCount.set(0)
            }
        }

        /** Sets the total of [model] to [count] and its page count from it (48 a page). */
        @JvmStatic
        fun updateTotalCount(model: LibraryApiBooksViewModel, count: Int) {
            model.totalCount.set(count)
            model.itemCountLive.value = count
            updatePageCount(model, count)
        }

        /** The same as [createBooks], for callers holding untyped lists. */
        @JvmStatic
        fun buildBookUnits(items: List<Any>, metadata: List<Any>, unitClass: Class<*>, expiryBasis: Date): List<Book> =
            createBooks(items.filterIsInstance<LibraryApi.MainItems.Item>(), metadata.filterIsInstance<BookApi.Metadata>(), unitClass, expiryBasis)

        /** Books built from purchase [items] and their [metadata], each in a unit of [unitClass]. */
        @JvmStatic
        fun createBooks(items: List<LibraryApi.MainItems.Item>, metadata: List<BookApi.Metadata>, unitClass: Class<*>, expiryBasis: Date): List<Book> =
            items.buildBooks(metadata, unitClass, expiryBasis)

        @JvmStatic
        fun List<LibraryApi.MainItems.Item>.buildBooks(
            metadataList: List<BookApi.Metadata>,
            bookUnitClass: Class<*>,
            expiryBasis: Date,
        ) = metadataList.filter { !it.isDeleted }.map metadataMap@{ metadata ->
            val item =
                firstOrNull { it.bookId == metadata.bookId } ?: return@metadataMap null
            Book().apply book@{
                applyLibraryItem(metadata, item, expiryBasis)

                (bookUnitClass.getDeclaredConstructor().newInstance() as BookUnit)
                    .apply {
                        id = item.unitId
                        title = item.unitTitle
                        type = item.unitType
                        count = item.unitCount
                        // Each built unit holds only this one book.
                        books = RealmList(this@book)
                    }
                    .let {
                        if (it is DisplayBookUnit) {
                            displayUnit = it
                        } else {
                            searchUnit = it as SearchBookUnit
                        }
                    }
            }
        }.filterNotNull()
    }
}
