/*
 * Function1 callback for the shelf-books fragment: kind 0 passes a string to the remove-books
 * action, and any other kind applies a sort order from the shelf-books view model, returning that
 * handler's result.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel;

import kotlin.jvm.functions.Function1;

public final class LibraryShelfSortCallback implements Function1 {
    public final int kind;

    public final LibraryShelfBooksFragment fragment;

    public LibraryShelfSortCallback(LibraryShelfBooksFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibraryShelfBooksFragment.removeBooksAction(this.fragment, (String) obj);
            default:
                return LibraryShelfBooksFragment.applySortOrder(this.fragment, (LibraryShelfBooksViewModel.SortOrder) obj);
        }
    }

}
