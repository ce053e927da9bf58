/*
 * Static table from LibraryApi.SortOrder ordinals to case numbers 1 to 6: unit ascending, unit
 * descending, purchase date, expire date, title and author, with any other constant left at 0.
 */
package com.jalvinor.books.viewer.main;

import com.jalvinor.books.viewer.api.LibraryApi;

// Maps LibraryApi.SortOrder ordinals to switch case indices.
public abstract class SortOrderSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$api$LibraryApi$SortOrder;

    static {
        // One slot per enum value, so every ordinal indexes safely and unset slots stay 0.
        int[] is = new int[LibraryApi.SortOrder.values().length];
        // Each assignment is guarded on its own, so a constant missing at run time skips only its
        // slot instead of failing the whole table.
        try {
            is[LibraryApi.SortOrder.UNIT_ORDER_ASC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryApi.SortOrder.UNIT_ORDER_DESC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryApi.SortOrder.PURCHASE_DATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryApi.SortOrder.EXPIRE_DATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryApi.SortOrder.BOOK_TITLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryApi.SortOrder.BOOK_AUTHOR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$api$LibraryApi$SortOrder = is;
    }
}
