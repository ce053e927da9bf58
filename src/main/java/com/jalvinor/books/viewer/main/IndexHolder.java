/*
 * Immutable wrapper of one int index, set once by the constructor.
 */
package com.jalvinor.books.viewer.main;

public final class IndexHolder {
    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
