/*
 * Lists the books of one shelf category, building its view model from the category_id argument and
 * reporting shelf_category as the source when a book is opened.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.annotation.Keep
import com.jalvinor.books.viewer.main.viewModel.LibraryCategoryShelfBooksViewModel

@Keep
class LibraryCategoryShelfBooksFragment : LibraryShelfBaseFragment() {
    /**
     * Built on first access, so arguments must be set by then, or requireArguments throws.
     */
    override val viewModel: LibraryCategoryShelfBooksViewModel by lazy {
        provideViewModel(this)
    }

    override val eventTrackerOpenBookFromValue: String
        get() {
            return "shelf_category"
        }

    companion object {
        private fun createViewModel(fragment: LibraryCategoryShelfBooksFragment): LibraryCategoryShelfBooksViewModel {
            val parameterTypes = listOf(Int::class.java)
            // getInt yields 0 when category_id is absent; this value pairs by position with the
            // Int type above.
            val arguments = arrayOf<Any>(fragment.requireArguments().getInt("category_id"))
            return fragment.getViewModel(LibraryCategoryShelfBooksViewModel::class.java, fragment, parameterTypes, arguments)
        }

        @JvmStatic
        fun provideViewModel(fragment: LibraryCategoryShelfBooksFragment): LibraryCategoryShelfBooksViewModel {
            return createViewModel(fragment)
        }
    }
}
