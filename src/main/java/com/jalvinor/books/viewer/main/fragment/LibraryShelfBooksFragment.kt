/*
 * Shows the books of one shelf, chosen by the shelf UUID in the fragment arguments, and adds shelf
 * actions to the base class's overflow dialog. createOverflowDialog reveals the rename and remove
 * rows, hides the sort rows that do not apply, and marks the current sort. A chosen sort is
 * written to both the view model and Setting before the list is reset and reloaded. Rename, shelf
 * removal and removal of selected books each go through a CommonDialog whose confirm button calls
 * a static helper in the companion object. Each helper shows a loading message, starts the work,
 * and hides the loading when that work ends.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import autodispose2.autoDispose
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.CommonDialog
import com.jalvinor.books.viewer.main.Setting
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import app.library.ui.SortDialog

/**
 * 책장 화면
 */
@Keep
class LibraryShelfBooksFragment : ApiBooksFragment() {

    override val eventTrackerOpenBookFromValue = "shelf_books"
    /**
     * The shelf UUID is read from the arguments on first access and passed as the one String
     * parameter the view model is built with; a missing argument throws at the !!.
     */
    override val viewModel: LibraryShelfBooksViewModel by lazy {
        getViewModel(
            viewModelClass = LibraryShelfBooksViewModel::class.java,
            owner = this@LibraryShelfBooksFragment,
            parameterTypes = listOf(String::class.java),
            requireArguments().getString(KEY_SHELF_UUID)!!
        )
    }

    /**
     * Scrolling to the top is refused while edit mode is on.
     */
    override fun canScrollToTop(): Boolean = !viewModel.isEditMode

    override fun createOverflowDialog(anchor: View): SortDialog {
        val dialog = super.createOverflowDialog(anchor)
        dialog.binding.shelfMenuLayout.visibility = View.VISIBLE

        // Captured once here, so the rename and remove rows act on the shelf that was current when
        // the dialog was built.
        val shelf = viewModel.shelf

        dialog.binding.renameShelfButton.setOnClickListener { onRenameClicked(this, shelf, dialog, it) }

        dialog.binding.removeShelfButton.setOnClickListener { onRemoveClicked(this, shelf, dialog, it) }

        // Read before any click, so the mark set below shows the order at the moment the dialog
        // opens.
        val sortOrder = viewModel.shelfSortOrder
        // Stores the choice in both the view model and Setting, then resets and reloads the books
        // so they come back in the new order.
        val onSelected: (LibraryShelfBooksViewModel.SortOrder) -> Unit = { selected ->
            viewModel.shelfSortOrder = selected
            Setting.shelfSortOrder = selected
            viewModel.resetBooks()
            viewModel.reloadBooks()
        }

        // Sort options that do not apply to a shelf
        dialog.binding.sortByPurchaseDateButton.visibility = View.GONE
        dialog.binding.sortByRecentReadButton.visibility = View.GONE
        dialog.binding.sortByExpiryDateButton.visibility = View.GONE

        // The when is an expression, so it must cover every SortOrder, and each of the three
        // orders maps to its own row.
        val sortText = when (sortOrder) {
            LibraryShelfBooksViewModel.SortOrder.ADDED_DATE -> dialog.binding.sortByAddedDateButton
            LibraryShelfBooksViewModel.SortOrder.TITLE -> dialog.binding.sortByTitleButton
            LibraryShelfBooksViewModel.SortOrder.AUTHOR -> dialog.binding.sortByAuthorButton
        }
        // Mark the current sort order
        sortText.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231207, 0, 0, 0)
        // The choice is applied before the dialog closes.
        dialog.setOnSortOptionClickListener { selected ->
            onSelected(selected)
            dialog.dismiss()
        }

