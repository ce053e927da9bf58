/*
 * Edit-bar actions for the library fragment: select-all and refresh push values into the
 * fragment's shared view model, while close posts a marker event on RxBus for whatever listens to
 * it.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.MainMarkerS;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

import library.SearchTextRunnable;

public final class LibraryEditActions implements SearchTextRunnable {
    public final LibraryFragment fragment;

    public LibraryEditActions(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectAll() {

        LibrarySharedViewModel viewModel = this.fragment.getViewModel();

        LibrarySharedViewModel.EditAction action = LibrarySharedViewModel.EditAction.SELECT_ALL;

        // Observers of selectedShelfUpdate receive SELECT_ALL as the requested edit action.
        viewModel.selectedShelfUpdate.setValue(action);
    }

    @Override
    public final void onClose() {
        RxBus.post(new MainMarkerS());
    }

    @Override
    public final void onRefresh() {

        LibrarySharedViewModel viewModel = this.fragment.getViewModel();

        // The value set is null; observers get only the fact that it was set.
        viewModel.refreshTrigger.setValue(null);
    }
}
