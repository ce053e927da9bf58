// Stand-in for the offerwall SDK (not served): the SDK's settings of the device, kept in shared preferences apart from the user's.
package co.vellezo.offerwall

import android.content.SharedPreferences

class CorePreferenceManager(private val preferences: () -> SharedPreferences?) {
    fun getString(field: Field): String? = preferences()?.getString(field.value, null)

    fun putString(field: Field, value: String?) {
        preferences()?.edit()?.putString(field.value, value)?.apply()
    }

    companion object {
        enum class Field(val value: String) {
            FIRST_INSTALL_TIME("first_install_time"),
            FIRST_LAUNCH_TIME("first_launch_time"),
            LAST_UPDATE_TIME("last_update_time"),
        }
    }
}
