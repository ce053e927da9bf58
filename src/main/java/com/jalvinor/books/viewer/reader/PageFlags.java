/*
 * Immutable pair of boolean flags, named first and second, fixed at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class PageFlags {
    public final boolean first;
    public final boolean second;

    public PageFlags(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
