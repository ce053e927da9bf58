/*
 * Lists the books of the primary shelf from the local repository, filtered by the shelf filter
 * selected in the shared view model and ordered by the saved downloaded-books sort order. The
 * initial state pairs the selected filter with that saved order. Each later filter change replaces
 * the shelf in the query state. load queries the repository with the state's filter, then posts
 * the result size to the shared book count.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.LibraryPreferences
import app.library.LibraryRepository

class LibraryPrimaryShelfBooksViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?) :
    LibraryDownloadedBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val shelfType = EditAction.DOWNLOADED

    init {
        // Each new shelf filter is copied into the current query state, and the !! calls require
        // both the state and the filter to be non-null.
        queryStateLive.addSource(sharedViewModel.selectedShelfFilter) {
            queryStateLive.value = queryStateLive.value!!.withShelf(
                it!!
            )
        }
    }

    override val isSortable: Boolean
        get() = false

    override fun load() {
        val order = sortOrder
        val filter = queryStateLive.value!!.filter
        val query = repository.primaryShelfBooks.value.where()
        val queryBooks = LibraryRepository.queryBooks(
            query, true, order, filter
        )
        setBooks(queryBooks)

        var itemCount = queryBooks.size
        viewModel.bookCount.value = itemCount
    }

    override fun updateToolbarState() {
        toolbarState.set(
            when {
                // Expire-date order selects the rental variant of the shelf toolbar, and every
                // other order selects the default shelf toolbar.
                sortOrder === BookSortingComparator.Order.EXPIRE_DATE -> BookListAction.DEFAULT_SHELF_RENTAL
                selectedUnit != null -> BookListAction.DEFAULT_SHELF
                else -> BookListAction.DEFAULT_SHELF
            }
        )
    }

    override fun createInitialState(): BookListState {
        var firstTag = sharedViewModel.selectedShelfFilter.value?.filter ?: Filter()
        val savedOrder = LibraryPreferences.getDownloadedBooksSortOrder2(null, false)
        return BookListState(firstTag, savedOrder)
    }
}
