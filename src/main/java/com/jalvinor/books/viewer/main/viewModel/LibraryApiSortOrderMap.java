/*
 * Holds a lookup table from each LibraryApi.SortOrder ordinal to a case number: EXPIRE_DATE gives
 * 1 and every other order 0.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.viewer.api.LibraryApi;

// Maps LibraryApi.SortOrder ordinals to switch case numbers.
public abstract class LibraryApiSortOrderMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$api$LibraryApi$SortOrder;

    static {
        int[] map = new int[LibraryApi.SortOrder.values().length];
        // The NoSuchFieldError is swallowed, so an unresolvable EXPIRE_DATE just leaves all
        // entries at 0.
        try {
            map[LibraryApi.SortOrder.EXPIRE_DATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$api$LibraryApi$SortOrder = map;
    }
}
