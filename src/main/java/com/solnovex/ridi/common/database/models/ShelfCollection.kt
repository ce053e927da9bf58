/*
 * A Realm object that holds the user, category and status shelves in three separate lists.
 */
package com.solnovex.ridi.common.database.models

import io.realm.RealmList
import io.realm.RealmObject

open class ShelfCollection() : RealmObject() {
    var userShelves: RealmList<UserShelf> = RealmList()
    var categoryShelves: RealmList<CategoryShelf> = RealmList()
    var statusShelves: RealmList<StatusShelf> = RealmList()
}
