package com.jalvinor.books.viewer.common

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jalvinor.books.viewer.main.isDarkTheme

/** Screen helpers that Kotlin and Java callers name through the object (Java as statics). */
object ViewerUtilsKt {
    /** Gives the system bars the look of the app theme of [themeIndex] (1 dark, any other light). */
    @JvmStatic
    fun applyThemeIndex(activity: Activity, themeIndex: Int) = setLightSystemBars(activity, themeIndex != 1)

    /** Lays the screen out under the system bars, which take the given colors. */
    @JvmStatic
    fun setTransparentSystemBars(activity: Activity, statusBarColor: Int, navigationBarColor: Int) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = statusBarColor
        activity.window.navigationBarColor = navigationBarColor
        refreshSystemBars(activity, null)
    }

    /** Gives the system bars the look of the current theme again, e.g. after a theme change. */
    @JvmStatic
    fun refreshSystemBars(activity: Activity, unused: Any?) = setLightSystemBars(activity, !isDarkTheme())

    @JvmStatic
    fun isFinishingOrDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isActivityDestroyed(activity: Activity): Boolean = activity.isDestroyed

    /** The activity's name and identity, for log lines. */
    @JvmStatic
    fun getLogTag(activity: Activity): String = activity.identityString()

    private fun setLightSystemBars(activity: Activity, light: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = light
            isAppearanceLightNavigationBars = light
        }
    }
}
