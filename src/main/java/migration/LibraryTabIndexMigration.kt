/*
 * Shifts the saved library tab index into a new tab order, but only when the flag is not yet set
 * and the "uuid" key holds a non-empty value.
 */
package migration

import androidx.core.content.edit
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.reader.ToastHelper

internal class LibraryTabIndexMigration(
    context: SplashActivity,
) : MigrationTask(context) {
    val oldAliasPreferenceKey = "uuid"

    override fun getPreferenceKey() = "migrated_library_tab_index"

    override fun doInBackground(vararg params: Any?): Any {
        val prefs = ToastHelper.getPreferences(activity)
        val alreadyMigrated = prefs.getBoolean(getPreferenceKey(), false)
        if (!alreadyMigrated) {
            val accountAlias = prefs.getString(oldAliasPreferenceKey, "")
            if (!accountAlias.isNullOrEmpty()) {
                val oldTabIndex = LibraryPreferences.lastShownLibraryTabIndex
                // 기존 탭 인덱스를 새 탭 순서의 인덱스로 바꾼다.
                val newTabIndex = when (oldTabIndex) {
                    // Example: a saved 0 becomes 1 and a saved 1 becomes 2; 2, negatives and any
                    // larger value become 0.
                    0 -> 1
                    1 -> 2
                    else -> 0
                }
                LibraryPreferences.lastShownLibraryTabIndex = newTabIndex
            }
        }
        // This runs outside the check, so the flag is set even when no alias existed and nothing
        // changed.
        prefs.edit { putBoolean(getPreferenceKey(), true) }
        return true
    }
}
