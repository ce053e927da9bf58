package graphics

import androidx.core.graphics.ColorUtils

object ColorHelper {
    /** [color] with its alpha replaced by [alpha] (0 to 255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
