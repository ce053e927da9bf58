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
    val themeIdx = AppPreferences.getThemeIndex()
    return themeOptions[themeIdx].dialogThemeResId
}

/**
 * Uses the full-theme style, not the one without an action bar.
 */
fun Context.getThemeStyleRes(): Int {
    val themeIdx = AppPreferences.getThemeIndex()
    return themeOptions[themeIdx].themeResId
}
