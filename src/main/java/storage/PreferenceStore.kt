package storage

import android.content.SharedPreferences

/** A settings object backed by one shared preferences file; the preference delegates read and write it. */
abstract class PreferenceStore {
    abstract val preferences: SharedPreferences
}
