/*
 * Turns changes from the library view models into edit-mode behaviour for one library books
 * fragment, and each instance's kind fixes how it reads the observed value. With
 * KIND_SELECTION_STATE, a selection set is summarised into an EditActionInfo on the shared view
 * model. Any other kind reads the value as an EditAction and sends it to fragment or view-model
 * methods, but only while the fragment is resumed and passes isObservedByTargetFragment. Moving to
 * a shelf first checks login, then drops books that can't be moved, may ask for confirmation, and
 * finally posts a MoveBooksRequest on RxBus.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.identityString
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.MoveBooksRequest
import com.jalvinor.books.viewer.main.SnackBarMessage
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import snackbar.SnackBarAction

/**
 * Any kind other than KIND_SELECTION_STATE makes this instance handle edit actions.
 */
class EditActionObserver(
    val fragment: BaseLibraryBooksFragment,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // A null set is ignored. The first flag comes from the view model's selected book
            // list, while the count and the last flag come from the observed set itself.
            KIND_SELECTION_STATE -> (value as Set<*>?)?.let { selection ->
                fragment.sharedViewModel.editActionInfo.value = EditActionInfo(
                    fragment.viewModel.getSelectedBookList().isNotEmpty(),
                    selection.size,
                    fragment.viewModel.isAllSelected(),
                    selection.isNotEmpty(),
                )
            }
            else -> {
                // A null action returns early, and a value of another type throws
                // ClassCastException because the cast is not a safe cast.
                val editAction = value as LibrarySharedViewModel.EditAction? ?: return
                // A paused fragment, or one the target check rejects, drops the action and leaves
                // selection and books unchanged.
                if (!fragment.isResumed || !isObservedByTargetFragment(fragment)) return

                // Records a Crashlytics breadcrumb, which shows up in later crash reports.
                FirebaseCrashlytics.getInstance().log("editAction=$editAction observed by ${fragment.identityString()} while viewModel.isEditMode=${fragment.viewModel.isEditMode}")
                when (editAction) {
                    LibrarySharedViewModel.EditAction.SELECT_ALL -> fragment.viewModel.updateSelection()
                    // With no selected shelf the action does nothing.
                    LibrarySharedViewModel.EditAction.ADD_TO_SHELF -> fragment.viewModel.addBooksToShelf(fragment.sharedViewModel.selectedShelf ?: return)
                    LibrarySharedViewModel.EditAction.MOVE_TO_ANOTHER_SHELF -> {
                        val sharedViewModel = fragment.sharedViewModel
                        // The !! throws if currentTab has no value yet. The word picked here by
                        // tab type goes into every message in this branch.
                        val actionName = if (sharedViewModel.isShelfTab(fragment.sharedViewModel.currentTab.value!!)) {
                            "\uc774\ub3d9"
                        } else {
                            "\ucd94\uac00"
                        }
                        // A logged-out user only gets a snackbar whose action starts login, and
                        // nothing is moved.
                        if (!AuthManager.isLoggedIn()) {
                            RxBus.post(
                                SnackBarMessage(
                                    "\ub85c\uadf8\uc778 \ud6c4 ${actionName}\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                                    CustomSnackBar.Type.INFO,
                                    SnackBarAction("\ub85c\uadf8\uc778") { fragment.startLogin() },
                                ),
                            )
                            return
                        }
                        // A null selection ends the action without any message.
                        val selectedBooks = fragment.viewModel.selectedBooks.value ?: return
                        // Local books and books no longer owned can't be put on a shelf
                        val isNotMovable: (Book) -> Boolean = { it.isLocal || it.invalidatedType == "not_owner" }
                        val hasNotMovableBook = selectedBooks.any(isNotMovable)
                        val movableBooks = selectedBooks.filterNot(isNotMovable)
                        // Example: three selected books, all local, give zero movable books, so a
                        // snackbar is shown and no request is posted.
                        if (hasNotMovableBook && movableBooks.isEmpty()) {
                            RxBus.post(
                                SnackBarMessage(
                                    "\uc120\ud0dd\ud55c \uc791\ud488 \uc911 \ub0b4 \ucc45\uc7a5\uc5d0 ${actionName}\ud560 \uc218 \uc788\ub294 \uc791\ud488\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.",
                                    CustomSnackBar.Type.INFO,
                                ),
                            )
                            return
                        }
                        // The list is copied into an ArrayList, and the post is wrapped in a
                        // lambda so the dialog button can run it later.
                        val moveBooks = { RxBus.post(MoveBooksRequest(ArrayList(movableBooks))) }
                        // Example: three selected books with one local give two movable ones, and
                        // 2 < 3 opens the dialog. If the fragment has no context, no dialog
                        // appears and nothing moves.
                        if (movableBooks.size < selectedBooks.size) {
                            // Ask before leaving out the books that can't be moved
                            fragment.context?.let { context ->
                                val dialog = RidiDialog(context)
                                dialog.setTitle("\ucc45\uc7a5 $actionName \ubd88\uac00")
                                dialog.setMessage(
                                    "\uc120\ud0dd\ud55c \uc791\ud488 \uc911 \ub2e4\ub978 \ucc45\uc7a5\uc73c\ub85c ${actionName}\ud560 \uc218 \uc5c6\ub294 \uc791\ud488\uc774 \ud3ec\ud568\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.\n\uc81c\uc678\ud558\uace0 ${actionName}\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                                )
                                // This button gets no click handler, so choosing it posts no
                                // request.
                                dialog.addButton("\ucde8\uc18c", ButtonStyle.NORMAL)
                                dialog.addButton("\uc81c\uc678\ud558\uace0 $actionName", ButtonStyle.SUGGESTION, onClick = { moveBooks() })
                                dialog.show()
                            }
                            return
                        }
                        // Every selected book is movable, so the request is posted without asking.
                        moveBooks()
                    }
                    LibrarySharedViewModel.EditAction.REMOVE_FROM_SHELF -> fragment.removeSelectedBooksFromShelf()
                    LibrarySharedViewModel.EditAction.CHANGE_READING_STATE_TO_READ -> fragment.updateReadingStateOfSelectedBooks(true)
                    LibrarySharedViewModel.EditAction.CHANGE_READING_STATE_TO_UNREAD -> fragment.updateReadingStateOfSelectedBooks(false)
                    LibrarySharedViewModel.EditAction.DOWNLOAD -> fragment.downloadEditSelectedBooks()
                    LibrarySharedViewModel.EditAction.REMOVE -> {
                        // Only valid books contribute ids, so a selection with no valid book shows
                        // no confirmation at all.
                        val bookIds = fragment.viewModel.getSelectedBookList().mapNotNull { book ->
                            if (book.isValid) book.bookId else null
                        }
                        if (bookIds.isNotEmpty()) {
                            fragment.showDeleteConfirmation { fragment.removeBooks(bookIds) }
                        }
                    }
                    LibrarySharedViewModel.EditAction.HIDE -> fragment.hideEditSelectedBooks()
                }
            }
        }
    }

    // Only the fragment that is currently shown handles the edit action
    internal fun isObservedByTargetFragment(target: Fragment): Boolean {
        // Under LibraryFragment, the target must be the last resumed fragment in its parent's
        // child manager.
        return if (target.parentFragment is LibraryFragment) {
            target == target.requireParentFragment().childFragmentManager.fragments.lastOrNull { it.isResumed }
        } else if (target.parentFragment is LibraryShelfPagerFragment) {
            // Under LibraryShelfPagerFragment, the check moves up one level: the pager itself must
            // be the last resumed fragment in its own manager.
            target.parentFragment == target.requireParentFragment().parentFragmentManager.fragments.lastOrNull { it.isResumed }
        } else {
            // Any other parent, or no parent at all, always counts as the target.
            true
        }
    }

    companion object {
        const val KIND_SELECTION_STATE = 0
    }
}
