/*
 * Turns a click in a SortDialog into an overflow-option choice for BaseLibraryBooksFragment. It
 * passes the fragment, the dialog and an option index to selectOverflowOption.
 */
package com.jalvinor.books.viewer.main.fragment;

import app.library.ui.SortDialog;

public final class ShelfDialogClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final BaseLibraryBooksFragment fragment;
    public final SortDialog dialog;

    public ShelfDialogClickListener(BaseLibraryBooksFragment baseLibraryBooksFragment, SortDialog sortDialog, int mode) {
        this.action = mode;
        this.fragment = baseLibraryBooksFragment;
        this.dialog = sortDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View v) {
        // Mode 0 sends option 0 and any other mode sends option 1, so only these two indexes can
        // be chosen this way.
        switch (this.action) {
            case 0:
                BaseLibraryBooksFragment.selectOverflowOption(this.fragment, this.dialog, 0);
                return;
            default:
                BaseLibraryBooksFragment.selectOverflowOption(this.fragment, this.dialog, 1);
                return;
        }
    }
}
