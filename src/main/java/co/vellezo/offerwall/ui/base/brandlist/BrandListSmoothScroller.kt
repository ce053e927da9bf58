/*
 * Supplies a RecyclerView smooth scroll whose time per pixel is chosen by mode and divided by the
 * screen density.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

internal class BrandListSmoothScroller(context: Context, @JvmField val mode: Int) : LinearSmoothScroller(context) {
    // Modes 0 and 1 scroll ten times faster than any other mode
    public override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        when (mode) {
            // At 480 dpi this gives about 0.021 ms per pixel, against about 0.21 for the other
            // modes.
            0 -> 10.0f / displayMetrics.densityDpi
            1 -> 10.0f / displayMetrics.densityDpi
            else -> 100.0f / displayMetrics.densityDpi
        }
}
