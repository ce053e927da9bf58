package com.jalvinor.books.viewer.reader.readingnote

import android.content.DialogInterface
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.annotations.HighlightManager

/**
 * Colour swatches of a reading note's colour dialog: the picked colour is given to the note's
 * highlight. onClick gets the id of the swatch.
 */
class HighlightColorPickListener(
    private val notes: AnnotationReadingNoteBase,
    private val item: ReadingNoteItem,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val color = when (which) {
            R.id.colorYellow -> HighlightManager.Color.YELLOW
            R.id.colorGreen -> HighlightManager.Color.GREEN
            R.id.colorPurple -> HighlightManager.Color.PURPLE
            R.id.colorBlue -> HighlightManager.Color.BLUE
            R.id.colorPink -> HighlightManager.Color.PINK
            R.id.colorRedUl -> HighlightManager.Color.RED_UL
            else -> throw IllegalArgumentException()
        }
        if (item.annotation.color != color.value) {
            notes.annotationController.getState().changeColor(item.annotation, color)
            notes.reload(null)
        }
    }
}
