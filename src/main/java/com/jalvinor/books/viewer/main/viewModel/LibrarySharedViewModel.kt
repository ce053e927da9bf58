package com.jalvinor.books.viewer.main.viewModel

import action.ShelfRenameAction
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import autodispose2.autoDispose
import callback.ShelfFilterUpdater
import com.google.android.gms.internal.measurement.I1_2
import com.pspdfkit.ui.F_2
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BooksUpdatedEvent
import com.jalvinor.books.viewer.common.DependencyProvider
import com.jalvinor.books.viewer.common.FiltersUpdatedEvent
import com.jalvinor.books.viewer.common.LibraryUpdatedEvent
import com.jalvinor.books.viewer.common.ShelvesUpdatedEvent
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import com.jalvinor.books.viewer.main.LibraryViewSettings
import com.jalvinor.books.viewer.reader.epub.parser.EventConsumer
import filter.CategoryShelf
import filter.FilterState
import handler.EventHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.J0_2
import listener.ShelfSelectionListener
import observer.FunctionObserver
import observer.MediatorValueUpdater
import repository.ShelfRepository
import title.FilterTitle

class LibrarySharedViewModel: ViewModel() {
    enum class ReadingStateFilter { READ, NOT_READ }
    enum class EditAction {
        SELECT_ALL, REMOVE, HIDE, ADD_TO_SHELF, REMOVE_FROM_SHELF,
        CHANGE_READING_STATE_TO_READ, CHANGE_READING_STATE_TO_UNREAD,
        DOWNLOAD, MOVE_TO_ANOTHER_SHELF
    }

    companion object {
        @JvmField
        val INSTANCE_KEY: String = androidx.compose.runtime.j.j("toString(...)")

        @JvmStatic
        fun isDefaultShelfId(shelfId: Int) =
                shelfId == 0

        /**
         * Recurses depth-first, so each parent is added before its children and the list stays in
         * tree display order, with depth growing by one per level.
         */
        @JvmStatic
        fun addCategoryFilters(
                categories: ArrayList<CategoryShelf>,
                category: LibraryApi.Categories.Category,
                depth: Int) {
            categories.add(CategoryShelf(
                    Filter(category.id),
                    category.name,
                    category.count,
                    depth))
            category.children?.let {
                for (child in it) {
                    addCategoryFilters(categories, child, depth + 1)
                }
            }
        }

        // Selects the adapter item matching the filter held by liveData, or falls back to the "all" filter
        @JvmStatic
        fun selectMatchingFilter(filterState: FilterState, liveData: MutableLiveData<CategoryShelf>) {
            // Title and divider rows carry no filter and are skipped before the !! dereference;
            // liveData must hold a value with a non-null filter or this throws.
            var newPosition = filterState.items
                    .indexOfFirst { !it.isTitle && !it.isDivider && it.filter!! == liveData.value!!.filter!! }
            if (newPosition >= 0) {
                filterState.position = newPosition
                filterState.notifyDataSetChanged()
            } else {
                // The guard avoids re-posting ALL when it is already selected, which would wake
                // observers again for no change.
                if (liveData.value != CategoryShelf.ALL) {
                    liveData.value = CategoryShelf.ALL
                }
            }
        }
    }

    var selectionModeShelf: Shelf? = null
    var needsRefresh: Boolean = false
    var scrollPosition: Int = 0
    val repositoryLazy = lazy(DependencyProvider(20))
    val mainViewTypeLive = MutableLiveData(LibraryPreferences.getLastShownLibraryTabIndex2())
    val mainViewType = PropertyLiveData(LibrarySharedViewModelMainViewTypeClosure(LibraryPreferences))
    val groupBooksViewType = PropertyLiveData(LibraryPreferences::groupBooksViewType)
    val baseFilterItems = MutableLiveData<List<CategoryShelf>>(emptyList())
    val filterItems = baseFilterItems
    // 선반 선택한 항목의 인덱스. 0 일 때는 선택하지 않은 상태를 의미한다
    val selectedShelfIndex = MutableLiveData<Int>()
    val bookCount = MutableLiveData<Int>()
    val categoryMap = MutableLiveData<Map<String, List<String>>>(emptyMap())
    val actionRequest = MutableLiveData<EditAction>()
    val refreshTrigger = MutableLiveData(false)
    val editMode = MutableLiveData(false)
    val selectionChanged = MutableLiveData<Int>()
    val filterDrawerOpen = MutableLiveData<Boolean>()
    val selectedCount = MutableLiveData<Int>()
    val selectedShelfUpdate = MutableLiveData<Shelf?>(null)
    val selectionModeSource = MutableLiveData(false)
    val selectionMode = selectionModeSource
    val shelfSelectionEnabledSource = MutableLiveData(false)
    val shelfSelectionEnabled = shelfSelectionEnabledSource
    val editAvailable = MediatorLiveData<Boolean>().apply {
        value = true
        val observer = MediatorUpdateObserver(this, this@LibrarySharedViewModel)
        for (source in arrayOf<LiveData<*>>(filterDrawerOpen, editMode, actionRequest, selectionMode)) {
            addSource(source, observer)
        }
    }
    val canSelectAll = MutableLiveData(true)
    val canEdit = MutableLiveData(true)
    val isMoving = MutableLiveData(false)
    val titleVisible = MediatorLiveData<Boolean>().apply {
        value = false
        val observer = MediatorUpdateObserver(this@LibrarySharedViewModel, this)
        for (source in arrayOf<LiveData<*>>(filterDrawerOpen, canSelectAll, canEdit, mainViewTypeLive)) {
            addSource(source, observer)
        }
    }
    val selectedFilterSource = MutableLiveData(CategoryShelf.ALL)
    val selectedFilter = selectedFilterSource
    val selectedShelfFilterSource = MediatorLiveData<CategoryShelf>().apply {
        value = CategoryShelf.ALL
        addSource(selectedShelfIndex, FunctionObserver(MediatorValueUpdater(this, 4), 13))
    }
    val filterChanged = MutableLiveData(false)
    val selectedShelfFilter = selectedShelfFilterSource
    val filterAdapter = FilterState()
    val shelfAdapter = FilterState()
    val shelfTitle = MediatorLiveData<String>().apply {
        addSource(mainViewTypeLive, FunctionObserver(ShelfFilterUpdater(14, this, this@LibrarySharedViewModel), 13))
        addSource(selectedShelfIndex, FunctionObserver(ShelfSelectionListener(this@LibrarySharedViewModel, 17), 13))
    }
    val loading = ObservableBoolean()

