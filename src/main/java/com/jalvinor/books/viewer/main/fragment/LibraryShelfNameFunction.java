/*
 * Adapts a shelf-name callback for LibraryShelvesFragment. It captures one shelf and the fragment,
 * then on invoke passes them, with the supplied name string, to one of four static fragment
 * methods picked by the action code.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.common.library.models.Shelf;

import kotlin.jvm.functions.Function1;

public final class LibraryShelfNameFunction implements Function1 {

    public final int action;
    public final Shelf shelf;
    public final LibraryShelvesFragment fragment;

    /**
     * This two-argument form fixes the action at 2, so it always routes to confirmShelfDelete.
     */
    public LibraryShelfNameFunction(Shelf shelf, LibraryShelvesFragment libraryShelvesFragment) {
        this.action = 2;
        this.shelf = shelf;
        this.fragment = libraryShelvesFragment;
    }

    public LibraryShelfNameFunction(LibraryShelvesFragment libraryShelvesFragment, Shelf shelf, int i) {
        this.action = i;
        this.fragment = libraryShelvesFragment;
        this.shelf = shelf;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object name) {
        // Whatever the chosen fragment method returns is passed back unchanged as this function's
        // result.
        switch (this.action) {
            case 0:
                return LibraryShelvesFragment.renameShelfFromLongClick(this.shelf, this.fragment, (String) name);
            case 1:
                return LibraryShelvesFragment.showRenameDialog(this.shelf, this.fragment, (String) name);
            case 2:
                return LibraryShelvesFragment.confirmShelfDelete(this.shelf, this.fragment, (String) name);
            // Codes other than 0, 1 and 2 all end up in confirmShelfRename.
            default:
                return LibraryShelvesFragment.confirmShelfRename(this.shelf, this.fragment, (String) name);
        }
    }
}
