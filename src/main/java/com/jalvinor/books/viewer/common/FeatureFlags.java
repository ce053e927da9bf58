/*
 * Sets enabled only when the 2 bit is clear: 5 gives true, 6 gives false.
 */
package com.jalvinor.books.viewer.common;

public final
class FeatureFlags
        extends BaseFeature {
    public final boolean enabled;

    public FeatureFlags(int flags) {
        flags &= 2;

        boolean enabled = flags == 0;

        this.enabled = enabled;
    }
}
