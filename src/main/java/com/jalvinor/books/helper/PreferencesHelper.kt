/*
 * Supplies property delegates that store an Int or a Boolean under a fixed key in the
 * SharedPreferences from ViewerUtils.getPreferences. The preferences are looked up again on every
 * get or set and are not held by the delegate.
 */
package com.jalvinor.books.helper

import android.content.SharedPreferences
import com.jalvinor.books.viewer.ViewerUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Properties kept in the app's preferences under a key. */
object PreferencesHelper {
    private val preferences: SharedPreferences get() = ViewerUtils.getPreferences()

    /**
     * Used as `var x by IntPreference("k", 5)`, x reads 5 until something is stored under "k". The
     * property's own name plays no part; only key does.
     */
    open class IntPreference(private val key: String, private val defaultValue: Int = 0) : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int = preferences.getInt(key, defaultValue)

        // apply returns before the disk write finishes, but a read straight after it already sees
        // the new value.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = preferences.edit().putInt(key, value).apply()
    }

    open class BooleanPreference(private val key: String, private val defaultValue: Boolean = false) : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = preferences.getBoolean(key, defaultValue)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    }
}
