/*
 * Passes the file to a helper, casts the result to String and parses it as BookReaderSettings JSON
 * with the shared Gson; any Throwable gives null.
 */
package com.jalvinor.books.viewer.reader;

import java.io.File;


public final class BookReaderSettingsReader {
    public static BookReaderSettings readSettings(File file) {
        try {
            return BookReaderSettings.gson.fromJson((String) io.sentry.config.a_2.U(file), BookReaderSettings.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
