/*
 * Lists books for adding to a shelf, ordered by purchase date. When the device is connected and
 * the user is logged in, reload pages through the search service 48 items at a time and fetches
 * the total count. Otherwise it shows the repository's local books with a total of zero. Counts
 * passed to setItemCount go into countLiveData, which countView exposes, and pagingState reads
 * from searchPagingState.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.util.NetworkUtils

class LibraryShelfAddingBooksViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val countLiveData = MutableLiveData<Int>()
    override val countView: LiveData<Int>
        get() = countLiveData

    override fun getSortOrderValue(): LibraryApi.SortOrder {
        return LibraryApi.SortOrder.PURCHASE_DATE
    }

    override fun setItemCount(count: Int) {
        countLiveData.setValue(count)
    }

    override val pagingState: LiveData<Int>
        get() = searchPagingState

    val searchPagingState = ValueLiveData(1)

    override fun getGroupedUnit(book: Book): BookUnit? {
        return if (!suppressUnitGrouping && book.isGroupedOnSearch) book.searchUnit as BookUnit else null
    }

    private var searchEnabled = false

    override fun isSearchEnabled(): Boolean {
        return searchEnabled
    }

    private var groupingEnabled = false

    override val isGroupingEnabled: Boolean
        get() = groupingEnabled

    /**
     * Grouping uses the searchEnabled value left by the previous reload. So the first reload never
     * groups, and a later online reload groups only if the one before it was online too.
     */
    override fun reload() {
        groupingEnabled = searchEnabled
        searchEnabled = NetworkUtils.isConnected() && AuthManager.isLoggedIn()
        groupingEnabled = groupingEnabled && searchEnabled
        // The flags are updated before super.reload(), so anything the base reload reads through
        // isSearchEnabled or isGroupingEnabled already sees this reload's values.
        super.reload()

        if (searchEnabled) {
            // The current page (zero-based) gives the offset page * 48, so page 2 requests items
            // 96 to 143.
            val page = pageLive.value ?: 0
            // When the load completes, the callback shows the tab unless keepTabHidden is set, and
            // resets the selected count to 0.
            loadItems(
                LibraryApi.searchService.getItems(null, page * 48, 48),
                SearchBookUnit::class.java,
                { if (!sharedViewModel.keepTabHidden) sharedViewModel.tabVisible.value = true; sharedViewModel.selectedCount.value = 0 }
            )
        } else {
            showBooks(repository.localBooks())
        }
        // Offline, the total is set to 0 rather than left at the last remote count.
        remoteMode.set(searchEnabled)
        if (searchEnabled) {
            loadTotalCount(LibraryApi.searchService.getItemCount(null))
        } else {
            totalCount.set(0)
        }
    }

    /**
     * The count is observed before the first reload, and the empty state is set after it, once
     * searchEnabled is known.
     */
    init {
        observeCount(countView)
        reload()
        updateEmptyState()
    }

    public override fun updateEmptyState() {
        emptyState.set(if (searchEnabled) BookListAction.NO_BOOKS else BookListAction.NO_BOOKS)
    }
}
