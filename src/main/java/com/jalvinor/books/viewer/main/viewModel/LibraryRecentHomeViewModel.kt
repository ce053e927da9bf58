/*
 * A sortable list view model whose load runs the base load and then binds the repository's books
 * filtered by last-opened time. Page, sort order and service type come from one query state.
 * Paging requests and toolbar updates do nothing.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.jalvinor.books.viewer.api.LibraryApi

class LibraryRecentHomeViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val isSortable = true
    private val pageState = MediatorLiveData<RecentHomeQueryState>()

    override val pageLive: LiveData<Int> = pageState.map { state -> state.page }

    override val sortOrder: LibraryApi.SortOrder
        get() = pageState.value!!.sortOrder

    override fun setPage(page: Int) {
    }

    override val serviceType: String
        get() = pageState.value!!.serviceType

    override fun updateToolbarState() {
    }

    /** The books of the library opened last (the last one first), as the recent books list reads them. */
    override fun load() {
        super.load()
        // The results replace the list only after the base load has run.
        bindResults(queryBuilder().filterLastOpened(240L).findAll())
    }
}
