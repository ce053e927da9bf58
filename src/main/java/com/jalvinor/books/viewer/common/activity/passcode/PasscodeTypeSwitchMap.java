/*
 * Maps each passcode-screen Type ordinal to a case number from 1 to 5 in the order listed, so
 * switch statements can branch on ints. The array is sized from values(), so any constant not
 * listed keeps 0.
 */
package com.jalvinor.books.viewer.common.activity.passcode;

public abstract class PasscodeTypeSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$common$activity$passcode$PasscodeActivity$Type;

    static {
        int[] iArr = new int[PasscodeActivity.Type.values().length];
        // Each entry is guarded on its own, so a constant missing at runtime leaves only its slot
        // at 0 instead of failing class setup.
        try {
            iArr[PasscodeActivity.Type.DISABLE_PASSLOCK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[PasscodeActivity.Type.ENABLE_PASSLOCK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[PasscodeActivity.Type.CHANGE_PASSWORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[PasscodeActivity.Type.UNLOCK_APP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[PasscodeActivity.Type.OPEN_PASS_SETTINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$common$activity$passcode$PasscodeActivity$Type = iArr;
    }
}
