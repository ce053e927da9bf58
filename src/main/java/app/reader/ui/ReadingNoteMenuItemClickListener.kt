/*
 * Dispatches a click in the reading-note popup menu by matching the clicked row's text against
 * fixed labels and the caller-supplied edit label, then closes the popup.
 */
package app.reader.ui

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import com.jalvinor.books.viewer.reader.readingnote.AnnotationMenuAction
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteAction

class ReadingNoteMenuItemClickListener : AdapterView.OnItemClickListener {
  val deleteAction: ReadingNoteAction
  val editLabel: String
  val editAction: AnnotationMenuAction
  val shareAction: () -> Any?
  val changeColorAction: AnnotationMenuAction
  val popup: PopupWindow

  constructor(
    deleteAction: ReadingNoteAction,
    editLabel: String,
    editAction: AnnotationMenuAction,
    shareAction: () -> Any?,
    changeColorAction: AnnotationMenuAction,
    popup: PopupWindow
  ) {
    this.deleteAction = deleteAction
    this.editLabel = editLabel
    this.editAction = editAction
    this.shareAction = shareAction
    this.changeColorAction = changeColorAction
    this.popup = popup
  }

  override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // The cast assumes every row is a TextView, and any other view throws ClassCastException.
    val text = (view as TextView).text
    // Matching goes by displayed text, not by position, so a label changed here or in the menu no
    // longer reaches its action, and the first match wins if editLabel equals a fixed label.
    if (text == "삭제") {
      deleteAction.invoke()
    } else if (text == editLabel) {
      editAction.invoke()
    } else if (text == "공유") {
      shareAction.invoke()
    } else if (text == "색상 변경") {
      changeColorAction.invoke()
    }
    // Dismissal runs on every click, including text that matches no action.
    popup.dismiss()
  }

}
