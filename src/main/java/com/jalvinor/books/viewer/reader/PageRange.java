/*
 * Immutable value pairing a start and end page, compared on both fields and printed as "start /
 * end".
 */
package com.jalvinor.books.viewer.reader;

/**
 * Represents a range of pages in book.
 */
public final class PageRange {
    public final int startPage;
    public final int endPage;

    public PageRange(int startPage, int endPage) {
        this.startPage = startPage;
        this.endPage = endPage;
    }

    /** The page shown, counted from 1. */
    public final int getCurrent() {
        return startPage;
    }

    /** The number of pages, or -1 while it is not known. */
    public final int getTotal() {
        return endPage;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PageRange)) {
            return false;
        } else {
            PageRange range = (PageRange) other;
            // Equal only when both start and end match; null or any other type is unequal.
            if (this.startPage != range.startPage) {
                return false;
            } else {
                return this.endPage == range.endPage;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Computes 31 * start + end; for 3 / 10 that is 31 * 3 + 10 = 103, so equal ranges hash
        // alike.
        int result = Integer.hashCode(this.startPage);
        result *= 31;
        return result + Integer.hashCode(this.endPage);
    }

    @Override
    public final String toString() {
        // For startPage 3 and endPage -1 this gives "3 / -1".
        return this.startPage + " / " + this.endPage;
    }
}
