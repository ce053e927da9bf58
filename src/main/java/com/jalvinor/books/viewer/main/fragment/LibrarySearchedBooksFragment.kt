/*
 * Shows library search results in the bookshelf layout. The keyword lives in the shared view
 * model's searchKeyword: each change reloads the books once a first load has finished, and the
 * search button reloads them every time. Outside unit mode, the top sub bar enables its filter
 * from editAction and its sort option from editActionInfo; in unit mode the bar is hidden. The
 * overflow dialog offers either the API sort order or the local comparator order, depending on
 * usesSortOrder. Each choice is saved to LibraryPreferences and written to its own LiveData. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.main.viewModel.EditModeState
import com.jalvinor.books.viewer.main.viewModel.LibrarySearchedBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import app.databinding.LibraryBindingBase
import app.library.ui.LibraryTopSubBarState
import app.library.ui.SortDialog

@Keep
class LibrarySearchedBooksFragment : ApiBooksFragment() {

    companion object {
        @JvmStatic
        private fun updateSubBarState(subBar: LibraryTopSubBar, editModeState: EditModeState?) {
            // The filter is enabled only while an edit action is present; null disables it.
            subBar.setFilterEnabled(editModeState != null)
        }

        private fun onSearchClick(fragment: LibrarySearchedBooksFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            fragment.viewModel.reloadBooks()
        }

        /**
         * The query argument is not read. Changes that arrive before the first load has finished
         * do not start a reload here.
         */
        fun onSearchQueryChanged(fragment: LibrarySearchedBooksFragment, query: String?) {
            if (fragment.viewModel.isLoaded) {
                fragment.viewModel.reloadBooks()
            }
        }

        @JvmStatic
        private fun updateSubBarFilter(subBar: LibraryTopSubBar, editActionInfo: EditActionInfo?) {
            // A null info leaves the sub bar's sort option unchanged.
            editActionInfo?.let { subBar.setSortOption(it) }
        }

        fun onSortOrderSelected(fragment: LibrarySearchedBooksFragment, order: LibraryApi.SortOrder) {
            fragment.viewModel.run {
                // API sort orders are stored with the purchased-books preference setter before
                // sortOrderLiveData is updated.
                LibraryPreferences.setPurchasedBooksSortOrder(order, isBookUnitMode, bookUnit!!.unitName)
                sortOrderLiveData.value = order
            }
        }

        fun onSortingOrderSelected(fragment: LibrarySearchedBooksFragment, order: BookSortingComparator.Order) {
            fragment.viewModel.run {
                // Local comparator orders are stored with the downloaded-books preference setter
                // and then written to bookSortOrderLiveData.
                LibraryPreferences.setDownloadedBooksSortOrder(order, isBookUnitMode, bookUnit!!.unitName)
                bookSortOrderLiveData.value = order
            }
        }

        @JvmStatic
        private fun createViewModel(fragment: LibrarySearchedBooksFragment): LibrarySearchedBooksViewModel = getViewModel(fragment, LibrarySearchedBooksViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue: String = "searched_books"
    override val viewModel: LibrarySearchedBooksViewModel by lazy { createViewModel(this) }

    /** The search's state: the keyword lives in the shared view model. */
    val searchViewModel: LibrarySharedViewModel
        get() = sharedViewModel

    private var _binding: LibraryBindingBase? = null
    /**
     * requireNotNull makes any access outside the view's lifetime throw instead of returning a
     * stale binding.
     */
    private val binding: LibraryBindingBase
        get() = requireNotNull(_binding)

    override fun doOnResume() {
        super.doOnResume()

        // Search results turn pull to refresh off on every resume.
        disablePullToRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DataBindingUtil.inflate<LibraryBindingBase>(inflater, R.layout.library_bookshelf, container, false).apply {
            setLifecycleOwner(viewLifecycleOwner)

            // The included bar must be assigned to the base class's field before apiBooksBinding
            // is used on the next line.
            _apiBooksBinding = includedBar

            apiBooksBinding.setViewModel(viewModel)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is dropped after the base cleanup so it is not held past the view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid is sized from itemCount, which must already hold a value when the view is
        // created.
        booksBinding.bookGrid.loadDimensions(viewModel.itemCount.value!!.toInt())

        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed.
        sharedViewModel.searchKeyword.observe(viewLifecycleOwner) { onSearchQueryChanged(this, it) }

        binding.topSubBar.run {
            if (viewModel.isBookUnitMode) {
                visibility = View.GONE
            } else {
                // Only the visible bar observes the fragment's lifecycle; in unit mode it stays
                // hidden and unregistered.
                lifecycle.addObserver(this)

                // Search is enabled in the bar only when no recent book bar is requested. For
                // example, a request value of true gives isSearchEnabled false. The request must
                // be non-null.
                stateLiveData = MutableLiveData(LibraryTopSubBarState(
                    isSelectAllEnabled = true,
                    isSearchEnabled = !sharedViewModel.recentBookBarShowRequest.value!!
                ))

                binding.searchButton.setOnClickListener {
                    onSearchClick(this@LibrarySearchedBooksFragment, it)
                }

                binding.searchEditBar.listener = LibrarySearchEditActions(this@LibrarySearchedBooksFragment)

                sharedViewModel.editAction.observe(viewLifecycleOwner) { updateSubBarState(this, it) }
                sharedViewModel.editActionInfo.observe(viewLifecycleOwner) { updateSubBarFilter(this, it) }
            }
        }
    }

    override fun createOverflowDialog(anchor: View): SortDialog {
        val dialog = super.createOverflowDialog(anchor)

        // With usesSortOrder true, the API order is shown with the unit-mode flag forced to true.
        // Otherwise the local comparator order is preselected, and it must be non-null.
        if (viewModel.usesSortOrder) {
            dialog.selectSortOrder(viewModel.currentSortOrder, true) { onSortOrderSelected(this, it) }
        } else {
            val selectedOrder = viewModel.bookSortOrderLiveData.value!!
            dialog.selectBookOrder(selectedOrder) { onSortingOrderSelected(this, it) }
        }

        return dialog
    }

    override fun updateEditModeEnabled() {
        if (viewModel.isBookUnitMode) {
            viewModel.bookUnit!!.uiState.run { updateEditModeEnabled(this) }
        } else {
            // A null item list counts the same as an empty one.
            val isNoBooks = viewModel.itemsLiveData.value.isNullOrEmpty()

            binding.topSubBar.visibility = if (isNoBooks) View.GONE else View.VISIBLE

            // A reload happens only when all three conditions hold. For example, a requested
            // recent bar, an unfinished load and two items reload the books; an empty list does
            // not.
            if (sharedViewModel.recentBookBarShowRequest.value!! && !viewModel.isLoaded && !isNoBooks) {
                viewModel.reloadBooks()
            }
        }
    }

}
