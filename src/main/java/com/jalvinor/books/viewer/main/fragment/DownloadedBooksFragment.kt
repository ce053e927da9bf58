/*
 * Shows the downloaded books list and adds downloaded-only controls to the library behaviour it
 * inherits. onCreateView creates the binding and onDestroyView drops it, so booksBinding can be
 * read only between those two calls. In the overflow dialog, sort picks go through
 * LibraryOverflowCallback kind 0 and reading state picks go into the shared refreshTrigger.
 * onViewCreated observes refreshTrigger with kind 1, which filters and refreshes the list.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.jalvinor.books.viewer.main.viewModel.LibraryDownloadedBooksViewModel
import databinding.LibraryBooksBinding
import app.library.RecentBookObserverHolder
import app.library.ui.SortDialog

abstract class DownloadedBooksFragment : BaseLibraryBooksFragment() {
    abstract override val viewModel: LibraryDownloadedBooksViewModel

    /**
     * Holds the binding only while the view exists; the getter below throws
     * IllegalArgumentException when it is null.
     */
    private var _booksBinding: LibraryBooksBinding? = null

    override val booksBinding: LibraryBooksBinding
        get() = requireNotNull(_booksBinding)

    /**
     * Returns false while the view model is in edit mode.
     */
    override fun canScrollToTop(): Boolean = !viewModel.isEditMode

    override fun createOverflowDialog(anchor: View): SortDialog {
        return super.createOverflowDialog(anchor).also {
            // Preselects the stored order; kind 0 saves a new pick and copies it into the list
            // state.
            it.selectBookOrder(viewModel.getSortOrder(), LibraryOverflowCallback(this, 0))
            // the reading state filter section is only offered for downloaded books
            val dialogBinding = it.binding
            dialogBinding.readingStateFilterLayout.visibility = View.VISIBLE
            // The All button sets the shared filter to null, which the kind 1 observer treats as
            // no filter and clears.
            dialogBinding.allFilterButton.setOnClickListener { sharedViewModel.refreshTrigger.value = null }
            dialogBinding.readFilterButton.setOnClickListener(ReadingStateFilterClickListener(this, it, 0))
            dialogBinding.unreadFilterButton.setOnClickListener(ReadingStateFilterClickListener(this, it, 1))
            it.setupDownloadPausedBooksButtonsContainer()
        }
    }

    override fun isRecentBookBarCouldBeVisible(): Boolean =
        super.isRecentBookBarCouldBeVisible() && RecentBookObserverHolder.recentBookLiveData.value != null

    override fun updateEditModeEnabled() { updateEditModeEnabled(sharedViewModel.editModeState) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _booksBinding = LibraryBooksBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@DownloadedBooksFragment.viewModel
        }
        return booksBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _booksBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is added again each time the view is recreated.
        sharedViewModel.refreshTrigger.observe(viewLifecycleOwner, Observer(LibraryOverflowCallback(this, 1)))
        setScrollListenerForHandlingRecentBookBar()
    }
}
