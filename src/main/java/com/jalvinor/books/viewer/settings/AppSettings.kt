package com.jalvinor.books.viewer.settings

import android.content.Context
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.AppLock

/** The app-wide display settings: most follow the device (animations, accessibility, screen size). */
object AppSettings {
    private const val KEY_EDIT_GUIDE = "edit_guide_enabled"
    private const val GRID_CELL_DP = 120

    private val context: Context get() = ViewerUtils.getInstance()

    /** Off when the device's animator scale is 0. */
    @JvmStatic
    fun isAnimationEnabled(): Boolean =
        Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    @JvmStatic
    fun isAccessibility(): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

    /** Swipe paging and the pressed look of covers, off while touch exploration is on. */
    @JvmStatic fun isPagingEnabled(): Boolean = !isAccessibility()

    @JvmStatic fun isFastScrollEnabled(): Boolean = !isAccessibility()

    @JvmStatic fun isBottomEdgeVisible(): Boolean = true

    @JvmStatic fun isDotDivider(): Boolean = false

    @JvmStatic fun isSdCardEnabled(): Boolean = ViewerUtils.getExternalSdCardPath() != null

    @JvmStatic fun isEditGuideEnabled(): Boolean = ViewerUtils.getPreferences().getBoolean(KEY_EDIT_GUIDE, true)

    /** The least time between two progress notifications of a download, in milliseconds. */
    @JvmStatic fun getProgressNotifyInterval(): Long = 1000L

    /** Books on one page of the purchase list. */
    @JvmStatic fun purchasedPageSize(): Int = 30

    @JvmStatic
    @JvmOverloads
    fun getGridColumnCount(context: Context = this.context): Int {
        val metrics = context.resources.displayMetrics
        return maxOf(3, (metrics.widthPixels / metrics.density).toInt() / GRID_CELL_DP)
    }

    @JvmStatic
    fun getListColumnCount(context: Context): Int = if (getGridColumnCount(context) >= 6) 2 else 1
}
