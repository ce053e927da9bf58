/*
 * Edit-bar actions for adding books to a shelf, where only select-all works: it sets SELECT_ALL on
 * the fragment's shared view model. Close and refresh both throw UnsupportedOperationException, so
 * this object must be used only where those actions are never triggered.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

import library.SearchTextRunnable;

public final class LibraryShelfAddingEditActions implements SearchTextRunnable {
    public final LibraryShelfAddingBooksFragment fragment;

    public LibraryShelfAddingEditActions(LibraryShelfAddingBooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectAll() {

        LibrarySharedViewModel sharedViewModel = this.fragment.getSharedViewModel();

        LibrarySharedViewModel.EditAction action = LibrarySharedViewModel.EditAction.SELECT_ALL;

        sharedViewModel.selectedShelfUpdate.setValue(action);
    }

    @Override
    public final void onClose() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onRefresh() {
        throw new UnsupportedOperationException();
    }
}
