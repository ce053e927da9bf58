/*
 * A Realm-stored shelf for one reading status whose title is derived from that status rather than
 * stored. Its sorted book list comes from the library on first read and is kept in a map that
 * every instance shares, keyed by the status value, until invalidate removes it.
 */
package com.solnovex.ridi.common.database.models

import com.solnovex.ridi.common.library.BookLibrary
import com.solnovex.ridi.common.library.shelf.BookShelf
import com.solnovex.ridi.common.library.shelf.ShelfSorter
import com.solnovex.ridi.common.library.book.BookSortingComparator
import io.realm.RealmObject

open class StatusShelf() : RealmObject(), BookShelf {
    var status = ReadingStatus.DEFAULT_STATUS
    override var sortingType = 0
    override val title: String get() {
        return Book.getReadingStatusString(status)
    }

    override fun sortBooks() {
        ShelfSorter.sort(this)
    }

    // Sorted books are cached per status until invalidated
    override val books: MutableList<Book>
        get() {
            val books = booksCache[status];

            if (books != null) {
                return books
            } else {
                val newBooks = BookLibrary.getInstance().getBooksOf(this)
                newBooks.sortWith(BookSortingComparator(this.sortingType))
                booksCache.put(status, newBooks)
                return newBooks
            }
        }

    /**
     * Returns the removed list, or null when nothing was cached for this status.
     */
    fun invalidate(): MutableList<Book>? {
        return booksCache.remove(status)
    }

    companion object {
        internal val booksCache  = mutableMapOf<Int, MutableList<Book>>()
    }
}
