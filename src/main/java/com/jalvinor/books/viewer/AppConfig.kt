package com.jalvinor.books.viewer

import android.content.Context
import com.jalvinor.books.viewer.common.AppLock

/** The app's feature switches and settings. */
object AppConfig {
    const val isLegacyFeatureEnabled = true
    const val isKeyPagingModeEnabled = true
    const val isTtsFeatureEnabled = true
    const val isExtendedFeatureEnabled = true
    const val isEpubFontFeatureEnabled = true

    @JvmField
    val AppSettings = com.jalvinor.books.viewer.settings.AppSettings

    @JvmField
    val appSettings = com.jalvinor.books.viewer.settings.AppSettings

    fun isTransitionEnabled(): Boolean = AppSettings.isAnimationEnabled()

    fun getGridColumnCount(context: Context): Int = AppSettings.getGridColumnCount(context)

    object Flags {
        /** The passcode screen must come first while the app is locked. */
        fun needsUnlock(): Boolean = AppLock.instance.isLocked
    }
}
