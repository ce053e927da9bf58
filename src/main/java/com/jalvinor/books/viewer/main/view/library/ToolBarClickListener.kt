/*
 * Handles the shelf bottom toolbar's actions for the ShelfPageView it is built with. Moving a book
 * posts selection and search mode events on the bus, and removing asks the shelf to confirm
 * deletion. Ordering and reading state each open a popup whose item clicks go to
 * SortItemClickListener or FilterItemClickListener, which receive this listener and the popup.
 * collectBooks flattens the shelf's entries into the books they stand for, expanding a group entry
 * only in the view mode where it is shown as a group.
 */
package com.jalvinor.books.viewer.main.view.library

import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.PopupWindow
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.events.SearchModeEvent
import com.jalvinor.books.viewer.main.events.SelectionModeEvent

class ToolBarClickListener internal constructor(
        internal val shelfPageView: ShelfPageView
) : ShelfBottomToolBar.OnActionClickListener {
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the creating thread,
     * and construction fails on a thread that has none.
     */
    internal val handler = Handler()

    override fun onMoveBookClick(v: View) {
        EventBus2.post(SelectionModeEvent())
        // Sent after the selection event; the flag is true only when the shelf is in SEARCH mode.
        EventBus2.post(SearchModeEvent(shelfPageView.viewMode === ShelfPageView.ViewMode.SEARCH))
    }

    override fun onRemoveBookClick(v: View) {
        shelfPageView.confirmDeleteSelectedBooks()
    }

    override fun onChangeOrderClick(v: View) {
        val popup = ListPopupWindow(shelfPageView.context)
        popup.setAdapter(ArrayAdapter(shelfPageView.context, R.layout.simple_list_item_1, arrayOf("맨 위로", "맨 아래로")))
        popup.setAnchorView(v)
        popup.setWidth(ViewHelper.viewDpToPx(shelfPageView, 130))
        // Modal, so the popup takes all touch and key input and closes on an outside touch instead
        // of passing the touch through.
        popup.setModal(true)
        // Item positions 0 and 1 match the two labels in the adapter above.
        popup.setOnItemClickListener(SortItemClickListener(this, popup))
        popup.show()
    }

    override fun onReadingStateClick(v: View) {
        val context = shelfPageView.context
        val width = ViewHelper.dpToPx(context, 130)
        val popup = PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(
                ViewHelper.getDrawable(
                        shelfPageView,
                        ViewHelper.resolveAttribute(
                                shelfPageView,
                                R.attr.popupBackground
                        )
                )
        )
        popup.animationStyle = R.style.RidiShelfBottomToolBarPopupAnimation

        val items = arrayOf("읽음", "읽지 않음")
        val listView = ListView(shelfPageView.context).apply {
            adapter = ArrayAdapter(context, R.layout.simple_list_item_1, items)
            // The qualified this is needed because inside apply the bare this is the ListView; the
            // labels go along so the clicked position can be matched to them.
            onItemClickListener = FilterItemClickListener(this@ToolBarClickListener, items, popup)
            divider =
                    ColorDrawable(ViewHelper.getColor(this, R.color.gray_20))

            dividerHeight =
                    ViewHelper.getDimensionPixelSize(
                            this,
                            R.dimen.shelf_bottom_tool_bar_menu_divider
                    )
        }
        popup.contentView = listView

        val location = IntArray(2)
        v.getLocationInWindow(location)

        // Show the popup just above the anchor view
        popup.showAtLocation(
                v, Gravity.NO_GRAVITY, location[0],
                location[1] - (popup.height + ViewHelper.getDimensionPixelSize(
                        shelfPageView,
                        R.dimen.shelf_bottom_tool_bar_menu_bottom_margin
                ))
        )
        // Must come after showAtLocation, because the list view only gets layout params once the
        // popup has placed it in its container.
        listView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * LinkedHashSet keeps shelf order and drops duplicates. Example: in SEARCH mode, a group entry
     * with isGroupInSearch adds all of its group's books, while an entry with only isGroupInShelf
     * set is added as itself. A flagged entry with no group throws.
     */
    internal fun collectBooks(): Set<Book> {
        val books = LinkedHashSet<Book>()
        for (book in shelfPageView.books) {
            val showBooksInGroup0 = book.isGroupInSearch && shelfPageView.viewMode === ShelfPageView.ViewMode.SEARCH
            val showBooksInGroup1 = book.isGroupInShelf && shelfPageView.viewMode === ShelfPageView.ViewMode.NORMAL
            // A group entry stands for all of its books
            if (showBooksInGroup0 || showBooksInGroup1) {
                books.addAll(book.group!!.books)
            } else {
                books.add(book)
            }
        }
        return books
    }
}
