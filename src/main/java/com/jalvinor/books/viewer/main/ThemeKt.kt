@file:JvmName("ThemeKt")

package com.jalvinor.books.viewer.main

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatDelegate
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.DependencyProvider

/**
 * Created only on first access; reading the value before that has no side effects.
 */
val themeLazy: Lazy<DependencyProvider> = lazy { DependencyProvider(0) }

fun Context.wrapWithTheme(): ContextThemeWrapper = ContextThemeWrapper(
    this,
    getThemeStyleRes(),
)

/** [context] wrapped in the app's current theme; the same as `context.wrapWithTheme()`. */
@JvmName("wrapContextWithTheme")
fun wrapWithTheme(context: Context): ContextThemeWrapper = context.wrapWithTheme()

/**
 * Reads the application context's current configuration, not the stored theme index, so it can
 * disagree with isDarkTheme() while the app is not following the system.
 */
fun currentThemeName(): String =
    if (ViewerUtils.getContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
        "dark"
    } else {
        "light"
    }

/**
 * Index 1 is the dark entry in the theme options list; any other stored index counts as light.
 */
fun isDarkTheme(): Boolean =
    AppPreferences.themeIndex == 1

/**
 * Apply current theme setting to the app.
 * @newUiMode: a new uiMode on [Activity.onConfigurationChanged]
 * @force: although the previous setting, the theme will be applied forcibly
 * @onApplied: called when theme is applied
 */
fun Activity.applyTheme(newUiMode: Int? = null, force: Boolean = false, onApplied: (() -> Unit)? = null) {
    // During onConfigurationChanged the resources may still hold the old uiMode, so the caller
    // passes the new one.
    val uiMode = newUiMode ?: resources.configuration.uiMode

    // To avoid duplicated calls on apply theme
    val appTheme = AppPreferences.themeIndex
    // In system mode the target index comes from the night bit of uiMode; otherwise the stored
    // index is kept as is.
    val changedTheme = if (AppPreferences.isSystemThemeMode) {
        if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            1
        } else {
            0
        }
    } else {
        appTheme
    }
    // Only system mode returns early here; a manual theme always re-applies the night mode below.
    if (!force && AppPreferences.isSystemThemeMode && changedTheme == appTheme) {
        return
    }

    // Only index 1 maps to night; any other index is treated as day.
    val nightMode = if (changedTheme == 1) {
        AppCompatDelegate.MODE_NIGHT_YES
    } else {
        AppCompatDelegate.MODE_NIGHT_NO
    }

    // This line triggers onConfigurationChanged.
    if (AppPreferences.isSystemThemeMode) {
        // Following the system lets the platform switch modes itself, so the computed night mode
        // is used only for a manual theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    } else {
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
    // The stored index is updated only when the system flipped it or the call is forced, so
    // onApplied does not fire on a plain manual re-apply.
    if (force || (AppPreferences.isSystemThemeMode && changedTheme != appTheme)) {
        AppPreferences.themeIndex = changedTheme
        onApplied?.invoke()
    }
}
