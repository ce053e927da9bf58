/*
 * A Realm-stored shelf for one genre and category. Its sorted book list is built from the library
 * on first read and kept in a map that every instance shares, keyed by genre followed by category
 * id. Setting visible drops that entry, so the next read of books rebuilds and re-sorts the list.
 */
package com.solnovex.ridi.common.database.models

import com.solnovex.ridi.common.library.BookLibrary
import com.solnovex.ridi.common.library.shelf.BookShelf
import com.solnovex.ridi.common.library.shelf.ShelfSorter
import com.solnovex.ridi.common.library.book.BookSortingComparator
import io.realm.RealmObject

open class CategoryShelf() : RealmObject(), BookShelf {
    override var title: String = ""
    override var sortingType: Int = 0
    var categoryId: Int = 0
    var depth: Int = 0
    var genreOrder: Int = 0
    var genre: String = ""
    @get:JvmName("isVisible")
    var visible: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun sortBooks() {
        ShelfSorter.sort(this)
    }

    // Sorted books are cached per genre and category until invalidated
    override val books: MutableList<Book>
        get() {
            val cacheKey = getBooksCacheKey()
            val books = booksCache[cacheKey]

            if (books != null) {
                return books
            } else {
                val newBooks = BookLibrary.getInstance().getBooksOf(this)
                newBooks.sortWith(BookSortingComparator(this.sortingType))
                booksCache.put(cacheKey, newBooks)
                return newBooks
            }
        }

    private fun getBooksCacheKey(): String {
        // The two values are joined with no separator, so genre "a" with id 12 gives the key
        // "a12".
        return "${genre}${categoryId}"
    }

    fun invalidate(): MutableList<Book>? {
        return booksCache.remove(getBooksCacheKey())
    }


    companion object {
        internal val booksCache = mutableMapOf<String, MutableList<Book>>()
    }
}
