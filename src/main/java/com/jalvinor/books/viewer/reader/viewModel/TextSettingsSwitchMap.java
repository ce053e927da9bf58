/*
 * Builds four int tables, once at class initialization, for the ShareViewModel enums TextColor,
 * TextSize, DisplayType and TextFont. Each table maps a constant's ordinal to a case number
 * counting from 1. A switch over one of those enums can look up table[value.ordinal()] and branch
 * on a fixed number even if the enum's constants are reordered. Constants not listed keep 0, which
 * matches no case.
 */
package com.jalvinor.books.viewer.reader.viewModel;

// Ordinal lookup tables for switches over the ShareViewModel enums
public abstract class TextSettingsSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextColor;
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextSize;
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$DisplayType;
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextFont;

    static {
        // Sized by values().length, so every ordinal is a valid index, including the ordinals of
        // constants not listed here.
        int[] textColors = new int[ShareViewModel.TextColor.values().length];
        // Reading a constant that ShareViewModel no longer has at run time throws
        // NoSuchFieldError. Catching it leaves that slot at 0 and lets the rest of the table load.
        try {
            textColors[ShareViewModel.TextColor.WHITE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textColors[ShareViewModel.TextColor.BLACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextColor = textColors;

        int[] textSizes = new int[ShareViewModel.TextSize.values().length];
        try {
            textSizes[ShareViewModel.TextSize.SMALLER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textSizes[ShareViewModel.TextSize.SMALL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Example: MEDIUM gets case 3 whatever its ordinal, so a switch reading its slot takes
            // case 3.
            textSizes[ShareViewModel.TextSize.MEDIUM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textSizes[ShareViewModel.TextSize.LARGE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextSize = textSizes;

        int[] displayTypes = new int[ShareViewModel.DisplayType.values().length];
        try {
            displayTypes[ShareViewModel.DisplayType.SQUARE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            displayTypes[ShareViewModel.DisplayType.VERTICAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$DisplayType = displayTypes;

        // Same pattern: four TextFont constants, numbered 1 to 4 in the order written.
        int[] textFonts = new int[ShareViewModel.TextFont.values().length];
        try {
            textFonts[ShareViewModel.TextFont.RIDI_BATANG.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textFonts[ShareViewModel.TextFont.NOTOSANS_LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textFonts[ShareViewModel.TextFont.KOPUB_BATANG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textFonts[ShareViewModel.TextFont.NANUM_MYEONGJO.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$viewModel$ShareViewModel$TextFont = textFonts;
    }
}
