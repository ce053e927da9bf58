package com.jalvinor.books.viewer;

/** The build's constants. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalvinor.books.viewer";
    public static final String VERSION_NAME = "25.11.1";
    public static final int VERSION_CODE = 2025001440;
    /**
     * The replacement server every web API goes to ("http://10.0.2.2:8787" for the one in
     * stubs/server run on the emulator's host); null: the real addresses. The system property
     * app.api.server, when set, wins over it.
     */
    public static final String API_SERVER = null;
}
