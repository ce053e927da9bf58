/*
 * Immutable event holding a single boolean, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class FullscreenEvent {
    public final boolean value;

    public FullscreenEvent(boolean value) {
        this.value = value;
    }
}
