package colors

/** Colour helpers of the last-page screen. */
object ColorUtils {
    /** [color] with its alpha set to [fraction] of full opacity (0.5 gives 127). */
    @JvmStatic
    fun withAlpha(fraction: Float, color: Int): Int = ColorAlpha.setAlpha(color, (fraction * 255).toInt())
}
