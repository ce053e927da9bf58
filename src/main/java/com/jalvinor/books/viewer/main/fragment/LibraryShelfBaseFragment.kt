package com.jalvinor.books.viewer.main.fragment

/**
 * The base of the shelf pages of the library (the primary shelf and the category shelves): their
 * edit mode follows the library's shared top sub bar, as a user shelf's does.
 */
abstract class LibraryShelfBaseFragment : ApiBooksFragment() {
    override fun updateEditModeEnabled() {
        updateEditModeEnabled(sharedViewModel.editModeState)
    }
}
