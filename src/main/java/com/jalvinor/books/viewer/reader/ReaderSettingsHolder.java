/*
 * Holds the ReaderSettingsStore shared across the reader, and decides from orientation, tablet
 * status and stored bit flags whether double-page layout applies.
 */
package com.jalvinor.books.viewer.reader;

import com.jalvinor.books.viewer.AppContextProvider;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;

/**
 * ReaderSettingsStore 에 대한 holder.
 */
public final class ReaderSettingsHolder {
    public static final ReaderSettingsHolder INSTANCE = new ReaderSettingsHolder();

    /**
     * Created once at class initialization; commonSettings refers to the same object.
     */
    public static final ReaderSettingsStore settings = new ReaderSettingsStore();

    /** The same settings, under the name the readers use. */
    public static final ReaderSettingsStore commonSettings = settings;

    public static boolean isDoublePageEnabled() {
        String tag = RidibooksApp.TAG;
        if (ViewerUtils.isLandscape(AppContextProvider.getContext())) {
            settings.getClass();
            // Landscape tests bit 1: flags 3 gives 3 & 1 = 1, true; flags 2 gives 0, false.
            if ((1 & settings.getDoublePageFlags()) == 1) {
                return true;
            }
        } else if (ReaderUtils.isTablet(AppContextProvider.getContext())) {
            settings.getClass();
            if ((2 & settings.getDoublePageFlags()) == 2) {
                return true;
            }
        }
        return false;
    }
}
