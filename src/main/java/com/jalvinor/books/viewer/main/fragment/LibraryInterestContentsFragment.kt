/*
 * Lists interest contents through the ApiBooksFragment base, supplying its view model and tracking
 * value.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.annotation.Keep
import com.jalvinor.books.viewer.main.viewModel.LibraryInterestContentsViewModel

@Keep
class LibraryInterestContentsFragment : ApiBooksFragment() {

    override val viewModel: LibraryInterestContentsViewModel by lazy {
        getViewModel(LibraryInterestContentsViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue = "interest_contents"

    override fun updateEditModeEnabled() {
        // Non-editable lists return early, leaving edit mode untouched.
        if (!viewModel.isEditable) return
        updateEditModeEnabled(viewModel.listConfig!!.uiState)
    }
}
