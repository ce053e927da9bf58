/*
 * Handles the two reading-state choices in a sort dialog for DownloadedBooksFragment. Action 0
 * sets the shared filter to READ and any other code sets it to NOT_READ, and either way the dialog
 * is then dismissed.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

import app.library.ui.SortDialog;

public final class ReadingStateFilterClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final DownloadedBooksFragment fragment;
    public final SortDialog dialog;

    public ReadingStateFilterClickListener(DownloadedBooksFragment libraryShelfBaseFragment, SortDialog sortDialog, int i) {
        this.action = i;
        this.fragment = libraryShelfBaseFragment;
        this.dialog = sortDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        switch (this.action) {
            case 0: {
                LibrarySharedViewModel.ReadingStateFilter filter = LibrarySharedViewModel.ReadingStateFilter.READ;
                if (filter != null) {
                    // The filter is set on the shared view model rather than on the fragment, so
                    // code that reads it from there sees the new choice.
                    this.fragment.getSharedViewModel().getReadingStateFilter().setValue(filter);
                }
                // Dismissal comes after the update, so the dialog closes only once the filter has
                // been set.
                this.dialog.dismiss();
                return;
            }
            default: {
                // Every code other than 0 selects NOT_READ.
                LibrarySharedViewModel.ReadingStateFilter filter = LibrarySharedViewModel.ReadingStateFilter.NOT_READ;
                if (filter != null) {
                    this.fragment.getSharedViewModel().getReadingStateFilter().setValue(filter);
                }
                this.dialog.dismiss();
                return;
            }
        }
    }
}
