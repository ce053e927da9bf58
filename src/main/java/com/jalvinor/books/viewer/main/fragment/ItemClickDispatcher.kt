/*
 * Routes a row click to one of three behaviors chosen by kind. It can close a popup after a
 * selection handler accepts the row, or forward the click to a ListPopupBuilder's own listener and
 * then close its popup. Otherwise it acts on a book in the recent-books list.
 */
package com.jalvinor.books.viewer.main.fragment

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.appcompat.widget.ListPopupWindow
import app.databinding.LibraryBooksBindingBase
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity
import scope.LifecycleProvider
import app.viewer.zoom.ListPopupBuilder

/**
 * The kind decides what payload and owner must be: 0 takes an (Int) -> Boolean and a PopupWindow,
 * 1 takes a ListPopupBuilder and its PopupWindow, and any other kind takes a
 * LibraryBooksBindingBase and a RecentBooksActivity. A mismatch fails at the cast.
 */
class ItemClickDispatcher(
    val kind: Int,
    val payload: Any,
    val owner: Any
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val action = payload as (Int) -> Boolean
                // A false result keeps the popup open.
                if (action.invoke(position)) {
                    (owner as PopupWindow).dismiss()
                }
            }

            1 -> {
                val holder = payload as ListPopupBuilder
                // Kind 1 dismisses the popup every time, whatever the forwarded listener does.
                holder.menuItemClickListener.onItemClick(parent, view, position, id)
                (owner as PopupWindow).dismiss()
            }

            else -> {
                val fragment = payload as LibraryBooksBindingBase
                val viewModel = fragment.viewModel
                // A missing view model, an empty list or a position past its end ends the click
                // silently.
                val book = viewModel?.books?.value?.getOrNull(position) ?: return
                // In selection mode a tap only toggles the book, and nothing is opened.
                if (viewModel.selectionMode) {
                    viewModel.toggleBookSelection(book)
                    return
                }

                // A free book that has expired is not opened directly. Instead an open request
                // keyed by its series is posted on the bus, and a null seriesId throws.
                if (book.isFree && book.isExpired()) {
                    val seriesId = book.seriesId!!
                    RxBus.post(BookOpenRequest(seriesId, "recent_book_list", null))
                } else {
                    val activity = owner as RecentBooksActivity
                    BookOpener(activity, LifecycleProvider.from(activity.lifecycle), "recent_book_list")
                        .openBook(book, !book.isDownloaded)
                }
            }
        }
    }
}
