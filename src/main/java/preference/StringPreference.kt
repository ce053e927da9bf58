package preference

import app.preference.delegate.PreferenceDelegate
import storage.PreferenceStore
import kotlin.reflect.KProperty

/** A String setting of [store]; reads [defaultValue] while nothing is stored under [key]. */
class StringPreference(private val store: PreferenceStore, key: String, private val defaultValue: String) :
    PreferenceDelegate(key) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String =
        store.preferences.getString(key, defaultValue) ?: defaultValue

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        store.preferences.edit().putString(key, value).apply()
    }
}
