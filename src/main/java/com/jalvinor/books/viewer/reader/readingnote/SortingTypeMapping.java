/*
 * Maps each sorting type ordinal to a case number, CHAPTER to 1 and DATE to 2. A constant missing
 * at run time is skipped, and its slot stays 0.
 */
package com.jalvinor.books.viewer.reader.readingnote;

public abstract class SortingTypeMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$readingnote$ReadingNoteDataSource$SortingType;

    static {
        int[] ordinals = new int[SortingType.values().length];
        try {
            ordinals[SortingType.CHAPTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[SortingType.DATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$readingnote$ReadingNoteDataSource$SortingType = ordinals;
    }
}
