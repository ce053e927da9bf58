/*
 * Grid cell for a shelf book. It binds remainTimeContainer by view id and, after the base bind,
 * sets the cover to the grid book width, so any width the base class set is overridden.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.library.models.Book

class ShelfGridBookView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BaseBookView(context, attrs) {
    override val remainTimeContainer: View by ViewHelper.bindView(this, R.id.remain_time_container)

    override fun bind(book: Book, isETCGroup: Boolean, searchResultMode: Boolean) {
        super.bind(book, isETCGroup, searchResultMode)
        bookCoverView.width = ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_book_width_grid)
    }
}
