/*
 * Holds a lookup table from each BookSortingComparator$Order ordinal to a small case number:
 * EXPIRE_DATE maps to 1 and every other order to 0.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.viewer.common.library.book.BookSortingComparator$Order;

// Maps BookSortingComparator order ordinals to switch case numbers.
public abstract class BookSortOrderMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$common$library$book$BookSortingComparator$Order;

    static {
        int[] map = new int[BookSortingComparator$Order.values().length];
        // If EXPIRE_DATE can't be resolved at run time, the NoSuchFieldError is swallowed and
        // every entry stays 0.
        try {
            map[BookSortingComparator$Order.EXPIRE_DATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$common$library$book$BookSortingComparator$Order = map;
    }
}
