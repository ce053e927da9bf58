package app.library.listener

import android.view.View
import app.library.ui.SortDialog
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator

/**
 * Click listener of the rows of the sort dialog for stored books: the clicked row gives the
 * order, [onSelected] gets it and the dialog closes. [kind] only tells the dialogs that use it
 * apart.
 */
class SortSelectionListener(
    private val kind: Int,
    private val dialog: SortDialog,
    private val onSelected: (BookSortingComparator.Order) -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = dialog.binding
        val order = when (view) {
            binding.labelTwelve -> BookSortingComparator.Order.UNIT_ORDER_ASC
            binding.labelSeven -> BookSortingComparator.Order.UNIT_ORDER_DESC
            binding.labelOne -> BookSortingComparator.Order.DOWNLOAD_DATE
            binding.labelFive -> BookSortingComparator.Order.PURCHASE_DATE
            binding.valueSix -> BookSortingComparator.Order.TITLE
            binding.nameText -> BookSortingComparator.Order.AUTHOR
            binding.labelTwo -> BookSortingComparator.Order.EXPIRE_DATE
            else -> throw IllegalArgumentException()
        }
        onSelected(order)
        dialog.dismiss()
    }
}
