/*
 * Static table from group book sort order ordinals to case numbers 1 to 7, in the order unit
 * ascending, unit descending, expire date, title, author, download date and purchase date; any
 * constant not listed keeps 0.
 */
package com.jalvinor.books.viewer.main;

// Maps group book sort order ordinals to switch case indices.
public abstract class GroupSortOrderSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$main$LibraryPreferences$GroupBooksSortOrder;

    static {
        // Sized by the enum's value count, so every ordinal is a valid index.
        int[] is = new int[LibraryPreferences$GroupBooksSortOrder.values().length];
        // A NoSuchFieldError for a constant absent at run time is swallowed, which leaves that
        // slot at 0 instead of failing class loading.
        try {
            is[LibraryPreferences$GroupBooksSortOrder.UNIT_ORDER_ASC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.UNIT_ORDER_DESC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.EXPIRE_DATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.TITLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.AUTHOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.DOWNLOAD_DATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[LibraryPreferences$GroupBooksSortOrder.PURCHASE_DATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$main$LibraryPreferences$GroupBooksSortOrder = is;
    }
}
