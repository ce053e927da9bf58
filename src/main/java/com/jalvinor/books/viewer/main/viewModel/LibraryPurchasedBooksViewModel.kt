/*
 * Pages through the books the user has bought, fetching them from the server 48 at a time. A query
 * state of page, filter and sort order drives the list. A new shared filter rebuilds that state at
 * page 0 with the stored purchased-books sort order. setPage copies a new page into the state, and
 * the state is registered with addSource. load fetches the current page's items, from the group's
 * unit when grouped, and then asks for the matching total count.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.main.LibraryPreferences

class LibraryPurchasedBooksViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val isSortable = true
    override val shelfType = EditAction.PURCHASED

    /**
     * Rebuilding the state from the filter drops the current page, so a filter change always
     * starts again at page 0.
     */
    val queryState = MediatorLiveData<BooksQueryState>().apply {
        addSource(sharedViewModel.selectedFilter) {
            value = BooksQueryState(
                0,
                it,
                LibraryPreferences.getPurchasedBooksSortOrder2(groupBooksViewModel?.unitName, isGrouped)
            )
        }
    }

    override val pageLive = queryState.map { state -> state.page }

    init {
        addSource(queryState)
    }

    override val serviceType: String?
        get() = queryState.value!!.filter.serviceType

    override val sortOrder: LibraryApi.SortOrder
        get() = queryState.value!!.sortOrder

    override fun setPage(page: Int) {
        queryState.value = queryState.value!!.copy(page = page)
    }

    override fun load() {
        super.load()

        // When logged out, the list is emptied and reset to page 0 without calling the server.
        if (!AuthManager.isLoggedIn()) {
            pageIndex.set(0)
            clearItems()
            return
        }

        loading.set(true)

        val state = queryState.value!!
        val pageNumber = state.page
        val sortOrder = state.sortOrder
        if (isGrouped) {
            // The offset is the page times the page size, so page 2 asks for 48 items starting at
            // 96.
            val data =
                LibraryApi.mainService.getUnitItems(
                    groupBooksViewModel!!.bookUnit.unitId,
                    pageNumber * 48,
                    48,
                    sortOrder.orderType,
                    sortOrder.orderBy)
            fetchUnitItems(data)
        } else {
            val data =
                LibraryApi.mainService.getItems(
                    pageNumber * 48,
                    48,
                    state.filter.categoryId,
                    state.filter.serviceType,
                    sortOrder.orderType,
                    sortOrder.orderBy)
            fetchItems(data, DisplayBookUnit::class.java, null)
        }

        // The count request reads the query state again after the fetch instead of reusing the
        // earlier copy.
        val stateAfterFetch = queryState.value!!
        if (isGrouped) {
            setUnitItemCount(
                LibraryApi.mainService.getUnitItemCount(
                    groupBooksViewModel!!.bookUnit.unitId,
                    stateAfterFetch.sortOrder.orderType
                )
            )
        } else {
            setItemCount(
                LibraryApi.mainService.getItemCount(
                    stateAfterFetch.filter.categoryId,
                    stateAfterFetch.filter.serviceType,
                    stateAfterFetch.sortOrder.orderType
                )
            )
        }
    }

    /** The screen came back: a list that has shown no books yet (none loaded, or a failed load) loads again. */
    fun onResumed() {
        if (!isLoaded) reload()
    }

    override fun updateToolbarState() {
        toolbarState.set(
            if (!AuthManager.isLoggedIn()) BookListAction.LOGIN_REQUIRED else when (queryState.value!!.sortOrder) {
                LibraryApi.SortOrder.EXPIRE_DATE -> BookListAction.RENTAL
                else -> BookListAction.PURCHASED
            }
        )
    }
}
