/*
 * A sortable, server-backed book list that reads its page, sort order and service type from one
 * query-state holder; paging requests and toolbar updates do nothing here.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.jalvinor.books.viewer.api.LibraryApi

class LibraryInterestContentsViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val isSortable = true
    /**
     * Holds page, sort order and service type together; the getters below use !!, so it must hold
     * a value before they are read.
     */
    private val pageState = MediatorLiveData<InterestContentsQueryState>()

    override val pageLive: LiveData<Int> = pageState.map { state -> state.page }

    override val sortOrder: LibraryApi.SortOrder
        get() = pageState.value!!.sortOrder

    override fun setPage(page: Int) {
        // nop
    }

    override val serviceType: String
        get() = pageState.value!!.serviceType

    override fun updateToolbarState() {
        // nop
    }
}
