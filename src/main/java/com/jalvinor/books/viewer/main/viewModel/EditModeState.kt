package com.jalvinor.books.viewer.main.viewModel

/** The library's edit (selection) mode, as the shared view model's editAction holds it. */
typealias EditModeState = EditActionBase
