/*
 * Backs an Int property with one preferences key, defaulting to zero, and can report each write to
 * an optional listener.
 */
package app.preference.delegate

import storage.PreferenceStore
import kotlin.reflect.KProperty

open class IntPreference(
    private val preferences: PreferenceStore,
    key: String,
    private val defaultValue: Int = 0,
    private val onChange: ((Int, Int) -> Unit)? = null
) : PreferenceDelegate(key) {
    open operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return preferences.preferences.getInt(key, defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        val oldValue: Int = preferences.preferences.getInt(key, defaultValue)
        preferences.preferences.edit().putInt(key, value).apply()

        // The new value comes first: writing 5 over a stored 3 calls onChange(5, 3), even when
        // both values are equal.
        onChange?.invoke(value, oldValue)
    }
}
