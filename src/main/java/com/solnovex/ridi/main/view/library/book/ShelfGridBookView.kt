/*
 * Grid-layout shelf book cell that reuses the shared binding of ShelfBookView, adding only its own
 * remaining-time container and a grid-specific cover width.
 */
package com.solnovex.ridi.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.solnovex.ridi.R
import com.solnovex.ridi.common.database.models.Book
import com.solnovex.ridi.common.helper.ViewHelper

class ShelfGridBookView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ShelfBookView(context, attrs, defStyleAttr) {
    override val remainTimeContainer: View by ViewHelper.bindView(this, R.id.remain_time_container)

    override fun bind(book: Book, isSeries: Boolean, isPlaceholder: Boolean) {
        // The parent binding runs first, so the grid cover width set next is the last width
        // applied during bind.
        super.bind(book, isSeries, isPlaceholder)
        // init size of cover
        bookCoverView.setWidth(ViewHelper.dimenPixelSize(this, R.dimen.shelf_book_width_grid))
    }
}
