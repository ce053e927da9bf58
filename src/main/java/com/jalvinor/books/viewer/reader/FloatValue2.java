/*
 * Immutable holder for one float value, fixed at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class FloatValue2 {
    public final float value;

    public FloatValue2(float value) {
        this.value = value;
    }
}
