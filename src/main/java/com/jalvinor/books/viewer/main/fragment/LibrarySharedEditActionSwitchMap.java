/*
 * Builds, once when the class loads, a lookup table that turns each
 * LibrarySharedViewModel.EditAction constant into a small case number for switch statements. The
 * table is indexed by ordinal, so where each value sits follows the enum's order at runtime rather
 * than the order written here.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class LibrarySharedEditActionSwitchMap {
    /**
     * Holds case numbers 1 to 9 at each action's ordinal, and a slot left at 0 means that action
     * has no case. For example, if REMOVE had ordinal 4, slot 4 would hold 2.
     */
    public static final int[] $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction;

    static {
        // Sizing the array by values().length keeps every ordinal in range even when the enum
        // gains constants, and any new constant simply stays 0.
        int[] iArr = new int[LibrarySharedViewModel.EditAction.values().length];
        $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction = iArr;
        // Each assignment sits in its own try, so a NoSuchFieldError for one constant leaves only
        // its slot at 0 while the later ones are still filled.
        try {
            iArr[LibrarySharedViewModel.EditAction.SELECT_ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.REMOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.HIDE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.ADD_TO_SHELF.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.REMOVE_FROM_SHELF.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.CHANGE_READING_STATE_TO_READ.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.CHANGE_READING_STATE_TO_UNREAD.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.DOWNLOAD.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            // MOVE_TO_ANOTHER_SHELF takes the last number, 9, which equals the count of actions
            // mapped here.
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibrarySharedViewModel$EditAction[LibrarySharedViewModel.EditAction.MOVE_TO_ANOTHER_SHELF.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
    }
}
