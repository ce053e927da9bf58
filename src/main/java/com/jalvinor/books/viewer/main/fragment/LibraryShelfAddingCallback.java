/*
 * Function1 callback bound to the shelf book-adding fragment; it passes a Boolean to the
 * fragment's static handler for selection changes when kind is 0, or for the shared flag
 * otherwise, and returns that handler's result.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function1;

public final class LibraryShelfAddingCallback implements Function1 {
    public final int kind;

    public final LibraryShelfAddingBooksFragment fragment;

    public LibraryShelfAddingCallback(LibraryShelfAddingBooksFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibraryShelfAddingBooksFragment.handleSelectionChanged(this.fragment, (Boolean) obj);
            default:
                return LibraryShelfAddingBooksFragment.handleSharedFlagChanged(this.fragment, (Boolean) obj);
        }
    }

}
