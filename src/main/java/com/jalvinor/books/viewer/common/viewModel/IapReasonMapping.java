/*
 * Builds a lookup table from Reason ordinals to case numbers: VERIFY_FAIL maps to 1, CONSUME_FAIL
 * to 2, and every other reason to 0.
 */
package com.jalvinor.books.viewer.common.viewModel;

import com.jalvinor.books.viewer.common.iap.Reason;

// Maps Reason ordinals to switch case indices.
public abstract class IapReasonMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$common$iap$Reason;

    static {
        int[] is = new int[Reason.values().length];
        // A NoSuchFieldError is swallowed, so a constant missing at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            is[Reason.VERIFY_FAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Reason.CONSUME_FAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$common$iap$Reason = is;
    }
}
