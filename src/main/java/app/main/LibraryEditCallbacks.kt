/*
 * Maps toolbar edit callbacks for the group-books screen onto the shared view model. Hide and
 * remove each set actionRequest to the matching EditAction. Every other callback throws
 * UnsupportedOperationException, so the buttons for those callbacks must not be reachable on this
 * screen.
 */
package app.main

import android.view.View
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import app.library.ui.EditActionCallback

class LibraryEditCallbacks(val activity: LibraryGroupBooksActivity) : EditActionCallback {
    override fun onHideClick() {
        activity.sharedViewModel.actionRequest.setValue(LibrarySharedViewModel.EditAction.HIDE)
    }

    override fun onRemoveClick() {
        activity.sharedViewModel.actionRequest.setValue(LibrarySharedViewModel.EditAction.REMOVE)
    }

    /**
     * Reaching any of the callbacks below ends in an exception unless the caller catches it.
     */
    override fun onEmptyAction() {
        throw UnsupportedOperationException()
    }

    override fun onMarkReadClick(v: View) {
        throw UnsupportedOperationException()
    }

    override fun onMoveToShelfClick() {
        throw UnsupportedOperationException()
    }

    override fun onRemoveMenuClick(v: View) {
        throw UnsupportedOperationException()
    }

    override fun onShelfButtonClick() {
        throw UnsupportedOperationException()
    }

    override fun onDownloadClick() {
        throw UnsupportedOperationException()
    }
}
