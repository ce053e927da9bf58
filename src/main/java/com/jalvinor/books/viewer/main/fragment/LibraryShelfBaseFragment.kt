package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import databinding.LibraryBooksContainerBinding

/**
 * The base of the shelf pages of the library that list the stored books (the primary shelf and
 * the category shelves): the books' grid with the recent-book bar, as the downloaded group books
 * show it, and an edit mode that follows the library's shared top sub bar.
 */
abstract class LibraryShelfBaseFragment : BaseLibraryBooksFragment() {
    // The view binding lives between onCreateView and onDestroyView.
    private var _binding: LibraryBooksContainerBinding? = null
    private val binding get() = requireNotNull(_binding)

    override val recentBookBar: RecentBookBar by lazy { binding.recentBookBar as RecentBookBar }

    override val booksBinding get() = binding.libraryBooks

    override fun canScrollToTop(): Boolean = !viewModel.isEditMode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LibraryBooksContainerBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@LibraryShelfBaseFragment.viewModel
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollListenerForHandlingRecentBookBar()
        observeRecentBookBarShowRequest()
    }

    override fun updateEditModeEnabled() {
        updateEditModeEnabled(sharedViewModel.editModeState)
    }
}
