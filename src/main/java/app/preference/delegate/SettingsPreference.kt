/*
 * Stores either a plain String or an InfoDisplayType under one preferences key. getValue and
 * setValue cast the held store to PreferenceStore and handle strings. getInfoDisplayType and
 * setInfoDisplayType cast it to ReaderSettingsStore and store the enum by name. The accessor used
 * must match the store type given to the constructor, or the cast throws ClassCastException.
 */
package app.preference.delegate

import com.jalvinor.books.viewer.common.DependencyProvider
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettingsStore
import com.jalvinor.books.viewer.reader.ReaderUtils
import com.jalvinor.books.viewer.reader.DefaultReaderSettingsStore
import storage.PreferenceStore
import kotlin.reflect.KProperty

class SettingsPreference : PreferenceDelegate {
    private val preferences: Any
    /**
     * Depending on the constructor, this holds a String, an InfoDisplayType or the provider
     * object, and each accessor casts it to the type it expects.
     */
    private val defaultValue: Any?

    @JvmOverloads
    constructor(
        readerSettings: ReaderSettings?,
        defaultValueProvider: DependencyProvider
    ) : super(
        "google_play_rating_derivation_last_shown_timestamp"
    ) {
        // Opens the reader settings file in private mode (0) through a Lazy, so the lookup runs
        // only on first access.
        preferences = lazy({
            ReaderUtils.application.getSharedPreferences(
                DefaultReaderSettingsStore.PREFERENCES_NAME,
                0
            )
        })
        defaultValue = defaultValueProvider
    }

    @JvmOverloads
    constructor(
        preferences: PreferenceStore,
        key: String,
        defaultValue: String?
    ) : super(key) {
        this.preferences = preferences
        this.defaultValue = defaultValue
    }

    @JvmOverloads
    constructor(
        preferences: ReaderSettingsStore,
        key: String,
        defaultValue: String
    ) : super(key) {
        this.preferences = preferences
        this.defaultValue = defaultValue
    }

    /**
     * This is the constructor that pairs with getInfoDisplayType, whose fallback is this enum
     * default.
     */
    @JvmOverloads
    constructor(
        preferences: ReaderSettingsStore,
        key: String,
        defaultValue: InfoDisplayType
    ) : super(key) {
        this.preferences = preferences
        this.defaultValue = defaultValue
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return (preferences as PreferenceStore).preferences
            .getString(key, defaultValue as String?)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        (preferences as PreferenceStore).preferences
            .edit().putString(key, value).apply()
    }

    /**
     * Returns the constant whose name is stored, or the default when the key is unset; a stored
     * name that matches no constant makes valueOf throw IllegalArgumentException.
     */
    fun getInfoDisplayType(property: KProperty<*>): InfoDisplayType {
        val preferences = (preferences as ReaderSettingsStore).preferences
        val value = preferences.getString(key, null)
        if (value != null) {
            val infoDisplayType: InfoDisplayType
            // Legacy "READING_RATE" values are migrated to READING_PROGRESS
            if ("READING_RATE" == value) {
                // Because the new name is persisted, later reads take the valueOf branch and skip
                // this rewrite.
                preferences.edit().apply {
                    putString(key, InfoDisplayType.READING_PROGRESS.name)
                    apply()
                }
                infoDisplayType = InfoDisplayType.READING_PROGRESS
            } else {
                infoDisplayType = InfoDisplayType.valueOf(value)
            }

            infoDisplayType?.let { return it }
        }
        return defaultValue as InfoDisplayType
    }

    /**
     * Stores the constant's name, the form getInfoDisplayType reads back with valueOf.
     */
    fun setInfoDisplayType(property: KProperty<*>, value: InfoDisplayType) {
        (preferences as ReaderSettingsStore).preferences
            .edit().putString(key, value.name).apply()
    }
}
