/*
 * One shelf entry for a book within a unit, storing copies of the unit's title, type and count on
 * the row itself.
 */
package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ShelfBook() : RealmObject() {
    companion object {
        /** One row per (unit, book) pair: the key joins both ids. */
        @JvmStatic
        fun generatePrimaryKey(unitId: Int, bookId: String): String = "$unitId-$bookId"
    }

    @PrimaryKey
    var primaryKey: String = ""
    var bookId: String = ""
    var unitId: Int = 0
    var unitTitle: String = ""
    var unitType: String = "unknown"
    var unitCount: Int = 0
    /**
     * Realm fills this with every Shelf whose books list holds this row, so one ShelfBook can show
     * up on several shelves.
     */
    @LinkingObjects("books")
    val shelves: RealmResults<Shelf>? = null
}
