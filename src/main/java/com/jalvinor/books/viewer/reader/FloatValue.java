/*
 * Immutable holder for a single float, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class FloatValue {
    public final float value;

    public FloatValue(float value) {
        this.value = value;
    }
}
