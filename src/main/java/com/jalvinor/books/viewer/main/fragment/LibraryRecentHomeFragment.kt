/*
 * Shows recent home books through ApiBooksFragment. Its view model comes from getViewModel on
 * first access, and book opens are tagged "recent_home".
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.annotation.Keep
import com.jalvinor.books.viewer.main.viewModel.LibraryRecentHomeViewModel

@Keep
class LibraryRecentHomeFragment : ApiBooksFragment() {

    companion object {
        private fun createViewModel(fragment: LibraryRecentHomeFragment): LibraryRecentHomeViewModel = getViewModel(fragment, LibraryRecentHomeViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue: String = "recent_home"
    override val viewModel: LibraryRecentHomeViewModel by lazy { createViewModel(this) }

    override fun updateEditModeEnabled() {
        // Outside unit mode, edit mode is left as it is. In unit mode the unit's UI state drives
        // it, which needs a non-null bookUnit.
        if (viewModel.isBookUnitMode) {
            viewModel.bookUnit!!.uiState.run { updateEditModeEnabled(this) }
        }
    }

}
