package com.jalvinor.books.viewer.common.util

import io.realm.ObjectChangeSet
import io.realm.RealmModel
import io.realm.RealmObjectChangeListener
import kotlin.reflect.KProperty1

/**
 * Listens to one Realm object and calls [onChange] only when one of [fields] changed; a deleted
 * object is not reported.
 */
class FieldChangeListener<T : RealmModel>(
    fields: List<KProperty1<T, *>>,
    private val onChange: (T) -> Unit,
) : RealmObjectChangeListener<T> {
    private val fieldNames = fields.map { it.name }

    override fun onChange(obj: T, changeSet: ObjectChangeSet?) {
        if (changeSet == null) {
            onChange(obj)
            return
        }
        if (changeSet.isDeleted) return
        if (fieldNames.any { changeSet.isFieldChanged(it) }) onChange(obj)
    }
}
