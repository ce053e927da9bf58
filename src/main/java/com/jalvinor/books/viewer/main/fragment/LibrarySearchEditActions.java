/*
 * Edit-bar actions for the searched-books screen: select-all sets SELECT_ALL on the shared view
 * model, close clears the search query through the search view model, and refresh is not
 * supported.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

import library.SearchTextRunnable;

public final class LibrarySearchEditActions implements SearchTextRunnable {
    public final LibrarySearchedBooksFragment fragment;

    public LibrarySearchEditActions(LibrarySearchedBooksFragment fragment) {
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

        this.fragment.getSearchViewModel().clearSearchQuery();
    }

    @Override
    public final void onRefresh() {
        // Callers must not trigger refresh on this screen; it always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
