/*
 * Lists the books of one group, sorted in the order stored in LibraryPreferences under the group's
 * name. Every reload goes through sortBooks, which closes the group when it is missing or, unless
 * it is a webtoon or web novel, holds at most one book. Reloads come from two places: a new
 * currentSortOrder value, added as a source of the books, and change events from a
 * LibraryChangeObserver watching the group's books query. onCleared must detach that observer
 * before the parent's cleanup.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.viewModel.LibraryChangeObserver as RecentBookObserver
import com.jalvinor.books.viewer.main.LibraryPreferences
import library.LibraryProvider

class LibraryDownloadedGroupBooksViewModel constructor(
    sharedViewModel: LibrarySharedViewModel,
    groupBooksViewModel: BookUnitViewModel
) : LibraryBooksViewModel(sharedViewModel, groupBooksViewModel) {

    override val downloadedOnly = true
    val currentSortOrder = MutableLiveData(LibraryPreferences.getSortOrder(groupBooksViewModel.unitName, true))
    val sortOrderMutable = MutableLiveData<BookSortingComparator.Order>()
    val sortOrderReadOnly: LiveData<BookSortingComparator.Order> = currentSortOrder
    val booksObserver = RecentBookObserver(unitBooksQuery(groupBooksViewModel.bookUnit))
    val bookChangeListener = Observer<Any?> { reload() }

    init {
        setSource(currentSortOrder)

        // observeForever ties the listener to no lifecycle, so onCleared has to remove it.
        booksObserver.changes.observeForever(bookChangeListener)
        val library = LibraryProvider.library
        val eventScheduler = LibraryProvider.eventScheduler
        booksObserver.scheduler = eventScheduler
        // The observer gets the event scheduler before it is attached, and the attach itself runs
        // on that scheduler, not on the caller's thread.
        eventScheduler.scheduleDirect { booksObserver.attach(library) }
    }

    /** The group's order of books; setting it reloads the list. */
    val sortOrder: MutableLiveData<BookSortingComparator.Order>
        get() = currentSortOrder

    /** The book of the group read last (for the recent-book bar), or null when none was opened. */
    val recentBook: LiveData<Book?> = books.map { list -> list?.filter { it.lastOpenDate != null }?.maxByOrNull { it.lastOpenDate!! } }

    override val isSelectionEnabled: Boolean = false

    override fun updateSortLabel() {
        sortLabelField.set(
            when (currentSortOrder.value!!) {
                BookSortingComparator.Order.EXPIRE_DATE ->
                    BookListAction.DOWNLOADED_RENTAL
                else ->
                    BookListAction.DOWNLOADED
            }
        )
    }

    override fun reload() {
        sortBooks(currentSortOrder.value!!)
    }

    override fun getSortOrderLiveData() = sortOrderReadOnly

    override fun onCleared() {
        booksObserver.apply {
            changes.removeObserver(bookChangeListener)
            close()
        }
        super.onCleared()
    }
}
