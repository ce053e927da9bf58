package app.main

import android.view.View
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import app.library.ui.EditActionCallback

/**
 * Only hide and remove are handled; the other edit actions throw UnsupportedOperationException, so
 * their buttons must stay unreachable on this screen.
 */
class LibraryEditCallbacks(val activity: LibraryGroupBooksActivity) : EditActionCallback {
    override fun onHideClicked() {
        // Hide and remove are posted to the shared view model rather than applied here.
        activity.sharedViewModel.selectedShelfUpdate.j(LibrarySharedViewModel.EditAction.HIDE)
    }

    override fun onRemoveClicked() {
        activity.sharedViewModel.selectedShelfUpdate.j(LibrarySharedViewModel.EditAction.REMOVE)
    }

    override fun onSelectAllClicked() {
        throw UnsupportedOperationException()
    }

    override fun onMoreClicked(view: View) {
        throw UnsupportedOperationException()
    }

    override fun onMoveClicked() {
        throw UnsupportedOperationException()
    }

    override fun onSortClicked(view: View) {
        throw UnsupportedOperationException()
    }

    override fun onAddClicked() {
        throw UnsupportedOperationException()
    }

    override fun onDownloadClicked() {
        throw UnsupportedOperationException()
    }
}
