/*
 * Builds a table that maps each Blocking enum ordinal to a fixed case number from 1 to 3, so a
 * switch over Blocking values can branch on plain ints. Slots for constants not listed here stay
 * 0.
 */
package com.jalvinor.books.viewer.common.activity;

import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public abstract class IapBlockingSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$common$viewModel$IapViewModel$Blocking;

    static {
        int[] iArr = new int[IapViewModel.Blocking.values().length];
        // Each assignment has its own try, so if a constant is absent at runtime, the
        // NoSuchFieldError leaves that slot at 0 and the other entries still fill in.
        try {
            iArr[IapViewModel.Blocking.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[IapViewModel.Blocking.DIMMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[IapViewModel.Blocking.DIMMED_LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$common$viewModel$IapViewModel$Blocking = iArr;
    }
}
