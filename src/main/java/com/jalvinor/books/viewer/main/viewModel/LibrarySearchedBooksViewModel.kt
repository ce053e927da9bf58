/*
 * Shows search results in two modes. Inside a group, it either pages the group's unit items from
 * the search service in a stored server sort order, or lists stored books in a stored book order.
 * Outside a group, it searches by the shared keyword. That search runs on the server when network,
 * login and the viewing preference allow it, and in the local repository otherwise. isSortable
 * doubles as this server-or-local switch and is recomputed on every ungrouped load. Sources
 * registered in init feed the base class. Bus events either reload the items or refresh the list
 * when its own list was replaced.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EnabledFlag
import com.jalvinor.books.viewer.common.ListPair
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.LibraryPreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

@UiThread
class LibrarySearchedBooksViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {

    /**
     * The list is read-only only inside a group whose own view model is read-only, so an ungrouped
     * search is never read-only.
     */
    override val isReadOnly = groupBooksViewModel != null && groupBooksViewModel.isReadOnly

    /** The books found for the shared search keyword. */
    override val isKeywordSearch: Boolean = true
    /**
     * Starts as the group's editability when grouped and as false otherwise; each ungrouped load
     * overwrites it, which is why it is a var.
     */
    override var isSortable = if (isGrouped) groupBooksViewModel!!.isEditable else false
    override val isSearchable = true

    override val shelfType get() = if (isSortable) EditAction.PURCHASED else defaultShelfType
    /**
     * An ungrouped search uses a fixed ValueLiveData of 1 instead of the base class's page state.
     */
    override val pageStateLive = if (isGrouped) super.pageStateLive else ValueLiveData(1)

    private val pageNumberLive = MutableLiveData<Int>()
    override val pageLive: LiveData<Int> = pageNumberLive

    private val sortOrderLive = MutableLiveData<LibraryApi.SortOrder>()
    val currentSortOrder: LibraryApi.SortOrder
        get() = sortOrderLive.value!!
    override val sortOrder: LibraryApi.SortOrder get() = if (isGrouped) currentSortOrder else LibraryApi.SortOrder.PURCHASE_DATE

    private val bookSortOrderLive = MutableLiveData<BookSortingComparator.Order>()

    /**
     * Set on each ungrouped load and returned by shouldIncludeDownloaded.
     */
    private var includeDownloaded = false

    /** The server's order of a grouped list, and the stored books' order of a local one. */
    val sortOrderLiveData: MutableLiveData<LibraryApi.SortOrder>
        get() = sortOrderLive
    val bookSortOrderLiveData: MutableLiveData<BookSortingComparator.Order>
        get() = bookSortOrderLive

    /** Whether the results come from the server, ordered by its sort orders. */
    val usesSortOrder: Boolean
        get() = isSortable

    init {
        if (isGrouped) {
            if (isSortable) {
                addSource(sortOrderLive)
                // The stored order for this unit is read, written straight back through
                // setPurchasedBooksSortOrder, and then published before the first load.
                val sortOrder = LibraryPreferences.getPurchasedBooksSortOrder2(
                    groupBooksViewModel!!.unitName, true
                )
                LibraryPreferences.setPurchasedBooksSortOrder(
                    sortOrder,
                    isGrouped,
                    groupBooksViewModel.unitName
                )
                sortOrderLive.value = sortOrder
            } else {
                // Local grouped lists handle the stored book order the same way, through the
                // downloaded-books preferences.
                addSource(bookSortOrderLive)
                val sortOrder = LibraryPreferences.getDownloadedBooksSortOrder2(
                    groupBooksViewModel!!.unitName, true
                )
                LibraryPreferences.setDownloadedBooksSortOrder(
                    sortOrder,
                    isGrouped,
                    groupBooksViewModel.unitName
                )
                bookSortOrderLive.value = sortOrder
            }
        } else {
            // Ungrouped search reloads when the keyword in searchKeyword changes.
            addSource(sharedViewModel.searchKeyword)
        }
        addSource(pageLive)

        // Any enabled EnabledFlag on the bus reloads the items. Both subscriptions end with scope,
        // which onCleared completes.
        RxBus.observe(EnabledFlag::class.java)
            .filter { it.enabled }
            .to(AutoDispose.autoDisposable(scope))
            .subscribe { loadItems() }

        RxBus.observe(ListPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scope))
            .subscribe {
                val (oldList, _) = it
                // This is an identity check: only a ListPair whose old list is this model's own
                // units list triggers a refresh.
                if (oldList === units) {
                    notifyListUpdated()
                }
            }
    }


    override fun isInGroup() = isGrouped

    @UiThread
    override fun load() {
        if (isGrouped) {
            super.load()
            if (isSortable) {
                // When logged out in a server-sorted group, the group's unitTitle is set to true
                // and nothing is fetched or counted.
                if (!AuthManager.isLoggedIn()) {
                    groupBooksViewModel!!.unitTitle.value = true
                    return
                }

                val orderType = currentSortOrder
                val data = LibraryApi.searchService.getUnitItems(
                    groupBooksViewModel!!.bookUnit.unitId,
                    (pageLive.value ?: 0) * 48,
                    48,
                    orderType.orderType,
                    orderType.orderBy
                )
                fetchUnitItems(data)
            } else {
                loadUnits(bookSortOrderLive.value!!)
            }
        } else {
            // This reads isSortable from the previous load before it is recomputed, then clears
            // the flag if the search falls back to local. For example, a previous server search
            // with shelf selection on, followed by going offline, gives false.
            includeDownloaded = isSortable && viewModel.shelfSelectionEnabledView.value!!
            isSortable = NetworkUtils.isNetworkAvailable() &&
                    AuthManager.isLoggedIn() && !AppPreferences.isOnlyViewingDownloadedBooks2()

            includeDownloaded = includeDownloaded && isSortable

            super.load()

            // Without a keyword nothing is fetched, and the loading flag and page index stay as
            // the base load left them.
            val keyword = viewModel.searchKeyword.value as String?
            if (keyword == null) {
                return
            }

            if (isSortable) {
                val data = LibraryApi.searchService.getItems(
                    keyword,
                    (pageLive.value ?: 0) * 48,
                    48
                )
                fetchItems(data, SearchBookUnit::class.java) { unconnectBook(it) }
            } else {
                setBooks(repository.searchBooks(keyword, viewModel.shelfSelectionEnabledView.value!!))
            }
        }

        // Only a server search shows loading and asks for a total count; local results reset the
        // page index to 0 instead.
        loading.set(isSortable)
        if (isSortable) {
            if (isGrouped) {
                setUnitItemCount(
                    LibraryApi.searchService.getUnitItemCount(
                        groupBooksViewModel!!.bookUnit.unitId,
                        currentSortOrder.orderType
                    )
                )
            } else {
                setItemCount(
                    LibraryApi.searchService.getItemCount(
                        viewModel.searchKeyword.value!! as String
                    )
                )
            }
        } else {
            pageIndex.set(0)
        }
    }

    override fun updateToolbarState() {
        toolbarState.set(
            if (isGrouped) when {
                isSortable -> when (currentSortOrder) {
                    LibraryApi.SortOrder.EXPIRE_DATE -> BookListAction.RENTAL
                    else -> BookListAction.PURCHASED
                }
                else -> when (bookSortOrderLive.value!!) {
                    BookSortingComparator.Order.EXPIRE_DATE -> BookListAction.DOWNLOADED_RENTAL
                    else -> BookListAction.DOWNLOADED
                }
            } else when {
                // Outside a group, the toolbar shows the current keyword, or null when there is
                // none.
                viewModel.searchKeyword.value != null -> SearchKeywordState(viewModel.searchKeyword.value!! as String)
                else -> null
            }
        )
    }

    override fun setPage(page: Int) {
        pageNumberLive.value = page
    }

    @CallSuper
    override fun onCleared() {
        // Completing scope disposes the bus subscriptions before the base cleanup runs.
        scope.onComplete()
        super.onCleared()
    }

    override fun shouldIncludeDownloaded() = includeDownloaded
    /**
     * Units can be selected when results are local, or inside a read-only group.
     */
    override fun isUnitSelectable() = !isSortable || (isReadOnly && isGrouped)

    /**
     * Only an ungrouped search maps a book grouped on search to its search unit; in every other
     * case no unit is returned.
     */
    override fun getBookUnit(book: Book): BookUnit? = if (!isGrouped && book.isGroupedOnSearch)
        book.searchUnit as BookUnit else null
}
