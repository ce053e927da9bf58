/*
 * Function1 callback for the searched-books fragment that forwards one kind of change to the
 * fragment's companion: kind 0 a new search query, kind 1 an API sort order, and any other kind a
 * local sorting comparator order. Every branch returns Unit, ignoring any handler result.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.api.LibraryApi;
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LibrarySearchCallback implements Function1 {
    public final int kind;

    public final LibrarySearchedBooksFragment fragment;

    public LibrarySearchCallback(LibrarySearchedBooksFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                LibrarySearchedBooksFragment.Companion.onSearchQueryChanged(this.fragment, (String) obj);
                break;
            case 1:
                LibrarySearchedBooksFragment.Companion.onSortOrderSelected(this.fragment, (LibraryApi.SortOrder) obj);
                break;
            default:
                LibrarySearchedBooksFragment.Companion.onSortingOrderSelected(this.fragment, (BookSortingComparator.Order) obj);
        }
        return Unit.INSTANCE;
    }

}
