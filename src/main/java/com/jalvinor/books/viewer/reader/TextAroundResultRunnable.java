/*
 * Immutable holder for a single boolean value, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class TextAroundResultRunnable {
    public final boolean value;

    public TextAroundResultRunnable(boolean value) {
        this.value = value;
    }
}
