/*
 * Calls onFieldsPresent with the Realm object only when the change set names a watched field.
 */
package com.jalvinor.books.viewer.common.util

import app.reader.ui.Function2Dispatcher
import io.realm.B0_2
import io.realm.F0_2
import io.realm.RealmObject
import io.realm.internal.p_2
import kotlin.reflect.k_2

class RealmFieldMigration(
    val fields: List<k_2<*, *>>,
    val onFieldsPresent: Function2Dispatcher
) : F0_2 {
    override fun a(obj: B0_2, changeSet: p_2?) {
        val realmObject: RealmObject = obj as RealmObject

        val prop = fields.map { it.name }.toSet()
        // Copies the change set's a collection and keeps only watched names; a null change set or
        // no overlap skips the callback.
        val actual = changeSet
            ?.a
            ?.toMutableSet()
            ?.apply { retainAll(prop) }

        if (!actual.isNullOrEmpty()) {
            onFieldsPresent(realmObject, changeSet)
        }
    }
}
