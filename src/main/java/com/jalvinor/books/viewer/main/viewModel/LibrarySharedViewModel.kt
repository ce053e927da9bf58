package com.jalvinor.books.viewer.main.viewModel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.library.ui.LibraryTopSubBarState
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.main.BooksUpdatedEvent
import com.jalvinor.books.viewer.common.FiltersUpdatedEvent
import com.jalvinor.books.viewer.common.LibraryUpdatedEvent
import com.jalvinor.books.viewer.common.ShelvesUpdatedEvent
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import libraryfilter.CategoryShelf
import libraryfilter.FilterState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.library.AppComponentFactory
import app.library.LibraryRepository
import io.realm.RealmResults
import java.util.UUID

class LibrarySharedViewModel: ViewModel() {
    enum class ReadingStateFilter { READ, NOT_READ }
    enum class EditAction {
        SELECT_ALL, REMOVE, HIDE, ADD_TO_SHELF, REMOVE_FROM_SHELF,
        CHANGE_READING_STATE_TO_READ, CHANGE_READING_STATE_TO_UNREAD,
        DOWNLOAD, MOVE_TO_ANOTHER_SHELF
    }

    companion object {
        /** Id of the primary shelf, which holds every book of the library. */
        const val DEFAULT_SHELF_UUID = "default"

        @JvmField
        val INSTANCE_KEY: String = UUID.randomUUID().toString()

        @JvmStatic
        fun isDefaultShelfId(shelfId: Int) =
                shelfId == 0

        /**
         * Recurses depth-first, so each parent is added before its children and the list stays in
         * tree display order, with depth growing by one per level.
         */
        @JvmStatic
        fun addCategoryItems(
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
                    addCategoryItems(categories, child, depth + 1)
                }
            }
        }

        // Selects the adapter item matching the filter held by liveData, or falls back to the "all" filter
        @JvmStatic
        fun selectMatchingFilter(filterState: FilterState, liveData: MutableLiveData<CategoryShelf>) {
            // Title and divider rows carry no filter and are skipped before the !! dereference;
            // liveData must hold a value with a non-null filter or this throws.
            var newPosition = filterState.items
                    .indexOfFirst { !it.isHeader && !it.isFooter && it.filter!! == liveData.value!!.filter!! }
            if (newPosition >= 0) {
                filterState.setSelectedPosition(newPosition)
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
    val repositoryLazy = lazy { AppComponentFactory.create() }
    @JvmField
    val mainViewTypeLive = MutableLiveData(LibraryPreferences.lastShownLibraryTabIndex)
    val mainViewType = PropertyLiveData(LibrarySharedViewModelMainViewTypeClosure(LibraryPreferences))
    val groupBooksViewType = PropertyLiveData(LibraryPreferences::groupBooksViewType)
    val baseFilterItems = MutableLiveData<List<CategoryShelf>>(emptyList())
    val filterItems = baseFilterItems
    // 선반 선택한 항목의 인덱스. 0 일 때는 선택하지 않은 상태를 의미한다
    @JvmField
    val selectedShelfIndex = MutableLiveData<Int>()
    val bookCount = MutableLiveData<Int>()
    // 카테고리별 책장의 작품 수 (categoryId -> count)
    val categoryMap = MutableLiveData<Map<Int, Int>>(emptyMap())
    val actionRequest = MutableLiveData<EditAction>()
    // 읽음 상태 필터; null 이면 필터가 없다
    @JvmField
    val refreshTrigger = MutableLiveData<ReadingStateFilter?>()
    // 보이는 탭이 편집할 수 있는 탭인지 (상단 서브 바가 보인다); 선택(편집) 모드는 editAction
    @JvmField
    val editMode = MutableLiveData(false)
    // 선택(편집) 모드의 종류; null 이면 선택 모드가 아니다
    val editAction = MutableLiveData<EditActionBase?>(null)
    val selectionChanged = MutableLiveData<Int>()
    val filterDrawerOpen = MutableLiveData<Boolean>()
    val selectedCount = MutableLiveData<Int>()
    @JvmField
    val selectedShelfUpdate = actionRequest
    val selectionModeSource = MutableLiveData(false)
    val selectionMode = selectionModeSource
    val shelfSelectionEnabledSource = MutableLiveData(false)
    val shelfSelectionEnabled = shelfSelectionEnabledSource
    val editAvailable = MediatorLiveData<Boolean>().apply {
        value = true
        // Swiping between pages is allowed only while no drawer, edit or selection is on.
        val observer = Observer<Any?> {
            value = filterDrawerOpen.value != true && editAction.value == null && selectionMode.value != true
        }
        for (source in arrayOf<LiveData<*>>(filterDrawerOpen, editAction, actionRequest, selectionMode)) {
            addSource(source, observer)
        }
    }
    val canSelectAll = MutableLiveData(true)
    val canEdit = MutableLiveData(true)
    val isMoving = MutableLiveData(false)
    val titleVisible = MediatorLiveData<Boolean>().apply {
        value = false
        val observer = Observer<Any?> {
            value = filterDrawerOpen.value != true && (canSelectAll.value == true || canEdit.value == true)
        }
        for (source in arrayOf<LiveData<*>>(filterDrawerOpen, canSelectAll, canEdit, mainViewTypeLive)) {
            addSource(source, observer)
        }
    }
    val selectedFilterSource = MutableLiveData(CategoryShelf.ALL)
    val selectedFilter = selectedFilterSource
    val selectedShelfFilterSource = MediatorLiveData<CategoryShelf>().apply {
        value = CategoryShelf.ALL
        // Another shelf starts with no filter.
        addSource(selectedShelfIndex) { value = CategoryShelf.ALL }
    }
    val filterChanged = MutableLiveData(false)
    val selectedShelfFilter = selectedShelfFilterSource
    val filterAdapter = FilterState()
    val shelfAdapter = FilterState()
    val shelfTitle = MediatorLiveData<String>().apply {
        addSource(mainViewTypeLive) { value = currentShelfName() }
        addSource(selectedShelfIndex) { value = currentShelfName() }
    }
    @JvmField
    val loading = ObservableBoolean()

    // A changed filter is stored, so the library opens with it next time; a shelf's is marked in its filter list.
    val allFilterObserver = Observer<CategoryShelf> { filterChanged.value = true }
    val shelfFilterObserver = Observer<CategoryShelf> { filterChanged.value = true; selectMatchingFilter(shelfAdapter, selectedShelfFilterSource) }

    @JvmField
    val shelvesFirst = lazy(SharedViewModelSupplier(this, 0))
    val shelvesByName = lazy(SharedViewModelSupplier(this, 1))
    val shelvesByDate = lazy(SharedViewModelSupplier(this, 3))
    // 보관함 정렬 기준
    val sortOrderSource = MutableLiveData(LibraryPreferences.shelvesSortOrder)
    val sortOrder = sortOrderSource
    val shelfTitleState = MediatorLiveData<FilterTitle>().apply {
        value = FilterTitle.SHELF
        addSource(selectedShelfFilter) { value = value!!.copy(filterName = it.name) }
    }
    val allTitleState = MediatorLiveData<FilterTitle>().apply {
        value = FilterTitle.ALL
        addSource(selectedFilter) { value = value!!.copy(filterName = it.name) }
    }
    val readingTitleState = MediatorLiveData<FilterTitle>().apply {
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
    val shelves: RealmResults<Shelf>
        get() = if (sortOrder.value == LibraryShelvesViewModel.SortOrder.NAME)
            shelvesByName.value as RealmResults<Shelf>
        else
            shelvesByDate.value as RealmResults<Shelf>

    /**
     * Subscriptions are bound to scopeSubject, which onCleared completes, so they end with the
     * view model.
     */
    init {
        RxBus.observe(ShelvesUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe { refreshShelves() }
        RxBus.observe(LibraryUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe { refreshBookCount() }
        RxBus.observe(BooksUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe { refreshBookCount(); refreshFilterState() }
        RxBus.observe(FiltersUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe { loadFilters() }
        RxBus.observe(LibraryRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(scopeSubject)
                .subscribe { refreshing.value = true }
        // observeForever has no lifecycle owner, so these two observers stay attached until
        // onCleared removes them explicitly.
        selectedFilter.observeForever(allFilterObserver)
        selectedShelfFilter.observeForever(shelfFilterObserver)
    }

    // Positions after the shelves (or every non-default position when only downloaded books are shown) map to filter items
    fun getExtraFilterItem(position: Int): CategoryShelf {
        val onlyDownloaded = AppPreferences.isOnlyViewingDownloadedBooks
        val items: LiveData<List<CategoryShelf>> = filterItems
        return if (onlyDownloaded) {
            items.value!![position - 1]
        } else {
            items.value!![position - shelves.size - 1]
        }
    }

    val repository: LibraryRepository
        get() = repositoryLazy.value

    fun getShelf(position: Int): Shelf {
        val index = position - 1
        return shelves.getOrNull(index)
                ?: throw NullPointerException("shelves.size=${shelves.size} getting [$index]")
    }

    /** The user's shelves, in the pager's order. */
    fun getShelves(): List<Shelf> = shelves

    /** The filter item shown at pager [position]; the same as [getExtraFilterItem]. */
    fun getFilterItem(position: Int): CategoryShelf = getExtraFilterItem(position)

    fun isExtraItemPosition(position: Int): Boolean =
            if (AppPreferences.isOnlyViewingDownloadedBooks) !isDefaultShelfId(position) else position > shelves.size

    /**
     * Keeps only category rows (no service type) that still have books; rows with a count of zero
     * drop out of the extra filter items.
     */
    fun updateFilterItems() {
        val items = filterAdapter.items
                .filter { !it.isHeader && !it.isFooter && it.filter!!.categoryId != null }
                .mapNotNull {
                    val count = repository.countBooks(it.filter!!, true).toInt()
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
            adapter.setItems(emptyList())
        } else {
            val items = filterAdapter.items
                    .filter {
                        it != CategoryShelf.CATEGORY_FILTER && it != CategoryShelf.EMPTY &&
                                (it == CategoryShelf.PURCHASE_TYPE_FILTER || it.filter!!.categoryId == null)
                    }
                    .mapNotNull {
                        if (it == CategoryShelf.PURCHASE_TYPE_FILTER) {
                            it
                        } else if (it.filter!! == CategoryShelf.ALL.filter!!) {
                            // The default shelf counts over the whole repository; an extra item
                            // counts only the books in its own category.
                            val count = if (isDefaultShelfId(index)) {
                                repository.primaryShelfBooks.value.size
                            } else {
                                val extraItem = getExtraFilterItem(index)
                                repository.countBooks(extraItem.filter!!, false).toInt()
                            }
                            CategoryShelf.withCount(it, count)
                        } else {
                            val filter = it.filter
                            val count = if (isDefaultShelfId(index)) {
                                val query = repository.primaryShelfBooks.value.where()
                                LibraryRepository.applyFilter(query, filter!!)
                                query.count()
                            } else {
                                val categoryId = getExtraFilterItem(index).filter!!.categoryId
                                // Combines the extra item's category with this row's service type,
                                // so the count is for the intersection of the two.
                                val shelfFilter = Filter(categoryId, filter!!.serviceType)
                                repository.countBooks(shelfFilter, false)
                            }.toInt()
                            // Service type rows with no books are dropped, but ALL is kept even at
                            // zero so the list always has a fallback to select.
                            if (count > 0) CategoryShelf.withCount(it, count) else null
                        }
                    }
            adapter.setItems(items)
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
            val userIndex = auth.getUserIdx()
            val api = LibraryApi
            Single.zip(api.filterService.getServiceTypes(), api.categoryService.getCategories()) { serviceTypes, categories -> Pair(serviceTypes, categories) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(scopeSubject)
                    .subscribe(LibraryFilterUpdater(userIndex, this) { onComplete.invoke() }, { loading.set(false); onComplete.invoke() })
        } else {
            filterAdapter.setItems(listOf(CategoryShelf.ALL))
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
        if (repositoryLazy.isInitialized()) repositoryLazy.value.close()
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
        repository.renameShelf(shelf, newName)
                .doFinally(doFinally)
                .autoDispose(scopeSubject)
                .subscribe {
                    // The renamed shelf may have moved in the list: the selection follows it.
                    previousShelf?.let { selectedShelfIndex.value = shelves.indexOf(it) + 1 }
                }
    }

    /** Title of the shelf pager's bar: the shelf's name and count, and which kind of shelf it is. */
    data class FilterTitle(
        val name: String? = null,
        val bookCount: Int? = null,
        val isPrimary: Boolean = true,
        val isCategory: Boolean = false,
        val filterName: String? = null,
    ) {
        companion object {
            val SHELF = FilterTitle()
            val ALL = FilterTitle(isPrimary = false)
            val READING = FilterTitle(isPrimary = false)
        }
    }

    // 선택 모드의 편집 동작, 그 선택 정보와 상단 바 상태
    val isEditMode: LiveData<Boolean> = editAction.map { it != null }
    val editActionInfo = MutableLiveData(EditActionInfo(false, 0, false, false))
    val selectionState: MutableLiveData<EditActionInfo>
        get() = editActionInfo
    val editModeState = MediatorLiveData<LibraryTopSubBarState>().apply { value = LibraryTopSubBarState() }
    val isEditModeExitRequested = MutableLiveData(false)

    // 상단 바 상태: 구매 목록 탭, 작품 목록 탭(최근 본, 관심 작품), 내 서재 탭
    val purchasedSubBarState = MutableLiveData(LibraryTopSubBarState())
    val bookListSubBarState = MutableLiveData(LibraryTopSubBarState())
    // Its frame shows the name of the shelf's chosen filter.
    val librarySubBarState = MediatorLiveData<LibraryTopSubBarState>().apply {
        value = LibraryTopSubBarState()
        addSource(shelfTitleState) { value = value!!.copy(sortName = it.filterName) }
    }

    /** Books are being chosen to add to the selected shelf. */
    val isShelfAddMode: MutableLiveData<Boolean>
        get() = shelfSelectionEnabled
    val isSearchMode = MutableLiveData(false)
    val isTabEnabled: LiveData<Boolean> = editAction.map { it == null }
    val isBottomToolBarVisible: LiveData<Boolean> = editAction.map { it != null }

    /** Scroll state of the library's pager; the bar's buttons act only while it is idle. */
    var pageScrollState = 0

    /** Keyword of the search in the library; null when not searching. */
    val searchKeyword = MutableLiveData<String?>()
    val readingStateFilter = refreshTrigger
    val recentBookBarShowRequest = MutableLiveData(false)
    val refreshing = MutableLiveData(false)
    val isScrolledToTop = MutableLiveData(true)
    val isPullToRefreshDisabled = MutableLiveData(false)
    val isPullToRefreshEnabled: LiveData<Boolean> = isPullToRefreshDisabled.map { !it }
    val tabVisible = MutableLiveData(true)

    /**
     * How the book lists are laid out: 0 is the full-width list, any other value the grid (the
     * grid at first). Group lists keep their own choice.
     */
    val orderBy = MutableLiveData(1)
    val groupOrderBy = MutableLiveData(1)
    var keepTabHidden = false
    val currentTab: MutableLiveData<Int>
        get() = mainViewTypeLive

    /** The user's shelves in the current order, renewed when the shelves change. */
    val shelfList = MutableLiveData<List<Shelf>>(emptyList())

    fun isShelfTab(tab: Int) = tab == LibraryTab.SHELVES

    /** Leaves the search: no keyword any more. */
    fun clearSearchQuery() {
        searchKeyword.value = null
    }

    fun setShelfAddMode(enabled: Boolean) {
        shelfSelectionEnabled.value = enabled
    }

    fun refreshShelves() {
        shelfList.value = shelves.toList()
    }

    fun refreshBookCount() {
        bookCount.value = repository.primaryShelfBooks.value.size
    }

    fun refreshSelectedFilter() {
        selectMatchingFilter(filterAdapter, selectedFilterSource)
    }

    fun refreshFilterState() {
        updateFilterItems()
        updateShelfFilterItems()
    }

    fun changeSortOrder(newSortOrder: LibraryShelvesViewModel.SortOrder) {
        LibraryPreferences.shelvesSortOrder = newSortOrder
        sortOrderSource.value = newSortOrder
        refreshShelves()
    }

    private fun currentShelfName(): String {
        val index = selectedShelfIndex.value ?: 0
        return when {
            isDefaultShelfId(index) -> "기본 책장"
            isExtraItemPosition(index) -> getExtraFilterItem(index).name
            else -> getShelf(index).name
        }
    }

    object LibraryTab {
        const val RECENT = 0
        const val SHELVES = 1
    }

    // The same states under the names the layouts' bindings read.
    @JvmField
    val shelfSelectionEnabledView: MutableLiveData<Boolean> = shelfSelectionEnabled
    @JvmField
    val selectionEnabled: MutableLiveData<Boolean> = selectionMode
    @JvmField
    val filterDrawerOpenView: MutableLiveData<Boolean> = filterDrawerOpen

    /**
     * The filter drawer's list follows the tab: on the purchased tab (2) the filters of all books,
     * on the others those of the shown shelf.
     */
    @JvmField
    val titleSource: LiveData<android.widget.ListAdapter> =
        mainViewTypeLive.map { if (it == 2) filterAdapter else shelfAdapter }
    val filterType: LiveData<Int>
        get() = mainViewTypeLive
    val filters: FilterState
        get() = filterAdapter
    val categories: FilterState
        get() = shelfAdapter
    val selectedCategory: MutableLiveData<CategoryShelf>
        get() = selectedShelfFilterSource

    /** How the filter lists are laid out: [bottomInset] is the height of their last (spacer) row. */
    inner class ListStyle {
        var bottomInset: Int = 0
            set(value) {
                field = value
                filterAdapter.setFooterHeight(value)
                shelfAdapter.setFooterHeight(value)
            }
    }
    val listStyle = MutableLiveData(ListStyle())

    /** Whether the offline banner shows. */
    @JvmField
    val bannerVisible = MutableLiveData(false)

    /** Set when the offline banner was tapped: the library syncs when it is online again. */
    @JvmField
    var pendingSync = false
}
