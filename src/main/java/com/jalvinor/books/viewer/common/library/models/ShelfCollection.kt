package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ShelfCollection() : RealmObject() {
    companion object {
        /**
         * Upper bound on shelves, checked by callers rather than by Realm.
         */
        const val MAX_SHELF_COUNT = 100
    }

    lateinit var shelves: RealmList<Shelf>
    /** Every book of the library; the shelves proper hold ShelfBooks. */
    lateinit var primaryShelfBooks: RealmList<Book>
}
