/*
 * Turns a tap on one of the sort dialog's rows into a LibraryApi.SortOrder, reports it through
 * onSelected and then closes the dialog.
 */
package app.library.ui

import android.view.View
import com.jalvinor.books.viewer.api.LibraryApi

class SortOrderClickListener(
    val onSelected: (LibraryApi.SortOrder) -> Unit,
    val dialog: SortDialog,
    val isBook: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Rows are matched by identity. The title and author rows pick BOOK_ or UNIT_ values by
        // isBook, while labelOne and labelEleven fall to the else branch and throw.
        val sortOrder = when (view) {
            dialog.binding.labelTwelve -> LibraryApi.SortOrder.UNIT_ORDER_ASC
            dialog.binding.labelSeven -> LibraryApi.SortOrder.UNIT_ORDER_DESC
            dialog.binding.labelFive -> LibraryApi.SortOrder.PURCHASE_DATE
            dialog.binding.valueSix -> if (isBook) LibraryApi.SortOrder.BOOK_TITLE else LibraryApi.SortOrder.UNIT_TITLE
            dialog.binding.nameText -> if (isBook) LibraryApi.SortOrder.BOOK_AUTHOR else LibraryApi.SortOrder.UNIT_AUTHOR
            dialog.binding.labelTwo -> LibraryApi.SortOrder.EXPIRE_DATE
            else -> throw IllegalArgumentException()
        }
        onSelected(sortOrder)
        dialog.dismiss()
    }
}
