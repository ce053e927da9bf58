/*
 * Realm model for a user-created shelf that holds an ordered RealmList of books, plus a title, an
 * update timestamp and a sort order. Each of these is read through a one-letter override and
 * written through an open setter. sortBooks reorders the list in place according to the shelf's
 * order, and countVisibleBooks counts the entries whose isVisible() is true.
 */
package com.jalvinor.books.viewer.common.library.models

import com.jalvinor.books.viewer.common.library.book.BookComparator
import com.jalvinor.books.viewer.common.library.shelf.Shelf
import io.realm.RealmObject
import io.realm.annotations.RealmClass
import io.realm.aq
import io.realm.internal.RealmObjectProxy
import io.realm.RealmList
import java.util.Collections

@RealmClass
open class UserShelf: RealmObject(), Shelf, aq {
    private var name: String = ""
    private var count = 0
    private var lastUpdated: Long = 0
    private var sortOrder = 0
    @JvmField
    var books: RealmList<Book>? = null

    override var title: String
        get() = d()
        set(value) = setNameValue(value)
    var updateDate: Long
        @JvmName("getUpdateDate") get() = g()
        set(value) = setLastUpdatedValue(value)
    open val books_: RealmList<Book>
        get() = h()
            ?: throw UninitializedPropertyAccessException("lateinit property books has not been initialized")
    override var order: Int
        get() = i()
        set(value) = setSortOrderValue(value)

    open fun setNameValue(value: String) {
        name = value
    }

    open fun setLastUpdatedValue(value: Long) {
        lastUpdated = value
    }

    open fun setSortOrderValue(value: Int) {
        sortOrder = value
    }

    init {
        if (this is RealmObjectProxy) {
            `realm$injectObjectContext`()
        }
        setNameValue("")
    }

    override fun d(): String {
        return name
    }

    override fun f(): Int {
        return count
    }

    override fun g(): Long {
        return lastUpdated
    }

    override fun h(): RealmList<Book>? {
        return books
    }

    override fun i(): Int {
        return sortOrder
    }

    override fun getTidBooks(): List<Book> {
        return books_
    }

    override fun sortBooks() {
        // The books are copied first because clear() empties the list the copy came from. On a
        // managed object, clearing and re-adding to the RealmList needs an open Realm write
        // transaction.
        val list = books_.toMutableList()
        books_.clear()
        // BookComparator receives the current order value, so the sort criteria follow this
        // shelf's sortOrder field.
        Collections.sort(list, BookComparator(order))
        books_.addAll(list)
    }

    fun countVisibleBooks(): Int {
        // Returns 0 for an empty list.
        return books_.count { book -> book.isVisible() }
    }
}
