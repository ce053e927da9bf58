/*
 * Shows a books grid for adding books to a shelf, built on ApiBooksFragment, whose edit mode
 * follows the shared view model rather than this screen's own controls. onCreateView inflates the
 * layout and hands its apiBooks part to the base class along with this screen's view model.
 * onViewCreated then sizes the grid from the search paging state, wires the top sub-bar, and
 * subscribes to the shared edit-mode flags. The binding lives only between onCreateView and
 * onDestroyView, and each observer is tied to viewLifecycleOwner, so it ends with the view.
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
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfAddingBooksViewModel
import app.databinding.ActivityStatsBinding
import app.library.ui.LibraryTopSubBarState

@Keep
class LibraryShelfAddingBooksFragment : ApiBooksFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view after its
     * view is gone; reading binding outside that window throws from requireNotNull.
     */
    private var _binding: ActivityStatsBinding? = null
    /**
     * Reading this value always throws UnsupportedOperationException, so this screen supplies no
     * value here.
     */
    override val eventTrackerOpenBookFromValue: Nothing
        get() = throw UnsupportedOperationException()
    /**
     * Created on first access, and the same instance is kept after that.
     */
    override val viewModel: LibraryShelfAddingBooksViewModel by lazy {
        getViewModel(LibraryShelfAddingBooksViewModel::class.java)
    }
    private val binding: ActivityStatsBinding
        get() = requireNotNull(_binding)

    override fun doOnResume() {
        super.doOnResume()

        // Pull-to-refresh is turned off on every resume, after the base class's resume work has
        // run.
        disablePullToRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_library_edit,
            container,
            false
        )

        binding.lifecycleOwner = viewLifecycleOwner
        // The base class reads apiBooksBinding, so it has to be assigned here, before
        // onViewCreated runs.
        _apiBooksBinding = binding.apiBooks
        apiBooksBinding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null assertion requires searchPagingState to already hold a value when the view
        // is created; otherwise this line throws.
        booksBinding.bookGridView.loadDimensions(viewModel.searchPagingState.value!!)

        // Keep this screen's edit mode in sync with the shared edit mode
        sharedViewModel.isEditMode.observe(viewLifecycleOwner) { handleSelectionChanged(this, it) }
        sharedViewModel.isEditModeExitRequested.observe(viewLifecycleOwner) { handleSharedFlagChanged(this, it) }

        val topSubBar = binding.topSubBar
        // The top bar observes viewLifecycleOwner, so it is registered with each new view and
        // dropped together with that view.
        viewLifecycleOwner.lifecycle.addObserver(topSubBar)

        topSubBar.stateLiveData = (
            MutableLiveData(
                LibraryTopSubBarState(
                    selectMode = false,
                    searchMode = false,
                    filterMode = false,
                    sortMode = false,
                    overflowMode = false,
                    countMode = false
                )
            )
        )
        topSubBar.binding.editActionBar.listener = LibraryShelfAddingEditActions(this)

        sharedViewModel.editAction.observe(viewLifecycleOwner) { editAction ->
            topSubBar.setFilterEnabled(editAction != null)
        }
        sharedViewModel.editActionInfo.observe(viewLifecycleOwner) { editInfo ->
            editInfo?.let { topSubBar.setSortOption(it) }
        }
    }

    /**
     * Does nothing, because edit mode here follows the shared view model through
     * handleSelectionChanged.
     */
    override fun updateEditModeEnabled() = Unit

    companion object {
        /** The shared edit mode changed: this screen's edit mode follows it. */
        @JvmStatic
        fun handleSelectionChanged(fragment: LibraryShelfAddingBooksFragment, isEditMode: Boolean?): Any {
            // Toggles only when the two modes differ. For example, shared true and local false
            // toggles once to true, while shared false and local false does nothing.
            if (isEditMode != fragment.viewModel.isEditMode) {
                fragment.viewModel.toggleEditMode()
            }
            return Unit
        }

        /** An exit from the shared edit mode was requested, or the request was reset. */
        @JvmStatic
        fun handleSharedFlagChanged(fragment: LibraryShelfAddingBooksFragment, exitRequested: Boolean?): Any {
            // Throws if the shared edit mode has no value yet.
            val isEditMode = fragment.sharedViewModel.isEditMode.value!!
            // Toggles only while shared edit mode is on and the request flag equals this screen's
            // mode. For example, with shared on, local on and request true, local turns off; with
            // request false, nothing changes.
            if (isEditMode && exitRequested == fragment.viewModel.isEditMode) {
                fragment.viewModel.toggleEditMode()
            }
            return Unit
        }
    }
}
