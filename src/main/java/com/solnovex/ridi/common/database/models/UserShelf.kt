/*
 * A Realm-stored shelf that holds its books directly in its own list, so sorting reorders that
 * stored list in place and no cache is used.
 */
package com.solnovex.ridi.common.database.models

import com.solnovex.ridi.common.library.shelf.BookShelf
import com.solnovex.ridi.common.library.book.BookSortingComparator
import io.realm.RealmList
import io.realm.RealmObject

open class UserShelf() : RealmObject(), BookShelf {
    override var title: String = ""
    override var sortingType: Int = 0
    override var books: RealmList<com.solnovex.ridi.common.database.models.Book> = RealmList()
    var remoteId: Int = 0
    var createdAt: Long = 0

    override fun sortBooks() {
        // The books are copied out and the stored list is cleared, so the sorted copy can be added
        // back in its new order.
        val booksSnapshot = ArrayList<Book>(books)
        books.clear()

        booksSnapshot.sortWith(BookSortingComparator(this.sortingType))

        books.addAll(booksSnapshot)
    }

    fun pinnedBooksCount(): Int {
        var count = 0

        for (book in books) {
            if (book.isPinned) {
                ++count
            }
        }

        return  count
    }
}
