/*
 * Immutable wrapper of one int count, set once by the constructor.
 */
package com.jalvinor.books.viewer.main;

public final class CountHolder {
    public final int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
