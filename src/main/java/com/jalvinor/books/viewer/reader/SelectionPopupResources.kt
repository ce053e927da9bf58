package com.jalvinor.books.viewer.reader

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.annotations.HighlightManager

/** The color dots of the selection popup. */
object SelectionPopupResources {
    fun getHighlightColors(controller: SelectionPopupController): List<HighlightManager.Color> =
        HighlightManager.Color.entries

    /**
     * The dot of a highlight color; [isIcon] gives the selected (ringed) dot. The red underline has
     * its own dot; the others tint the white dot with the color at full opacity.
     */
    fun getColorDrawable(controller: SelectionPopupController, color: Int, isIcon: Boolean): Drawable {
        val anchor = controller.anchorView
        return if (color == HighlightManager.Color.RED_UL.value) {
            ViewUtils2.drawable(
                if (isIcon) R.drawable.annotation_undercolor_red_dot_x4_s else R.drawable.annotation_undercolor_red_dot_x4,
                anchor,
            )
        } else {
            ViewUtils2.drawable(
                if (isIcon) R.drawable.annotation_hightcolor_dot_x4_white_s else R.drawable.annotation_hightcolor_dot_x4_white,
                anchor,
            ).apply {
                colorFilter = PorterDuffColorFilter(0xFF000000.toInt() or color, PorterDuff.Mode.MULTIPLY)
            }
        }
    }
}
