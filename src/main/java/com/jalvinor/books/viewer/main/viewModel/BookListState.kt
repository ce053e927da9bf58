package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Filter

data class BookListState(
    val filter: Filter,
    val sortOrder: BookSortingComparator.Order,
) {
    /**
     * Prints as "State(...)" rather than the data class default name.
     */
    override fun toString(): String = "State(filter=$filter, sortOrder=$sortOrder)"

    /** The same order with the filter of [shelf] (no filter when it has none). */
    fun withShelf(shelf: libraryfilter.CategoryShelf): BookListState = copy(filter = shelf.filter ?: Filter())
}
