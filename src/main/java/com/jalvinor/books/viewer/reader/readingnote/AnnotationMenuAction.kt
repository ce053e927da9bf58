/*
 * Runs one of two actions for a reading-note item. Mode 0 opens MemoEditorActivity with the
 * annotation's data as intent extras. Any other mode opens a color picker dialog anchored to the
 * bottom of the screen. The view for the current color is pre-selected, and every child of the
 * dialog's group sends clicks to one HighlightColorPickListener through ClickDispatcher.
 */
package com.jalvinor.books.viewer.reader.readingnote

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.ui.click.ClickDispatcher
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.dimenPx
import app.reader.ui.AnnotationMenuDialog

class AnnotationMenuAction(
    private val fragment: AnnotationReadingNoteBase,
    private val item: ReadingNoteItem,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.run {
                    val context = getContext()
                    val intent = Intent(context, MemoEditorActivity::class.java)
                        .putExtra("book_id", annotationComparable.book.bookId)
                        .putExtra("memo", item.annotation.memo)
                        .putExtra("text", item.selectedText)
                        .apply {
                            with(item.annotation) {
                                putExtra("annotation_timestamp", timestamp)
                                putExtra("annotation_page", item.position)
                                putExtra("type", type)
                                // Bookmarks get a location extra. Every other type gets its color
                                // and its index in annotationComparable instead, so the editor
                                // receives one set of extras or the other, never both.
                                if (type == "bookmark") {
                                    putExtra("location", location)
                                } else {
                                    putExtra("highlight_color", color)
                                    putExtra(
                                        "highlight_index",
                                        annotationComparable.indexOf(item.annotation),
                                    )
                                }
                            }
                        }
                    getContext().startActivity(intent)
                }
            }
            else -> fragment.run {
                val context = getContext()
                val onClickListener = HighlightColorPickListener(this, item)
                // The dialog is given the fixed argument 0, and this one listener instance is
                // shared by every color view wired below.
                val dialog = AnnotationMenuDialog(context, 0)

                // requestWindowFeature must come before setContentView, because Android throws if
                // a window feature is requested after content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.note_color_picker)
                dialog.window!!.apply {
                    setGravity(Gravity.BOTTOM)
                    attributes.windowAnimations = R.style.Details_Dialog_AnimationSlide
                    // Only a phone in portrait gets a full-width sheet. A tablet, or any device in
                    // landscape, gets the width from note_color_picker_width. For example, a
                    // tablet held in portrait takes the else branch.
                    if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        !ViewerUtils.isTabletScreen(context)
                    ) {
                        setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                    } else {
                        setLayout(
                            dimenPx(R.dimen.note_color_picker_width, context),
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                    }
                    // This replaces the window's default background, so only the layout's own
                    // drawing shows.
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.setCanceledOnTouchOutside(true)
                // A color outside these six values throws IllegalArgumentException. A new
                // HighlightManager color therefore needs its own case here and a matching view id
                // in the layout.
                dialog.findViewById<View>(
                    when (item.annotation.color) {
                        HighlightManager.Color.YELLOW.value -> R.id.colorYellow
                        HighlightManager.Color.GREEN.value -> R.id.colorGreen
                        HighlightManager.Color.PURPLE.value -> R.id.colorPurple
                        HighlightManager.Color.BLUE.value -> R.id.colorBlue
                        HighlightManager.Color.PINK.value -> R.id.colorPink
                        HighlightManager.Color.RED_UL.value -> R.id.colorRedUl
                        else -> throw IllegalArgumentException()
                    },
                ).isSelected = true
                // Only the group's direct children are wired, and each one gets its own
                // ClickDispatcher around the shared listener and the dialog.
                val group = dialog.findViewById<ViewGroup>(R.id.group_annotationMenu_dialog)
                (0 until group.childCount).map { group.getChildAt(it) }.forEach {
                    it.setOnClickListener(ClickDispatcher(4, onClickListener, dialog))
                }
                dialog.show()
            }
        }
    }
}
