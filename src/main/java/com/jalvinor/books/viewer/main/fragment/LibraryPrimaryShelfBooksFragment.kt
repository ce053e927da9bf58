/*
 * Primary-shelf fragment that removes the selected books from the shelf through its view model's
 * repository, showing progress while the removal runs and a success snack bar afterwards.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.annotation.Keep
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.SnackBarMessage
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.viewModel.LibraryPrimaryShelfBooksViewModel

@Keep
class LibraryPrimaryShelfBooksFragment : LibraryShelfBaseFragment() {

    override val viewModel: LibraryPrimaryShelfBooksViewModel by lazy {
        getViewModel(LibraryPrimaryShelfBooksViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue = "shelf_default"

    override fun removeSelectedBooksFromShelf() {
        // toList copies the selection before clearSelection below empties it; a null selection
        // skips removal.
        viewModel.selectedBooks.value?.toList()?.let { books ->
            viewModel.showProgress("책장에서 작품을 삭제 중입니다...")
            // doFinally hides progress on success, error or disposal, and autoDispose ends the
            // call with the view model's scope.
            viewModel.repository.removeBooks(books)
                .doFinally { viewModel.hideProgress() }
                .autoDispose(viewModel.scopeProvider)
                .subscribe {}
        }
        // Runs right after subscribing, without waiting for the removal to finish, as does the
        // snack bar post.
        viewModel.clearSelection()

        RxBus.post(
            SnackBarMessage(
                "책장에서 삭제했습니다.",
                CustomSnackBar.Type.SUCCESS,
            )
        )
    }
}
