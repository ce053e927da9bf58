package com.jalvinor.books.viewer.main

import android.content.Context
import android.content.SharedPreferences
import com.jalvinor.books.viewer.ViewerUtils
import app.preference.delegate.BooleanPreference
import app.preference.delegate.IntPreference
import app.preference.delegate.LongPreference
import app.preference.delegate.ObjectPreference
import app.preference.delegate.SettingsPreference
import prefs.PreferenceStore
import java.util.Date
import java.util.LinkedHashMap

/**
 * App-wide settings backed by the "activity.MainActivity" shared preferences file.
 */
object AppPreferences : PreferenceStore() {
    /**
     * PREF_NAME is a compile-time constant, so using it here before its declaration is fine.
     */
    override val preferences: SharedPreferences = ViewerUtils.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var themeIndex by IntPreference(this, "main_theme_index")

    /** This store, for callers that reach it through an instance. */
    @JvmStatic
    val instance: AppPreferences
        get() = this

    /** The current theme index (1 is the night theme); the same as [themeIndex]. */
    fun getNightMode(): Int = themeIndex

    /** Following the system theme is the default where the system has a dark theme (Android 10 on). */
    private val defaultSystemThemeMode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q

    var isSystemThemeMode by BooleanPreference(this, "is_system_theme_mode", defaultSystemThemeMode)

    var lastTabBar: String? by SettingsPreference(this, "last_tab_bar_v2", null)

    var spineBlacklistsSha: String? by SettingsPreference(this, "spine_blacklists_sha", null)

    var isBiometricUnlockEnabled by BooleanPreference(this, "fingerprint_app_unlock", true)

    /** The same setting as [isBiometricUnlockEnabled], under the name the passcode screen uses. */
    var useBiometricUnlock: Boolean
        get() = isBiometricUnlockEnabled
        set(value) { isBiometricUnlockEnabled = value }

    /** Whether the app locks as soon as it goes to the background; cleared when the passcode is removed. */
    var lockImmediately by BooleanPreference(this, "lock_immediately", false)

    var lastWebViewCacheClearedTimestamp by LongPreference(this, "last_web_view_cache_cleared_timestamp", 0L)

    var isOnlyViewingDownloadedBooks by BooleanPreference(
        this,
        "is_only_viewing_downloaded_books",
        false
    )

    /** The same as [isOnlyViewingDownloadedBooks]. */
    fun isOnlyViewingDownloadedBooks2(): Boolean = isOnlyViewingDownloadedBooks

    var isSelectPurchaseTutorialShown by BooleanPreference(
        this,
        "is_select_purchase_tutorial_shown",
        false
    )

    var comicQuality by SettingsPreference(this, "comic_quality", "recommended")

    /** Set when the stored book groups must be dropped and built again from the server. */
    var needsLibraryMigration by BooleanPreference(this, "needs_library_migration", false)

    /**
     * Default follows the stored comic quality: onboarding is shown only while quality is still
     * "recommended".
     */
    var shouldShowComicQualityOnboarding by BooleanPreference(
        this,
        "should_show_comic_quality_onboarding",
        AppPreferences.comicQuality == "recommended", // 추천값에서는 온보딩 필요
    )

    var lastLoginMethod: String? by SettingsPreference(this, "last_login_method", null)

    var lastLoginDate: String? by SettingsPreference(this, "last_login_date", null)

    var featureFlagListAsyncStorage: MutableMap<String, Any> by ObjectPreference(
        this,
        "feature_flag_list_async_storage",
        LinkedHashMap<String, Any>().javaClass,
        LinkedHashMap<String, Any>()
    )

    var notificationPermissionSet by BooleanPreference(this, "notification_permission_set", false)
    var notificationPermissionRejected by BooleanPreference(this, "notification_permission_rejected", false)

    // 최종 사용자 활동 시각 (ms)
    var lastUserActivityTimestamp by LongPreference(this, "last_user_activity_timestamp", 0L)

    /**
     * The default is the current time, so an unset value reads as "just checked" instead of long
     * ago.
     */
    var lastAppUpdateCheckTimestamp by LongPreference(this, "last_app_update_check_timestamp", Date().time)

    var lastAppUpdatePushTimestamp by LongPreference(this, "last_app_update_push_timestamp", 0L)

    var firstExecutionTime by LongPreference(this, "first_execution_time", 0L)

    // 앱 첫 실행 여부
    private var isFirstExecution = false

    /**
     * Runs once per process, when the object is first used.
     */
    init {
        if (firstExecutionTime == 0L) {
            // A first run is detected only when no first-execution time is stored and no user
            // activity was ever recorded; an upgrade with past activity is not a first run.
            isFirstExecution = this.lastUserActivityTimestamp == 0L
            // Storing the time here means later launches never count as first runs.
            firstExecutionTime = Date().time
        }
        // Seeds the activity time on first use so it is never left at 0.
        if (this.lastUserActivityTimestamp == 0L) {
            this.lastUserActivityTimestamp = Date().time
        }
    }

    /**
     * True only for the process that made the first-run detection; it resets to false on the next
     * launch.
     */
    fun getIsFirstExecution(): Boolean {
        return isFirstExecution
    }

    private const val PREF_NAME = "activity.MainActivity"
}
