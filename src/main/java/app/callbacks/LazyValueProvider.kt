/*
 * Supplies a value on demand for a table-of-contents fragment. Kind 0 looks up the book whose id
 * is in the fragment's arguments, and any other kind builds a full-width, zero-height view for use
 * as a list row.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.models.Book

class LazyValueProvider(
    private val fragment: BaseTocFragment,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The !! throws a NullPointerException when the repository returns null for that
                // id.
                val book: Book = LibraryRepository.getInstance().getBook(fragment.requireArguments().getString("book_id"))!!
                book
            }
            else -> {
                val view = View(fragment.requireContext())
                view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                view
            }
        }
    }
}
