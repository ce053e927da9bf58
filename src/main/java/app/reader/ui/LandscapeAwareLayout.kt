/*
 * Base for reader panels: at construction it decides once whether a panel should be height-limited
 * and how tall it may be, and subclasses read shouldApplyLandscapeHeight and landscapeHeight to
 * cap their own containers.
 */
package app.reader.ui

import android.app.Activity
import android.content.Context
import android.view.Surface
import android.widget.RelativeLayout
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.dpToPx

abstract class LandscapeAwareLayout(context: Context) : RelativeLayout(wrapWithTheme(context), null) {

    private var containsBottomMargin = false
    val shouldApplyLandscapeHeight: Boolean
    val landscapeHeight: Int

    open var isContainsBottomMargin: Boolean
        get() = containsBottomMargin
        set(isContainsBottomMargin) {
            this.containsBottomMargin = isContainsBottomMargin
        }

    init {

        // The raw constructor argument is checked, not the themed context given to RelativeLayout;
        // if it is not an Activity, rotation and multi-window mode both count as false.
        val activity = context as? Activity

        @Suppress("DEPRECATION")
        val rotation = activity?.window?.windowManager?.defaultDisplay?.rotation
        val isScreenRotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270

        // In landscape mode, screen height is smaller than width.
        val screenHeightPixels = resources.displayMetrics.heightPixels

        val sliderHeightDp = 65
        val additionalBottomMargin1Dp = 56
        val additionalBottomMargin2Dp = 50

        val sliderHeight = dpToPx(context, sliderHeightDp).toInt()
        val additionalBottomMargin1 = dpToPx(context, additionalBottomMargin1Dp).toInt()
        val additionalBottomMargin2 = dpToPx(context, additionalBottomMargin2Dp).toInt()

        val isMultiWindow = activity?.isInMultiWindowMode ?: false

        // True for a rotated screen when isTabletDevice is false, or for multi-window mode on any
        // device.
        shouldApplyLandscapeHeight = (!ViewerUtils.isTabletDevice() && isScreenRotated) || isMultiWindow
        // Screen height minus 65 + 56 + 50 = 171 dp, computed even when the rule does not apply.
        landscapeHeight =
            (screenHeightPixels - sliderHeight - additionalBottomMargin1 - additionalBottomMargin2)
    }
}
