/*
 * Maps each enum constant's ordinal to a small case number (1, 2, 3) for switch statements
 * elsewhere; an ordinal that is not mapped keeps 0. Each entry is filled in its own try, so a
 * constant missing at run time (NoSuchFieldError) leaves only that slot at 0 and does not fail
 * class initialisation.
 */
package com.jalvinor.books.viewer.reader.epub;

import com.jalvinor.books.viewer.reader.CommonReaderSettings;
import com.jalvinor.books.viewer.reader.view.TooltipState;

public abstract class EnumSwitchMaps {

    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$CommonReaderSettings$PagingMoveMode;
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$view$TooltipState;

    static {
        // Sized by values().length, so every ordinal of the enum indexes the table.
        int[] pagingMoveModes = new int[CommonReaderSettings.PagingMoveMode.values().length];
        try {
            pagingMoveModes[CommonReaderSettings.PagingMoveMode.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            pagingMoveModes[CommonReaderSettings.PagingMoveMode.REVERSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$CommonReaderSettings$PagingMoveMode = pagingMoveModes;

        // Same scheme for tooltip states: CANCEL, INTRO and FAIL become 1, 2 and 3.
        int[] tooltipStates = new int[TooltipState.values().length];
        try {
            tooltipStates[TooltipState.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            tooltipStates[TooltipState.INTRO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            tooltipStates[TooltipState.FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$view$TooltipState = tooltipStates;
    }
}
