package com.jalvinor.books.viewer.common;

import java.util.List;

/**
 * Immutable holder of two lists.
 */
public final class ListPair {
    public final List first;
    public final List second;

    public ListPair(List first, List second) {
        this.first = first;
        this.second = second;
    }

    /** The first list, for Kotlin's destructuring. */
    public List component1() {
        return first;
    }

    /** The second list, for Kotlin's destructuring. */
    public List component2() {
        return second;
    }
}
