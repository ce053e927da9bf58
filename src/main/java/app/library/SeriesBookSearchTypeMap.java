/*
 * Maps each Book.SeriesBookSearchType ordinal to a small switch label: NEXT gets 1, PREVIOUS gets
 * 2, and any other constant stays 0.
 */
package app.library;

import com.jalvinor.books.viewer.common.library.models.Book;

public abstract class SeriesBookSearchTypeMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType;

    static {
        int[] map = new int[Book.SeriesBookSearchType.values().length];
        // A NoSuchFieldError leaves that slot at 0 instead of failing class initialization.
        try {
            map[Book.SeriesBookSearchType.NEXT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Book.SeriesBookSearchType.PREVIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType = map;
    }
}
