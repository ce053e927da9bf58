package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import databinding.LibraryBooksContainerBinding

/**
 * The base of the shelf pages of the library that list the stored books (the primary shelf and
 * the category shelves): the downloaded books' list (its overflow menu and edit mode) in the
 * books' grid with the recent-book bar, as the downloaded group books show it.
 */
abstract class LibraryShelfBaseFragment : DownloadedBooksFragment() {
    // The view binding lives between onCreateView and onDestroyView.
    private var _binding: LibraryBooksContainerBinding? = null
    private val binding get() = requireNotNull(_binding)

    override val recentBookBar: RecentBookBar get() = binding.recentBookBar as RecentBookBar

    override val booksBinding get() = binding.libraryBooks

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
        observeRecentBookBarShowRequest()
    }
}
