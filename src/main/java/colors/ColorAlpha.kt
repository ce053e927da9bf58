package colors

import androidx.core.graphics.ColorUtils

/** Replaces the alpha of a colour int. */
object ColorAlpha {
    @JvmStatic
    fun setAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
