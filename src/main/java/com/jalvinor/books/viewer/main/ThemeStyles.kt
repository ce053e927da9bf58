package com.jalvinor.books.viewer.main

import android.content.Context
import com.jalvinor.books.viewer.R

/**
 * Order matters: position 0 is light and position 1 is dark, matching the stored theme index.
 */
private val themeOptions = listOf(
    ThemeInfo(R.style.Ridi_App_Theme, R.style.Ridi_App_Theme_NoActionBar, R.style.Ridi_App_AlertDialog, "white", "light"),
    ThemeInfo(R.style.Ridi_App_Theme_Dark, R.style.Ridi_App_Theme_Dark_NoActionBar, R.style.Ridi_App_AlertDialog_Dark, "dark", "dark"),
)

/**
 * Throws IndexOutOfBoundsException if the stored index is outside 0..1.
 */
fun Context.getThemeColorRes(): Int {
    val themeIdx = AppPreferences.themeIndex
    return themeOptions[themeIdx].dialogThemeResId
}

/**
 * Uses the full-theme style, not the one without an action bar.
 */
fun Context.getThemeStyleRes(): Int {
    val themeIdx = AppPreferences.themeIndex
    return themeOptions[themeIdx].themeResId
}

/** The theme entries are [Theme]s. */
typealias ThemeInfo = Theme

/**
 * The theme helpers for callers that name them through the object.
 */
object ThemeStyles {
    val themeOptions: List<Theme>
        get() = com.jalvinor.books.viewer.main.themeOptions

    @JvmStatic
    fun getThemeColorRes(context: Context): Int = context.getThemeColorRes()

    @JvmStatic
    fun getThemeStyleRes(context: Context): Int = context.getThemeStyleRes()

    /** The theme style of the app's current theme, for an activity's setTheme. */
    @JvmStatic
    fun appTheme(context: Context): Int = context.getThemeStyleRes()

    /** Whether the theme follows the system's dark mode. */
    @JvmStatic
    val isSystemThemeEnabled: Boolean
        get() = AppPreferences.isSystemThemeMode
}

/** Applies the theme setting again after a configuration change (see [applyTheme]). */
object ThemeUpdater {
    @JvmStatic
    fun update(activity: android.app.Activity, uiMode: Int, force: Boolean, onApplied: () -> Any?) {
        activity.applyTheme(uiMode, force) { onApplied() }
    }
}
