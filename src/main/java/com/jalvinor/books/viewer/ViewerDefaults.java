package com.jalvinor.books.viewer;

/**
 * Static reference to shared defaults
 */
public abstract class ViewerDefaults {
    /**
     * This is the same singleton as ViewerConfig.INSTANCE.
     */
    public static final ViewerConfig config = ViewerConfig.INSTANCE;

    public static ViewerConfig getConfig() {
        return config;
    }
}
