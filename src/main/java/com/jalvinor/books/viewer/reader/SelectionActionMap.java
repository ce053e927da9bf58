/*
 * Builds a table from each SelectionPopupController.Action ordinal to a fixed case number from 1
 * to 10, so code can switch on an int instead of the enum.
 */
package com.jalvinor.books.viewer.reader;

public abstract class SelectionActionMap {
    /**
     * Indexed by Action.ordinal(); constants not listed below keep the default 0.
     */
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$SelectionPopupController$Action;

    static {
        // Sized from values() when the class loads, so it matches the enum present at run time.
        int[] switchMap = new int[SelectionPopupController.Action.values().length];
        // Each entry is guarded on its own: a constant missing at run time raises
        // NoSuchFieldError, which skips only that entry and leaves it 0. HIGHLIGHT maps to 1 and
        // MORE to 10.
        try {
            switchMap[SelectionPopupController.Action.HIGHLIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.MEMO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.TTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.SEARCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.SHARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.REMOVE_HIGHLIGHT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.CHANGE_HIGHLIGHT_COLOR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.CONTINUE_SELECTION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.CONTINUE_AUTO_HIGHLIGHT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SelectionPopupController.Action.MORE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every guarded entry has been tried.
        $SwitchMap$com$ridi$books$viewer$reader$SelectionPopupController$Action = switchMap;
    }
}