    val allFilterObserver = FilterSelectionObserver(this, 1)
    val shelfFilterObserver = FilterSelectionObserver(this, 0)

    val shelvesFirst = lazy(SharedViewModelSupplier(this, 0))
    val shelvesByName = lazy(SharedViewModelSupplier(this, 1))
    val shelvesByDate = lazy(SharedViewModelSupplier(this, 3))
    // 보관함 정렬 기준
    val sortOrderSource = MutableLiveData(LibraryPreferences.shelfSortOrder)
    val sortOrder = sortOrderSource
    val shelfTitleState = MediatorLiveData<Any>().apply {
        value = FilterTitle.SHELF
        addSource(selectedShelfFilter, FunctionObserver(MediatorValueUpdater(this, 2), 13))
    }
    val allTitleState = MediatorLiveData<Any>().apply {
        value = FilterTitle.ALL
        addSource(selectedFilter, FunctionObserver(MediatorValueUpdater(this, 3), 13))
    }
    val readingTitleState = MediatorLiveData<Any>().apply {
        value = FilterTitle.READING
    }
    val scopeSubject: CompletableSubject = CompletableSubject.create()

    /**
     * Null for no selection, for the default shelf at 0 and for extra item positions, so callers
     * get a Shelf only for a real shelf row.
     */
    val selectedShelf: Shelf?
        get() {
            return selectedShelfIndex.value
                ?.let { if (it >= 0 && !isDefaultShelfId(it) && !isExtraItemPosition(it)) getShelf(it) else null }
        }

    /**
     * Any sort order other than NAME falls back to the date-ordered list, so both shelf getters
     * and getShelf follow the current sortOrder.
     */
    val shelves: J0_2<Shelf>
        get() = if (sortOrder.value == LibraryShelvesViewModel.SortOrder.NAME)
            shelvesByName.value as J0_2<Shelf>
        else
            shelvesByDate.value as J0_2<Shelf>

