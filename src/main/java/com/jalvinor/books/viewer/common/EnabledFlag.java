/*
 * Immutable holder for one boolean enabled value set at construction.
 */
package com.jalvinor.books.viewer.common;

public final
class EnabledFlag {

    public final boolean enabled;

    public
    EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
