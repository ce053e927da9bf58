package com.jalvinor.books.viewer.main

import storage.PreferenceStore
import kotlin.reflect.KProperty

/**
 * A preference holding one constant of an enum, stored by its name; an unknown stored name reads
 * as the default.
 */
class EnumPreference<T : Enum<T>>(
    private val enumClass: Class<T>,
    private val key: String,
    private val defaultValue: T,
) {
    operator fun getValue(thisRef: PreferenceStore, property: KProperty<*>): T {
        val name = thisRef.preferences.getString(key, null) ?: return defaultValue
        return enumClass.enumConstants!!.firstOrNull { it.name == name } ?: defaultValue
    }

    operator fun setValue(thisRef: PreferenceStore, property: KProperty<*>, value: T) {
        thisRef.preferences.edit().putString(key, value.name).apply()
    }
}
