/*
 * Immutable event holding one boolean, set at construction.
 */
package com.jalvinor.books.viewer.reader;

public final class NightModeEvent {
    public final boolean value;

    public NightModeEvent(boolean value) {
        this.value = value;
    }
}
