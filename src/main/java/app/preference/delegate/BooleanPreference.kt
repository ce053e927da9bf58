/*
 * Exposes one Boolean shared-preferences key as a delegated property, returning the stored value
 * or the given default when the key is unset.
 */
package app.preference.delegate

import storage.PreferenceStore
import kotlin.reflect.KProperty

open class BooleanPreference(
    private val preferences: PreferenceStore,
    key: String,
    private val defaultValue: Boolean
) : PreferenceDelegate(key) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return preferences.preferences.getBoolean(key, defaultValue)
    }

    /**
     * apply() saves asynchronously and reports no write failure to the caller.
     */
    open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        preferences.preferences.edit().putBoolean(key, value).apply()
    }
}
