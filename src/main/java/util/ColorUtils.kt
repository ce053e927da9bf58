package util

import android.content.Context
import android.content.SharedPreferences
import co.vellezo.offerwall.SharedState
import co.vellezo.offerwall.data.PubAppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Reads and writes the offerwall's own settings file. */
object ColorUtils {
    /** The offerwall's settings: the file bound when it was set up, else its default file. */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        SharedState.prefs ?: context.getSharedPreferences("offerwall", Context.MODE_PRIVATE)

    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** Writes at once and tells whether the write reached the file. */
    @JvmStatic
    fun saveString(prefs: SharedPreferences, key: String, value: String?): Boolean =
        prefs.edit().putString(key, value).commit()

    /** The host app settings saved under "pub_app_configs" as a JSON list; empty when none or unreadable. */
    @JvmStatic
    fun loadPubAppConfigs(prefs: SharedPreferences): List<PubAppConfig> {
        val json = prefs.getString("pub_app_configs", null) ?: return emptyList()
        return runCatching {
            Gson().fromJson<List<PubAppConfig>>(json, object : TypeToken<List<PubAppConfig>>() {}.type)
        }.getOrNull() ?: emptyList()
    }
}
