/*
 * Maps each CoverSizeType ordinal to a switch case number: BASIC to 1, LONG to 2, SHORT to 3, and
 * 0 for any other constant.
 */
package com.jalvinor.books.viewer.reader.lastpage;

public abstract class CoverSizeSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$lastpage$CoverUpdater$CoverSizeType;

    static {
        // Each entry is filled in its own try, so a missing constant only leaves its slot at 0.
        int[] map = new int[CoverUpdater.CoverSizeType.values().length];
        try {
            map[CoverUpdater.CoverSizeType.BASIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[CoverUpdater.CoverSizeType.LONG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[CoverUpdater.CoverSizeType.SHORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$reader$lastpage$CoverUpdater$CoverSizeType = map;
    }
}
