/*
 * Handles the downloaded books overflow dialog and the shared reading state filter, acting on the
 * owning fragment's view model. A sort pick is saved to preferences and copied into bookListState.
 * A filter change is copied into readingStateFilter, then applied or cleared, and the list is
 * refreshed afterwards.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.common.library.book.BookSortingComparator.Order
import com.jalvinor.books.viewer.main.LibraryPreferences

// kind 0: a sort order was picked in the overflow dialog; any other kind: the shared reading state filter changed
class LibraryOverflowCallback(
    val fragment: DownloadedBooksFragment,
    val kind: Int
) : (Any?) -> Unit {

    override operator fun invoke(required: Any?) {
        when (kind) {
            0 -> {
                val tmp_viewmodel = fragment.viewModel
                val new_order = required as Order
                LibraryPreferences.setDownloadedBooksSortOrder(new_order, false, null)
                val tmp_state = tmp_viewmodel.bookListState
                // Replaces the state with a copy so observers see a new value; throws if
                // bookListState holds null.
                tmp_state.value =
                    tmp_state.value!!.copy( sortOrder = new_order)
            }
            else -> {
                val ownerFragment = fragment
                // Changes that arrive while the fragment is not resumed are ignored and leave
                // readingStateFilter as it was.
                if (ownerFragment.isResumed) {
                    val downloadedViewModel = ownerFragment.viewModel
                    val sharedViewModel = downloadedViewModel.sharedViewModel
                    // only react when the shared filter differs from the one already applied
                    if (sharedViewModel.refreshTrigger.value != downloadedViewModel.readingStateFilter) {
                        downloadedViewModel.readingStateFilter = sharedViewModel.refreshTrigger.value
                        if (downloadedViewModel.readingStateFilter != null) {
                            downloadedViewModel.applyReadingStateFilter(downloadedViewModel.books.value)
                        } else {
                            downloadedViewModel.clearReadingStateFilter()
                        }
                        downloadedViewModel.refreshBookList()
                    }
                }
            }
        }
    }
}
