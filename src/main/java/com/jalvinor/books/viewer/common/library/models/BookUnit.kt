package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmList
import io.realm.RealmModel

/**
 * A group of books shown or searched as one entry (e.g. the volumes of a series). DisplayBookUnit
 * and SearchBookUnit implement it; the shared rules live in BookUnitHelper.
 */
interface BookUnit : RealmModel {
    var id: Int
    var title: String
    var type: String
    var books: RealmList<Book>
    var count: Int?

    /** The book that stands for the whole unit in lists; null for a unit without books. */
    val delegate: Book?

    fun isGrouped(): Boolean

    fun sortBooks()
}

/** Rules shared by the book unit classes. */
object BookUnitHelper {
    /** Books of a unit run by series volume, then by title. */
    private val ORDER: Comparator<Book> = compareBy<Book>({ it.seriesVolume }, { it.title })

    /** The first book of the unit in series order. */
    @JvmStatic
    fun getDelegate(unit: BookUnit): Book? = unit.books.minWithOrNull(ORDER)

    /** A real unit (not the placeholder) holding more than one book is shown as a group. */
    @JvmStatic
    fun isGrouped(unit: BookUnit): Boolean =
        unit.id != SearchBookUnit.DUMMY_ID && (unit.count ?: unit.books.size) > 1

    /** Puts the unit's books in series order, in place. */
    @JvmStatic
    fun sortBooks(unit: BookUnit) {
        val sorted = unit.books.sortedWith(ORDER)
        unit.books.clear()
        unit.books.addAll(sorted)
    }
}