    /**
     * Subscriptions are bound to scopeSubject, which onCleared completes, so they end with the
     * view model; only the shelf event stream is not moved to the main thread here.
     */
    init {
        RxBus.observe(ShelvesUpdatedEvent::class.java)
                .filter(LibraryEventFilter.INSTANCE)
                .autoDispose(scopeSubject)
                .subscribe(ShelfEventConsumer(this))
        RxBus.observe(LibraryUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe(LibraryEventConsumer(this, 0))
        RxBus.observe(BooksUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe(EventConsumer(this, 29))
        RxBus.observe(FiltersUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe(EventHandler(this, 28))
        RxBus.observe(LibraryRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe(MainEventConsumer(this, 0))
        // observeForever has no lifecycle owner, so these two observers stay attached until
        // onCleared removes them explicitly.
        selectedFilter.observeForever(allFilterObserver)
        selectedShelfFilter.observeForever(shelfFilterObserver)
    }

    // Positions after the shelves (or every non-default position when only downloaded books are shown) map to filter items
    fun getExtraFilterItem(position: Int): CategoryShelf {
        val onlyDownloaded = LibraryViewSettings.isOnlyViewingDownloadedBooks
        val items: LiveData<List<CategoryShelf>> = filterItems
        return if (onlyDownloaded) {
            items.value!![position - 1]
        } else {
            items.value!![position - shelves.size - 1]
        }
    }

    fun getRepository(): ShelfRepository = repositoryLazy.value as ShelfRepository

    fun getShelf(position: Int): Shelf {
        val index = position - 1
        return shelves.getOrNull(index)
                ?: throw NullPointerException("shelves.size=${shelves.size} getting [$index]")
    }

    fun isExtraItemPosition(position: Int): Boolean =
            if (LibraryViewSettings.isOnlyViewingDownloadedBooks) !isDefaultShelfId(position) else position > shelves.size

    /**
     * Keeps only category rows (no service type) that still have books; rows with a count of zero
     * drop out of the extra filter items.
     */
    fun updateFilterItems() {
        val items = filterAdapter.items
                .filter { !it.isTitle && !it.isDivider && it.filter!!.serviceType == null }
                .mapNotNull {
                    val count = getRepository().countBooks(it.filter!!, true).toInt()
                    if (count > 0) CategoryShelf.withCount(it, count) else null
                }
        baseFilterItems.value = items
    }

    /**
     * Without a selected index nothing is updated. A regular shelf gets no filter list; only the
     * default shelf and extra items get service type filters.
     */
    fun updateShelfFilterItems() {
        val index = selectedShelfIndex.value ?: return
        val adapter = shelfAdapter
        if (!isDefaultShelfId(index) && !isExtraItemPosition(index)) {
            adapter.updateItems(emptyList())
        } else {
            val items = filterAdapter.items
                    .filter {
                        it != CategoryShelf.CATEGORIES_TITLE && it != CategoryShelf.DIVIDER &&
                                (it == CategoryShelf.SERVICE_TYPES_TITLE || it.filter!!.categoryId == null)
                    }
                    .mapNotNull {
                        if (it == CategoryShelf.SERVICE_TYPES_TITLE) {
                            it
                        } else if (it.filter!! == CategoryShelf.ALL.filter!!) {
                            // The default shelf counts over the whole repository; an extra item
                            // counts only the books in its own category.
                            val count = if (isDefaultShelfId(index)) {
                                getRepository().books.size
                            } else {
                                val extraItem = getExtraFilterItem(index)
                                getRepository().countBooks(extraItem.filter!!, false).toInt()
                            }
                            CategoryShelf.withCount(it, count)
                        } else {
                            val filter = it.filter
                            val count = if (isDefaultShelfId(index)) {
                                val repository = getRepository()
                                val query = repository.books.where()
                                ShelfRepository.applyFilter(query, filter!!)
                                query.count()
                            } else {
                                val categoryId = getExtraFilterItem(index).filter!!.categoryId
                                // Combines the extra item's category with this row's service type,
                                // so the count is for the intersection of the two.
                                val shelfFilter = Filter(categoryId, filter!!.serviceType)
                                getRepository().countBooks(shelfFilter, false)
                            }.toInt()
                            // Service type rows with no books are dropped, but ALL is kept even at
                            // zero so the list always has a fallback to select.
                            if (count > 0) CategoryShelf.withCount(it, count) else null
                        }
                    }
            adapter.updateItems(items)
            // Reselects the previously chosen filter in the rebuilt list, falling back to ALL if
            // it disappeared.
            selectMatchingFilter(adapter, selectedShelfFilterSource)
        }
    }

    fun loadFilters() {
        val loading = loading
        loading.set(true)
        val onComplete = SharedViewModelSupplier(this, 2)
        val auth = AuthManager
        if (auth.isLoggedIn()) {
            val userIndex = auth.getUserIndex()
            val api = LibraryApi
            Single.zip(api.filterService.getServiceTypes(), api.categoryService.getCategories(), F_2(20))
                    .observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(scopeSubject)
                    .subscribe(FilterLoadConsumer(userIndex, this, onComplete), I1_2(13, this, onComplete))
        } else {
            filterAdapter.updateItems(listOf(CategoryShelf.ALL))
            LibraryPreferences.savedFilter = null
            LibraryPreferences.savedFilterPosition = 0
            // Shelf filters are rebuilt before the extra filter items, so extra positions are
            // resolved against the previous filterItems.
            updateShelfFilterItems()
            updateFilterItems()
            loading.set(false)
            onComplete.invoke()
        }
    }

    fun setSelectionMode(enabled: Boolean) {
        selectionModeSource.value = enabled
        // Enabling selection mode needs a selected index that points at a real shelf; index 0 or
        // an extra position makes getShelf throw or return the wrong shelf.
        selectionModeShelf = if (enabled) getShelf(selectedShelfIndex.value!!) else null
    }

    override fun onCleared() {
        // Completing the scope first stops bus events and pending API results before the
        // forever-observers are detached.
        scopeSubject.onComplete()
        selectedFilter.removeObserver(allFilterObserver)
        selectedShelfFilter.removeObserver(shelfFilterObserver)
    }

    /**
     * A shelf that is no longer valid is ignored and doFinally is never called, so callers must
     * not rely on it for cleanup in that case.
     */
    fun renameShelf(shelf: Shelf, newName: String, doFinally: () -> Unit) {
        if (!shelf.isValid) {
            return
        }
        // The selection is captured before the rename, because the shelf list order can change
        // when it is sorted by name.
        val previousShelf = selectedShelf
        getRepository().renameShelf(shelf, newName)
                .doFinally(doFinally)
                .autoDispose(scopeSubject)
                .subscribe(ShelfRenameAction(10, previousShelf, this))
    }
}