        return dialog
    }

    override fun doOnResume() {
        super.doOnResume()

        // Every resume refreshes the scrolled-to-top state and attaches the recent-book-bar scroll
        // listener again.
        updateIsScrolledToTop()
        setScrollListenerForHandlingRecentBookBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pull-to-refresh scroll listener is attached once for each created view.
        setScrollListenerForPullToRefresh()
    }

    /**
     * Removal runs only after the destructive button is pressed; cancel does nothing, and with no
     * context no dialog appears.
     */
    override fun removeSelectedBooksFromShelf() {
        context?.run {
            CommonDialog(this).apply {
                setTitle("책장에서 작품 삭제")
                setMessage("책장에서 삭제해도 다시 추가할 수 있습니다.")
                addButton("취소", ButtonStyle.NORMAL)
                addButton("삭제", ButtonStyle.DESTRUCTIVE) { removeBooksAction(this@LibraryShelfBooksFragment, null) }
            }.show()
        }
    }

    override fun updateEditModeEnabled() {
        // Passes the shared editModeState to the base class's overload.
        updateEditModeEnabled(sharedViewModel.editModeState)
    }

    private fun confirmRemovingShelf(shelf: Shelf) {
        // show is chained after run with ?., so when there is no context nothing is built or
        // shown.
        context?.run {
            CommonDialog(this).apply {
                setTitle("책장 삭제")
                setMessage("삭제한 책장의 작품은 구매 목록이나 다른 내 책장에서 볼 수 있습니다.")
                addButton("취소", ButtonStyle.NORMAL)
                addButton("삭제", ButtonStyle.DESTRUCTIVE) { confirmRemovingShelfAction(shelf, this@LibraryShelfBooksFragment, it) }
            }
        }?.show()
    }

    companion object {
        private const val KEY_SHELF_UUID = "shelf_uuid"

        /** The overflow menu's rename row: a dialog asks for the shelf's new name, and the menu closes. */
        @JvmStatic
        fun onRenameClicked(fragment: LibraryShelfBooksFragment, shelf: Shelf, dialog: SortDialog, view: View?) {
            // The rename dialog uses the menu dialog's context and is shown before the menu is
            // dismissed; its input starts out holding the current name.
            CommonDialog(dialog.context).apply {
                setTitle("책장 이름 변경")
                setInputHint("책장 이름을 입력해주세요")
                setInputText(shelf.name)
                addButton("취소", ButtonStyle.NORMAL)
                addButton("확인", ButtonStyle.SUGGESTION) { newName -> renameShelfAction(shelf, fragment, newName) }
            }.show()
            dialog.dismiss()
        }

        /** The rename dialog's confirm: the shelf takes [newName]. */
        @JvmStatic
        fun renameShelfAction(shelf: Shelf, fragment: LibraryShelfBooksFragment, newName: String?): Any {
            val viewModel = fragment.viewModel
            // A null name does nothing, and no loading is shown.
            if (newName != null) {
                viewModel.showLoading("책장을 이름을 변경하는 중입니다...")
                // hideLoading runs in renameShelf's callback, so the loading stays up until the
                // manager calls back.
                viewModel.shelfManager.renameShelf(shelf, newName) {
                    viewModel.hideLoading()
                }
            }
            return Unit
        }

        /** The overflow menu's remove row: a dialog asks to confirm, and the menu closes. */
        @JvmStatic
        fun onRemoveClicked(fragment: LibraryShelfBooksFragment, shelf: Shelf, dialog: SortDialog, view: View?) {
            fragment.confirmRemovingShelf(shelf)
            dialog.dismiss()
        }

        /** The remove dialog's confirm (its input is not used): the shelf is removed. */
        @JvmStatic
        fun confirmRemovingShelfAction(shelf: Shelf, fragment: LibraryShelfBooksFragment, input: String?): Any {
            val viewModel = fragment.viewModel
            // A shelf that is not valid is skipped with no loading and no message.
            if (shelf.isValid) {
                val shelfUuid = shelf.uuid
                viewModel.showLoading("책장을 삭제하고 작품을 기본 책장으로 이동 중입니다...")
                // autoDispose ties the subscription to the view model's scope, and doFinally hides
                // the loading whether the removal completes, fails or is disposed.
                viewModel.repository.removeShelf(shelfUuid)
                    .doFinally { viewModel.hideLoading() }
                    .autoDispose(viewModel.scopeProvider)
                    .subscribe {}
            }
            return Unit
        }

        /** The remove dialog's confirm (its input is not used): the selected books leave the shelf. */
        @JvmStatic
        fun removeBooksAction(fragment: LibraryShelfBooksFragment, input: String?): Any {
            val viewModel = fragment.viewModel
            // The selection is copied with toList before the asynchronous call; a null selection
            // skips the repository call entirely.
            viewModel.selectedBooks.value?.toList()?.let { books ->
                viewModel.showLoading("책장에서 작품을 삭제하는 중입니다...")
                viewModel.repository.removeBooksFromShelf(books, viewModel.shelf)
                    .doFinally { viewModel.hideLoading() }
                    .autoDispose(viewModel.scopeProvider)
                    .subscribe {}
            }
            // Edit mode is toggled whether or not any books were selected, ending the selection
            // right after the request starts.
            viewModel.toggleEditMode()
            return Unit
        }

        /** A sort row of the overflow menu: [order] becomes the shelf's stored order, and the books load again. */
        @JvmStatic
        fun applySortOrder(fragment: LibraryShelfBooksFragment, order: LibraryShelfBooksViewModel.SortOrder): Any {
            // The same steps as the overflow dialog's sort handler: the view model first, then
            // Setting, then reset and reload.
            fragment.viewModel.shelfSortOrder = order
            Setting.shelfSortOrder = order
            fragment.viewModel.resetBooks()
            fragment.viewModel.reloadBooks()
            return Unit
        }
    }
}
