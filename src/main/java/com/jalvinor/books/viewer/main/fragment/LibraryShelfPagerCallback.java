/*
 * Single Function1 class serving six observers of the shelf pager fragment, with kind choosing
 * which static handler gets the value: 0 sort order, 1 shelf list, 2 primary book count, 3
 * per-category book counts, 4 adding-books mode, and any other kind the current page. Each branch
 * casts the argument to the type its handler expects, so a kind paired with the wrong value type
 * throws ClassCastException.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class LibraryShelfPagerCallback implements Function1 {
    public final int kind;

    public final LibraryShelfPagerFragment fragment;

    public LibraryShelfPagerCallback(LibraryShelfPagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibraryShelfPagerFragment.onSortOrderChanged(this.fragment, (LibraryShelvesViewModel.SortOrder) obj);
            case 1:
                return LibraryShelfPagerFragment.onShelvesChanged(this.fragment, (List) obj);
            case 2:
                return LibraryShelfPagerFragment.onPrimaryBookCountChanged(this.fragment, (Integer) obj);
            case 3:
                return LibraryShelfPagerFragment.onCategoryBookCountsChanged(this.fragment, (Map) obj);
            case 4:
                return LibraryShelfPagerFragment.onAddingBooksModeChanged(this.fragment, (Boolean) obj);
            default:
                return LibraryShelfPagerFragment.onCurrentPageChanged(this.fragment, (Integer) obj);
        }
    }

}
