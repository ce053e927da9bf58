/*
 * Wraps one immutable boolean flag, fixed at construction.
 */
package com.jalvinor.books.viewer.common;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
