/*
 * Holds a lookup table from each LibraryShelfBooksViewModel.SortOrder ordinal to a case number:
 * ADDED_DATE gives 1, TITLE 2, AUTHOR 3, and any other order 0.
 */
package com.jalvinor.books.viewer.main.viewModel;

// Maps SortOrder ordinals to switch case numbers.
public abstract class LibraryShelfBooksSortMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$main$viewModel$LibraryShelfBooksViewModel$SortOrder;

    static {
        int[] map = new int[LibraryShelfBooksViewModel.SortOrder.values().length];
        // Each entry is filled in its own try block, so one unresolvable constant leaves only its
        // own entry at 0 while the others are still set.
        try {
            map[LibraryShelfBooksViewModel.SortOrder.ADDED_DATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LibraryShelfBooksViewModel.SortOrder.TITLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[LibraryShelfBooksViewModel.SortOrder.AUTHOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$main$viewModel$LibraryShelfBooksViewModel$SortOrder = map;
    }
}
