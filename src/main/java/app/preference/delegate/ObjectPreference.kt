/*
 * Stores an object under one preferences key as a Gson JSON string and rebuilds it as the given
 * class on read. A read returns the default when the key is absent, when parsing yields null, or
 * when a JsonSyntaxException is raised, which is logged.
 */
package app.preference.delegate

import com.google.gson.Gson
import com.google.gson.JsonParser
import storage.PreferenceStore
import util.CursorUtil
import java.io.Serializable
import kotlin.reflect.KProperty

class ObjectPreference<T>(
    private val preferences: PreferenceStore,
    key: String,
    private val clazz: Class<out T>,
    private val defaultValue: T
) : PreferenceDelegate(key) {
    /**
     * Created on first read or write, then reused for later calls.
     */
    private val gson: kotlin.Lazy<Gson> = lazy { Gson() }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val json = preferences.preferences.getString(key, null)
        var value: T = defaultValue
        if (json != null) {
            try {
                val parsed: T? = gson.value
                    .fromJson(JsonParser.parseString(json), clazz)
                // A null result keeps the default value
                if (parsed != null) {
                    value = parsed
                }
            } catch (e: com.google.gson.JsonSyntaxException) {
                CursorUtil.logError(e, ObjectPreference::class.java)
            }
        }
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A null value is stored as null, which SharedPreferences treats as removing the key, so
        // the next read returns the default.
        preferences.preferences.edit()
            .putString(key, if (value != null) gson.value.toJson(value).toString() else null).apply()
    }
}
