/*
 * Shows the books downloaded for one group in a container layout that holds a recent-book bar and
 * a books list, both wired to the group view model. The binding exists only between onCreateView
 * and onDestroyView, so recentBookBar and booksBinding must be read in that window. The overflow
 * dialog adds a sort-order picker, and a pick is saved to LibraryPreferences for the list's unit
 * and then pushed into the view model's sortOrder.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.LibraryDownloadedGroupBooksViewModel
import databinding.LibraryBooksContainerBinding

@Keep
class LibraryDownloadedGroupBooksFragment : BaseLibraryBooksFragment() {

    /**
     * Created on first access through the base class's getViewModel, then reused for this fragment
     * instance.
     */
    override val viewModel: LibraryDownloadedGroupBooksViewModel by lazy {
        getViewModel(LibraryDownloadedGroupBooksViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue = "downloaded_books"

    private var _binding: LibraryBooksContainerBinding? = null
    /**
     * requireNotNull throws if this is read before onCreateView or after onDestroyView.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Read from the current binding, so it must be read between onCreateView and onDestroyView;
     * it always returns the bar of the current view.
     */
    override val recentBookBar: RecentBookBar get() = binding.recentBookBar as RecentBookBar

    override fun canScrollToTop() = false

    override val booksBinding get() = binding.libraryBooks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Using viewLifecycleOwner stops the layout's LiveData bindings when the view is
        // destroyed, even while the fragment itself lives on.
        _binding = LibraryBooksContainerBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@LibraryDownloadedGroupBooksFragment.viewModel
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared only after super returns, so base-class teardown can still read the binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollListenerForHandlingRecentBookBar()
        observeRecentBookBarShowRequest()
    }

    override fun updateEditModeEnabled() {
        // Throws if the view model has no listConfig yet.
        updateEditModeEnabled(viewModel.listConfig!!.uiState)
    }

    override fun createOverflowDialog(anchor: View) =
        super.createOverflowDialog(anchor).apply {
            // sortOrder must hold a value when the dialog opens; it is shown as the current
            // choice.
            selectBookOrder(
                this@LibraryDownloadedGroupBooksFragment.viewModel.sortOrder.value!!,
                this@LibraryDownloadedGroupBooksFragment::onOrderSelected,
            )
            setupDownloadPausedBooksButtonsContainer()
        }

    private fun onOrderSelected(selected: BookSortingComparator.Order) {
        // Saving first and then setting sortOrder keeps the stored order in step with what
        // observers of sortOrder receive.
        LibraryPreferences.instance.setDownloadedBooksSortOrder(selected, true, viewModel.listConfig!!.unitName)
        viewModel.sortOrder.value = selected
    }

    override fun isRecentBookBarCouldBeVisible(): Boolean {
        // With the base allowing the bar but recentBook holding null, this returns false and the
        // bar stays hidden.
        return super.isRecentBookBarCouldBeVisible() && viewModel.recentBook.value != null
    }
}
