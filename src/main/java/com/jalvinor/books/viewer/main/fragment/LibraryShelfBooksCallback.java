/*
 * Function1 callback that acts on one shelf of the shelf-books fragment with a string argument:
 * kind 0 renames the shelf and kind 1 confirms its removal. The two constructors take the same
 * types in swapped order, and that order alone sets kind.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.common.library.models.Shelf;

import kotlin.jvm.functions.Function1;

public final class LibraryShelfBooksCallback implements Function1 {
    public final int kind;

    public final Shelf shelf;

    public final LibraryShelfBooksFragment fragment;

    public LibraryShelfBooksCallback(Shelf shelf, LibraryShelfBooksFragment fragment) {
        this.kind = 0;
        this.shelf = shelf;
        this.fragment = fragment;
    }

    public LibraryShelfBooksCallback(LibraryShelfBooksFragment fragment, Shelf shelf) {
        this.kind = 1;
        this.fragment = fragment;
        this.shelf = shelf;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Returns the handler's result; the string is cast unchecked.
                return LibraryShelfBooksFragment.renameShelfAction(this.shelf, this.fragment, (String) obj);
            default:
                return LibraryShelfBooksFragment.confirmRemovingShelfAction(this.shelf, this.fragment, (String) obj);
        }
    }

}
