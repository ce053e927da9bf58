/*
 * Immutable event holding a single int value, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class BookmarkEvent {
    public final int value;

    public BookmarkEvent(int value) {
        this.value = value;
    }
}
