/*
 * Immutable holder for a single int value, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class PostCreateRunnable {
    public final int value;

    public PostCreateRunnable(int value) {
        this.value = value;
    }
}
