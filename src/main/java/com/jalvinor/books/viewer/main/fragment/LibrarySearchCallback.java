package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.api.LibraryApi;
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator$Order;

import kotlin.jvm.functions.Function1;

/**
 * kind 0 takes a query String, kind 1 an API sort order, any other kind a comparator order.
 */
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
                return LibrarySearchedBooksFragment.onSearchQueryChanged(this.fragment, (String) obj);
            case 1:
                return LibrarySearchedBooksFragment.onSortOrderSelected(this.fragment, (LibraryApi.SortOrder) obj);
            default:
                return LibrarySearchedBooksFragment.onSortingOrderSelected(this.fragment, (BookSortingComparator$Order) obj);
        }
    }

}
