/*
 * Switch lookup table keyed by SeriesBookSearchType ordinal: NEXT gives case 1, PREVIOUS case 2
 * and any other constant 0. Each entry has its own NoSuchFieldError catch, so a constant missing
 * at run time leaves only its own slot at 0.
 */
package app.reader.ui;

import com.jalvinor.books.viewer.common.library.models.Book;

public abstract class SeriesSearchTypeMap {
    public static final /* synthetic */ int[] $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType;

    static {
        int[] iArr = new int[Book.SeriesBookSearchType.values().length];
        try {
            iArr[Book.SeriesBookSearchType.NEXT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Book.SeriesBookSearchType.PREVIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType = iArr;
    }
}
