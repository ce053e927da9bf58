/*
 * A named shelf keyed by uuid that holds ShelfBook rows; it can check whether a Book's search unit
 * is on it and list one row per unit.
 */
package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Shelf() : RealmObject() {
    companion object {
        const val MAX_NAME_LENGTH = 50
        const val MAX_UNIT_COUNT = 1000
    }

    @PrimaryKey
    var uuid: String = ""
    var name: String = ""
    lateinit var books: RealmList<ShelfBook>

    fun containsBook(book: Book): Boolean {
        // Matches the book's searchUnit id against unitId, so a book without a search unit is
        // never reported as contained.
        book.searchUnit?.let {
            return books.where().equalTo("unitId", it.id).count() > 0
        }
        return false
    }

    val distinctBooks: RealmResults<ShelfBook>
        get() = books
            .where()
            .distinct("unitId")
            .findAll()
}
