/*
 * Dispatches clicks on shelf-list controls to LibraryShelvesFragment. The constructor's mode code
 * decides whether the click enters edit mode, finishes editing, or opens the sort menu.
 */
package com.jalvinor.books.viewer.main.fragment;

public final class LibraryShelvesClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final LibraryShelvesFragment fragment;

    public LibraryShelvesClickListener(LibraryShelvesFragment libraryShelvesFragment, int mode) {
        this.action = mode;
        this.fragment = libraryShelvesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Modes 0 and 1 are explicit, and every other value, not only 2, opens the sort menu.
        switch (this.action) {
            case 0:
                LibraryShelvesFragment.enterEditMode(this.fragment, view);
                return;
            case 1:
                LibraryShelvesFragment.onEditDoneClick(this.fragment, view);
                return;
            default:
                LibraryShelvesFragment.showSortMenu(this.fragment, view);
                return;
        }
    }
}
