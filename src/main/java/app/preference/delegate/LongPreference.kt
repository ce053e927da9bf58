/*
 * Exposes one Long preferences key as a delegated property: reads return the stored value or the
 * given default, and writes save it asynchronously through apply().
 */
package app.preference.delegate

import storage.PreferenceStore
import kotlin.reflect.KProperty

class LongPreference(
    private val preferences: PreferenceStore,
    key: String,
    private val defaultValue: Long
) : PreferenceDelegate(key) {
    public operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return preferences.preferences.getLong(key, defaultValue)
    }

    public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        preferences.preferences.edit().putLong(key, value).apply()
    }
}
