/*
 * Moves the selected books to the front or back of the shelf from a popup choice, clears the
 * selection, then scrolls to where the moved books landed.
 */
package com.jalvinor.books.viewer.main.view.library

import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow

internal class SortItemClickListener(private val toolBar: ToolBarClickListener,
                                     private val popup: ListPopupWindow) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taken before the selection is cleared, so the move and the later scroll still know which
        // books were chosen.
        val books = toolBar.shelfPageView.selectedBooks.toList()
        toolBar.shelfPageView.selectedBooks.clear()
        toolBar.shelfPageView.shelfView.setSelection(AdapterView.INVALID_POSITION)

        if (position == 0) {
            toolBar.shelfPageView.library.moveToFront(books)
            // Posted to the handler so the scroll runs in a later message, after this click
            // handling and the move.
            toolBar.handler.post {
                toolBar.shelfPageView.shelfView.setSelection(toolBar.shelfPageView.firstSelectedIndex(books))
            }
        } else {
            toolBar.shelfPageView.library.moveToBack(books)
            toolBar.handler.post {
                toolBar.shelfPageView.shelfView.setSelection(toolBar.shelfPageView.lastSelectedIndex(books))
            }
        }
        popup.dismiss()
    }
}
