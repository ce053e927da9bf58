/*
 * Click listener for a shelf's menu actions in the shelf-books fragment, passing the fragment,
 * shelf, SortDialog and clicked view to a static handler. The constructor order picks the action:
 * fragment first gives kind 1, which renames, and SortDialog first gives kind 0, which removes.
 */
package com.jalvinor.books.viewer.main.fragment;

import android.view.View;

import com.jalvinor.books.viewer.common.library.models.Shelf;

import app.library.ui.SortDialog;

public final class LibraryShelfBooksClickListener implements View.OnClickListener {
    public final int kind;

    public final LibraryShelfBooksFragment fragment;

    public final Shelf shelf;

    /**
     * Passed unchanged to whichever handler runs.
     */
    public final SortDialog actions;

    public LibraryShelfBooksClickListener(LibraryShelfBooksFragment fragment, Shelf shelf, SortDialog actions) {
        this.kind = 1;
        this.fragment = fragment;
        this.shelf = shelf;
        this.actions = actions;
    }

    public LibraryShelfBooksClickListener(SortDialog actions, Shelf shelf, LibraryShelfBooksFragment fragment) {
        this.kind = 0;
        this.actions = actions;
        this.shelf = shelf;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LibraryShelfBooksFragment.onRemoveClicked(this.fragment, this.shelf, this.actions, view);
                return;
            default:
                LibraryShelfBooksFragment.onRenameClicked(this.fragment, this.shelf, this.actions, view);
                return;
        }
    }

}
