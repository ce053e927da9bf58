/*
 * Immutable event holding one int value, fixed at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class PageIndexEvent {
    public final int value;

    public PageIndexEvent(int value) {
        this.value = value;
    }
}
