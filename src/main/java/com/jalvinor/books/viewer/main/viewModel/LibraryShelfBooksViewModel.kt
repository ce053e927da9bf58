/*
 * Shows the books of one shelf, found by uuid in the repository, and reloads whenever the shelf's
 * distinctBooks results change. When the device is online and the user is logged in, reload sends
 * the shelf's unit ids to the unit service in batches of 100. It merges the replies, sorts them by
 * shelfSortOrder and records the newest date as lastUpdated. If the device is offline, or any
 * request fails, populateFromShelfBooks builds the list from local data and uses placeholders for
 * units it cannot find.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import autodispose2.AutoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.LibraryPreferences
import io.realm.RealmChangeListener
import io.reactivex.rxjava3.core.Observable
import io.realm.RealmList
import io.realm.RealmResults
import app.library.LibraryRepository
import rx.AppSchedulers
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Ref

class LibraryShelfBooksViewModel(sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?, shelfUuid: String) :
    LibraryApiBooksViewModel(sharedViewModel, groupBooksViewModel) {
    enum class SortOrder {
        ADDED_DATE,
        TITLE,
        AUTHOR
    }

    private val shelfLayout = EditAction.SHELF_BOOKS

    /**
     * Read from LibraryPreferences once, when the model is created; sortBooks reads this field on
     * every reload.
     */
    var shelfSortOrder: SortOrder = LibraryPreferences.shelfBooksSortOrder

    /** The shared view model, which renames and removes shelves. */
    val shelfManager: LibrarySharedViewModel
        get() = sharedViewModel

    /** Empties the list, so books of the old order are not shown while the new order loads. */
    fun resetBooks() = postBooks(null)

    override fun isSortingEnabled(): Boolean {
        return true
    }

    /**
     * Starts at 0 and is exposed as countView. setItemCount throws, so a count passed through
     * setItemCount cannot reach it.
     */
    private val shelfCountLiveData = ValueLiveData(0)
    override fun setItemCount(count: Int) {
        throw UnsupportedOperationException()
    }

    override val countView: LiveData<Int>
        get() = shelfCountLiveData

    override fun getGroupedUnit(book: Book): BookUnit? {
        return if (book.isGroupedOnSearch) book.searchUnit as BookUnit else null
    }

    val shelf: Shelf
    private val distinctBooks: RealmResults<ShelfBook>
    override fun onCleared() {
        distinctBooks.removeAllChangeListeners()
        super.onCleared()
    }

    /**
     * True while the last reload took the remote path. It is returned by isSearchEnabled and reset
     * by populateFromShelfBooks.
     */
    private var loadedFromRealm = false

    override fun isSearchEnabled(): Boolean {
        return loadedFromRealm
    }

    override fun isSelectEnabled(): Boolean {
        return true
    }

    override fun isMoveEnabled(): Boolean {
        return true
    }

    override fun isMoveDisabled(): Boolean {
        return false
    }

    /**
     * Shelf order is chosen by shelfSortOrder through sortBooks, so there is no API sort order to
     * report.
     */
    override fun getSortOrderValue(): LibraryApi.SortOrder {
        throw UnsupportedOperationException()
    }

    override fun getSortOrderLiveData(): EditActionSet {
        return shelfLayout
    }

    override fun reload() {
        loadedFromRealm = NetworkUtils.isConnected() && AuthManager.isLoggedIn()
        super.reload()
        if (loadedFromRealm) {
            remoteMode.set(true)
            // A mutable holder shared with every batch's merger. It starts at the epoch and
            // becomes lastUpdated once all batches succeed.
            val latestDate = Ref.ObjectRef<Date>().apply { element = Date(0L) }
            // Unmanaged copies, so the ids can be read inside the request chain without touching
            // the live Realm results.
            val shelfBooks = distinctBooks.realm.copyFromRealm(distinctBooks)
            // Unit details are requested in batches of 100 ids
            val requests = shelfBooks.chunked(100).map { chunk ->
                val items = LibraryApi.unitService.getItems(LibraryApi.UnitItemsRequest(chunk.map { it.unitId }))
                items.flatMapObservable { ShelfItemsMerger(chunk, latestDate, this).apply(it) as Observable<List<Book>> }
            }
            // merge subscribes to every batch at once, so the lists arrive in reply order, not
            // request order. toList waits for all of them, and any failing batch sends the whole
            // load to the error path.
            val result = Observable.merge(requests).toList().observeOn(AppSchedulers.main())
            // On success, the flattened lists are sorted and shown. On error, the list is rebuilt
            // from local shelf data.
            result.to(AutoDispose.autoDisposable(disposeScope)).subscribe(
                { lists -> showBooks(sortBooks(lists.flatten())); lastUpdated = latestDate.element },
                { populateFromShelfBooks(this) }
            )
        } else {
            populateFromShelfBooks(this)
        }
    }

    /**
     * ADDED_DATE keeps the incoming order, which for remote loads is the order the batch replies
     * arrive. TITLE and AUTHOR sort a new list with BookSortingComparator.
     */
    private fun sortBooks(books: List<Book>): List<Book> {
        return when (shelfSortOrder) {
            SortOrder.ADDED_DATE -> books
            SortOrder.TITLE -> books.sortedWith(
                BookSortingComparator(
                    BookSortingComparator.Order.TITLE, true
                )
            )

            SortOrder.AUTHOR -> books.sortedWith(
                BookSortingComparator(
                    BookSortingComparator.Order.AUTHOR, true
                )
            )
        }
    }

    /**
     * findFirst()!! throws if no shelf has this uuid. The change listener calls reload on every
     * change to distinctBooks, in addition to the reload below.
     */
    init {
        shelf = repository.shelves().where().equalTo("uuid", shelfUuid).findFirst()!!
        distinctBooks = shelf.distinctBooks
        distinctBooks.addChangeListener(RealmChangeListener<RealmResults<ShelfBook>> { reload() })
        reload()
        updateEmptyState()
    }

    override fun updateEmptyState() {
        emptyState.set(BookListAction.NO_BOOKS)
    }

    companion object {
        /**
         * The flag is still true only when called from reload's error callback, because reload's
         * offline branch has already set it to false. In that case the flag is cleared, and the
         * filter drawer opens unless the shelves tab is current.
         */
        fun populateFromShelfBooks(model: LibraryShelfBooksViewModel) {
            if (model.loadedFromRealm) {
                model.loadedFromRealm = false
                val sharedViewModel = model.sharedViewModel
                if (sharedViewModel.currentTab.value != LibrarySharedViewModel.LibraryTab.SHELVES) {
                    sharedViewModel.filterDrawerOpen.value = true
                }
            }
            val books = model.distinctBooks
            val items: MutableList<Book> = ArrayList(books.size)
            for (book in books) {
                // Uses the delegate of the cached search unit for this unitId. When that is
                // missing, it builds a placeholder.
                var baseBook = LibraryRepository.findSearchUnit(
                    model.repository.realm,
                    book.unitId
                )?.delegate
                if (baseBook == null) {
                    // Placeholder book built from the shelf entry's own unit data
                    val displayedBook = Book()
                    displayedBook.bookId = book.bookId
                    displayedBook.title = book.unitTitle
                    val unit = SearchBookUnit()
                    unit.id = book.unitId
                    unit.type = book.unitType
                    unit.title = book.unitTitle
                    unit.count = book.unitCount
                    displayedBook.searchUnit = unit
                    // The placeholder unit lists only the placeholder book, so the book and its
                    // unit point to each other.
                    displayedBook.searchUnit!!.books = RealmList(displayedBook)
                    baseBook = displayedBook
                }
                items.add(baseBook)
            }
            model.showBooks(model.sortBooks(items))
        }
    }
}
