/*
 * Feeds the view model's books list into a BaseAdapter and picks grid or list rows by view mode.
 * Each call reads books.value afresh, so the count is 0 and items are null while it is null. Item
 * ids are plain positions, not tied to a particular book.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel

class LibraryBookAdapter(val viewModel: LibraryBooksViewModel) : BaseAdapter() {
    override fun getCount(): Int {
        return viewModel.books.value?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return viewModel.books.value?.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // 뷰 모드가 0이면 그리드, 그 외에는 리스트 아이템 뷰를 재사용하거나 새로 만든다
        val view = when (viewModel.viewMode().value) {
            // A recycled row of the other kind fails the safe cast, so after a mode switch a new
            // row is inflated and handed the view model before use.
            0 -> (convertView as? LibraryBookGridItemView)
                    ?: (LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.fragment_library_book_grid_item, parent, false) as LibraryPurchasedBookView)
                            .also { it.viewModel = viewModel }
            else -> (convertView as? LibraryBookListItemView)
                    ?: (LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.fragment_library_book_list_item, parent, false) as LibraryPurchasedBookView)
                            .also { it.viewModel = viewModel }
        }
        // Positions out of range and books failing isValid are not bound, but the view is still
        // returned.
        viewModel.books.value?.getOrNull(position)?.let { book ->
            if (book.isValid()) {
                view.bindBook(book)
            }
        }

        return view
    }
}
