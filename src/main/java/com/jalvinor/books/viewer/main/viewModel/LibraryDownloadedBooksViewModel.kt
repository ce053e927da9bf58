package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.MediatorLiveData
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.main.LibraryPreferences

abstract class LibraryDownloadedBooksViewModel constructor(
    sharedViewModel: LibrarySharedViewModel,
    groupBooksViewModel: BookUnitViewModel?
) : LibraryBooksViewModel(sharedViewModel, groupBooksViewModel) {
    var readingStateFilter: LibrarySharedViewModel.ReadingStateFilter? = null
    final override val downloadedOnly = true
    /**
     * Created during construction, so getSortOrder and reload can always read a non-null value.
     */
    val filterStateLiveData = MediatorLiveData<BookListState>().apply { value = createFilterState() }

    init {
        setSource(filterStateLiveData)
    }

    open fun createFilterState(): BookListState = createInitialState()

    /** The list's first filter and order: no filter and the stored order of downloaded books. */
    open fun createInitialState(): BookListState =
        BookListState(Filter(), LibraryPreferences.getDownloadedBooksSortOrder(null, false))

    /** The filter and order the list shows, under the name the shelf lists use. */
    val queryStateLive: MediatorLiveData<BookListState>
        get() = filterStateLiveData

    /** The current order. */
    val sortOrder: BookSortingComparator.Order
        @JvmName("currentSortOrder") get() = getSortOrder()

    /** The group a shelf list shows, when one is picked. */
    var selectedUnit: BookUnit? = null

    /** Runs the list's query; lists that query in [reload] need not. */
    open fun load() {}

    override fun reload() {
        updateToolbarState()
        load()
    }

    fun getSortOrder(): BookSortingComparator.Order = filterStateLiveData.value!!.sortOrder

    // The overflow menu's order and reading filter (LibraryOverflowCallback): a new state or
    // filter loads the list again, which filters it in postBooks.
    val bookListState: MediatorLiveData<BookListState>
        get() = filterStateLiveData

    fun applyReadingStateFilter(books: List<Book>?) = books?.let { postBooks(it) }

    fun clearReadingStateFilter() {
        sharedViewModel.librarySubBarState.apply { value = value!!.copy(filteredCount = null) }
    }

    fun refreshBookList() = reload()

    /**
     * Without a reading filter, the list, even null, passes through unchanged. With one, the list
     * must be non-null, and the filtered size is stored in the shared library state.
     */
    final override fun postBooks(books: List<Book>?) {
        if (readingStateFilter == null) {
            super.postBooks(books)
            return
        }
        books!!.filter { book ->
            val isRead =
                readingStateFilter == LibrarySharedViewModel.ReadingStateFilter.READ
            // A group counts as read only when every book in it is read
            if (book.isGroupedOnDisplay) {
                val unitBooks = book.displayUnit!!.books
                if (isRead) {
                    unitBooks.all { it.isRead }
                } else {
                    // A group counts as unread as soon as any of its books is unread.
                    unitBooks.any { !it.isRead }
                }
            } else {
                isRead == book.isRead
            }
        }.also {
            sharedViewModel.librarySubBarState.apply {
                value = value!!.copy(filteredCount = it.size)
            }
            super.postBooks(it)
        }
    }
}
