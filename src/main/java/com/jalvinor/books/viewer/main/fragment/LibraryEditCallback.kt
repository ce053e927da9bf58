/*
 * Turns a menu pick, given as an Int index, into an EditAction posted to the fragment view model's
 * selectedShelfUpdate, and reports whether the pick was taken. Kind 3 maps picks to reading state
 * changes; every other kind maps them to removals.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel.EditAction

// kind 3 and above handle picks from the edit menus (the fragment observes its flags itself)
class LibraryEditCallback(val fragment: LibraryFragment, val kind: Int) : (Any?) -> Any {
    /**
     * Returns whether the pick was taken.
     */
    override operator fun invoke(required: Any?): Any {
        return when (kind) {
            3 -> {
                val libraryFragment = fragment
                // A non-Int argument, null included, throws ClassCastException; 0 means read and
                // any other value means unread.
                libraryFragment.viewModel.selectedShelfUpdate.value =
                    when (required as Int) {
                        0 -> EditAction.CHANGE_READING_STATE_TO_READ
                        else -> EditAction.CHANGE_READING_STATE_TO_UNREAD
                    }
                true
            }
            else -> {
                val libraryFragment = fragment
                when (required as Int) {
                    0 -> {
                        libraryFragment.viewModel.selectedShelfUpdate.value = EditAction.REMOVE_FROM_SHELF
                        true
                    }
                    else -> {
                        val libraryViewModel = libraryFragment.viewModel
                        // Throws if editActionInfo has no value; when no removable book is
                        // selected, nothing is posted and false is returned.
                        val canRemove =
                            libraryViewModel.editActionInfo.value!!.isBooksToRemoveSelected
                        if (canRemove) {
                            libraryFragment.viewModel.selectedShelfUpdate.value =
                                EditAction.REMOVE
                        }
                        canRemove
                    }
                }
            }
        }
    }
}
