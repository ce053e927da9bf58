package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel

/** Whether the shelf at that place is the default shelf (see [LibrarySharedViewModel.isDefaultShelfId]). */
fun LibrarySharedViewModel.isDefaultShelfId(shelfId: Int): Boolean = LibrarySharedViewModel.isDefaultShelfId(shelfId)

/** The view model of a library list screen, made with the screen's shared and group models (see [BaseLibraryBooksFragment.getViewModel]). */
fun <T : com.jalvinor.books.viewer.main.viewModel.LibraryBaseViewModel> getViewModel(fragment: BaseLibraryBooksFragment, viewModelClass: Class<T>): T =
    fragment.getViewModel(viewModelClass)
