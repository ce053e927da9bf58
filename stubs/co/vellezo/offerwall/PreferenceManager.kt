// Stand-in for the offerwall SDK (not served): the SDK's settings of the signed-in user, kept in shared preferences.
package co.vellezo.offerwall

import android.content.SharedPreferences

class PreferenceManager(private val preferences: () -> SharedPreferences?) {
    private fun edit(change: SharedPreferences.Editor.() -> Unit) {
        preferences()?.edit()?.apply { change() }?.apply()
    }

    fun getString(field: Field): String? = getRawString(field.value)

    fun putString(field: Field, value: String?) = putRawString(field.value, value)

    /** Int.MIN_VALUE when nothing is stored. */
    fun getInt(field: Field): Int = preferences()?.getInt(field.value, Int.MIN_VALUE) ?: Int.MIN_VALUE

    fun putInt(field: Field, value: Int) = edit { putInt(field.value, value) }

    fun getLong(field: Field): Long = preferences()?.getLong(field.value, 0L) ?: 0L

    fun putLong(field: Field, value: Long) = edit { putLong(field.value, value) }

    fun getRawString(key: String): String? = preferences()?.getString(key, null)

    fun putRawString(key: String, value: String?) = edit { if (value == null) remove(key) else putString(key, value) }

    /** The same settings under the names the SDK's preference store uses. */
    fun getLongPreference(field: Field): Long = getLong(field)

    fun putLongPreference(field: Field, value: Long) = putLong(field, value)

    fun getStringPreference(field: Field): String? = getString(field)

    fun putStringPreference(field: Field, value: String?) = putString(field, value)

    fun putRawStringPreference(key: String, value: String?) = putRawString(key, value)

    companion object {
        enum class Field(val value: String) {
            USER_ID("user_id"),
            GENDER("gender"),
            BIRTH_YEAR("birth_year"),
            TOOL_TIP_EXPIRED_AT("tool_tip_expired_at"),
            TOTAL_VALID_REWARDS("total_valid_rewards"),
            SERVER_TIME_GAP("server_time_gap"),
            POPUP_TODAY_SHOW_AT("popup_today_show_at"),
            AD_LIST_EXPIRED_AT("ad_list_expired_at"),
            TAG_LAST_UPDATED_AT("tag_last_updated_at"),
        }

        fun getLong(field: Field): Long = SharedState.preferenceManager.getLong(field)
    }
}
