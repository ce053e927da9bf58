/*
 * Builds a table indexed by annotation type ordinal, holding case numbers 1 to 4 for ALL,
 * HIGHLIGHT, MEMO and BOOKMARK in that order.
 */
package com.jalvinor.books.viewer.reader.readingnote;

public abstract class AnnotationTypeMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$readingnote$ReadingNoteDataSource$AnnotationType;

    static {
        // Every slot starts at 0. A constant missing at run time raises NoSuchFieldError and is
        // skipped, so its slot stays 0 instead of failing class setup.
        int[] ordinals = new int[AnnotationType.values().length];
        try {
            ordinals[AnnotationType.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[AnnotationType.HIGHLIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[AnnotationType.MEMO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[AnnotationType.BOOKMARK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$readingnote$ReadingNoteDataSource$AnnotationType = ordinals;
    }
}
