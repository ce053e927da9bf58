/*
 * Builds at class load a table that maps LibraryShelvesViewModel.Mode ordinals to case numbers for
 * switches on the mode. EDIT maps to 1 and MOVE to 2.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

public abstract class LibraryShelvesModeSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$main$viewModel$LibraryShelvesViewModel$Mode;

    static {
        // Any other mode keeps 0, and a NoSuchFieldError for either constant leaves only that slot
        // unset.
        int[] iArr = new int[LibraryShelvesViewModel.Mode.values().length];
        $SwitchMap$com$ridi$books$viewer$main$viewModel$LibraryShelvesViewModel$Mode = iArr;
        try {
            iArr[LibraryShelvesViewModel.Mode.EDIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ridi$books$viewer$main$viewModel$LibraryShelvesViewModel$Mode[LibraryShelvesViewModel.Mode.MOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
