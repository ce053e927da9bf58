package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel.EditAction

// kinds 0-2 forward a flag change to the fragment; kind 3 and above handle picks from the edit menus
class LibraryEditCallback(val fragment: LibraryFragment, val kind: Int) : (Any?) -> Any {
    /**
     * Kinds 0-2 return whatever the fragment handler returns; kind 3 and above return a Boolean.
     */
    override operator fun invoke(required: Any?): Any {
        return when (kind) {
            0 -> fragment.onShelfSelectionEnabledChanged(required as Boolean)
            1 -> fragment.onShelfSelectionEnabledViewChanged(required as Boolean)
            2 -> fragment.onStateChangedUpdateMargin(required as Boolean)
            3 -> {
                val libraryFragment = fragment
                libraryFragment.viewModel.selectedShelfUpdate.value =
                    when (required as Int) {
                        0 -> EditAction.CHANGE_READING_STATE_TO_READ
                        else -> EditAction.CHANGE_READING_STATE_TO_UNREAD
                    }
                true
            }
            else -> {
                val libraryFragment = fragment
                // Position 0 only removes the selection from the shelf, so it always succeeds.
                when (required as Int) {
                    0 -> {
                        libraryFragment.viewModel.selectedShelfUpdate.value = EditAction.REMOVE_FROM_SHELF
                        true
                    }
                    else -> {
                        val libraryViewModel = libraryFragment.viewModel
                        val canRemove =
                            libraryViewModel.actionRequest.value!!.canRemove
                        if (canRemove) {
                            libraryFragment.viewModel.selectedShelfUpdate.value =
                                EditAction.REMOVE
                        }
                        // False when removal is not allowed, and in that case no action is posted.
                        canRemove
                    }
                }
            }
        }
    }
}
