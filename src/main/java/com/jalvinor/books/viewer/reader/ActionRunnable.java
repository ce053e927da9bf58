/*
 * Immutable event holding one boolean; HistoryStack posts it when history availability changes.
 */
package com.jalvinor.books.viewer.reader;

public final class ActionRunnable {
    public final boolean value;

    public ActionRunnable(boolean value) {
        this.value = value;
    }
}
