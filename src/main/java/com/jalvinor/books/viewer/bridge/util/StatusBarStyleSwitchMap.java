/*
 * Maps each StatusBarStyle ordinal to a case number for switches over that enum: DARK to 1, LIGHT
 * to 2, and anything else to 0.
 */
package com.jalvinor.books.viewer.bridge.util;

public abstract class StatusBarStyleSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$bridge$util$StatusBarStyle;

    static {
        int[] is = new int[StatusBarStyle.values().length];
        // Catching NoSuchFieldError lets the table build even if a constant is absent at run time;
        // its slot stays 0.
        try {
            is[StatusBarStyle.DARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[StatusBarStyle.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$bridge$util$StatusBarStyle = is;
    }
}
