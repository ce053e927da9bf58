/*
 * Lists every library book matching this category's Filter and stores their count in the shared
 * category map under categoryId. A change of the shared reading-state filter is copied into
 * readingStateFilter and then sent again through filterStateLiveData, whose source in the parent
 * runs reload. postBooks then keeps only the read or unread books.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.main.LibraryPreferences
import io.realm.kotlin.where
import app.library.LibraryRepository as Library

class LibraryCategoryShelfBooksViewModel(
    sharedViewModel: LibrarySharedViewModel,
    groupBooksViewModel: BookUnitViewModel?,
    val categoryId: Int
) : LibraryDownloadedBooksViewModel(sharedViewModel, groupBooksViewModel) {
    override val layoutType: EditActionBase = EditAction.CATEGORY_SHELF

    init {
        filterStateLiveData.addSource(sharedViewModel.readingStateFilter) {
            readingStateFilter = it
            // Setting the same state again still notifies, which is what makes the list load again
            // under the new reading filter.
            filterStateLiveData.value = filterStateLiveData.value
        }
    }

    override val isSelectionEnabled = false

    override fun updateSortLabel() {
        sortLabelField.set(
            if (getSortOrder() == BookSortingComparator.Order.EXPIRE_DATE) {
                BookListAction.CATEGORY_SHELF_RENTAL
            } else if (readingStateFilter != null) {
                BookListAction.READING_STATE_FILTERED
            } else
                BookListAction.CATEGORY_SHELF
        )
    }

    override fun reload() {
        val filterState = filterStateLiveData.value!!
        Library.queryBooks(
            repository.realm.where<Book>(),
            true,
            getSortOrder(),
            filterState.filter
        ).also { books ->
            postBooks(books)
            sharedViewModel.categoryMap.apply {
                // Adding the single pair replaces only this category's count; the map must already
                // hold a value.
                value = value!! + mapOf(categoryId to books.size)
            }
        }
    }

    override fun createFilterState(): BookListState {
        return BookListState(
            Filter(categoryId),
            LibraryPreferences.getSortOrder(null, false)
        )
    }
}
