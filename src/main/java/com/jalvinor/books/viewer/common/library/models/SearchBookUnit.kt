/*
 * Same fields and behaviour as DisplayBookUnit, but as a separate Realm class, so search units get
 * their own table and their own id keys; delegate, grouping and sorting go through BookUnitHelper.
 */
package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class SearchBookUnit() : RealmObject(), BookUnit {
    companion object {
        const val DUMMY_ID = -1
    }

    @PrimaryKey
    override var id: Int = 0
    override var title: String = ""
    override var type: String = "unknown"
    /**
     * Reading books before it is assigned throws, except through the count getter, which checks
     * isInitialized first.
     */
    override lateinit var books: RealmList<Book>

    // Not persisted; falls back to the number of books when no explicit count is set.
    @Ignore
    override var count: Int? = null
        get() = field ?: if (::books.isInitialized) books.size else 0

    override val delegate: Book?
        get() = BookUnitHelper.getDelegate(this)

    override fun isGrouped(): Boolean {
        return BookUnitHelper.isGrouped(this)
    }

    override fun sortBooks() {
        BookUnitHelper.sortBooks(this)
    }
}
