package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel

/** Whether the shelf at that place is the default shelf (see [LibrarySharedViewModel.isDefaultShelfId]). */
fun LibrarySharedViewModel.isDefaultShelfId(shelfId: Int): Boolean = LibrarySharedViewModel.isDefaultShelfId(shelfId)
