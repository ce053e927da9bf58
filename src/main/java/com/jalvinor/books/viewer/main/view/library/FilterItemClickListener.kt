/*
 * Applies the reading state picked in a popup list to the toolbar's collected books, then toasts
 * the count, closes the popup and exits edit mode.
 */
package com.jalvinor.books.viewer.main.view.library

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

internal class FilterItemClickListener(private val toolBar: ToolBarClickListener,
                                       private val names: Array<String>,
                                       private val popup: PopupWindow) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Copied to a list before the selection is cleared.
        val books = toolBar.collectBooks().toList()
        toolBar.shelfPageView.selectedBooks.clear()
        // Row 0 passes true, and any other row passes false.
        toolBar.shelfPageView.library.updateReadingState(books, position == 0)
        toolBar.shelfPageView.showToast("${books.size}권의 책이 \"${names[position]}\" 상태가 되었습니다.")
        popup.dismiss()
        toolBar.shelfPageView.exitEditMode()
    }
}
