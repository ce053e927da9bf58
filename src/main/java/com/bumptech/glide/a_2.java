/*
 * Cloneable holder of one OptionValue whose equality and hash both depend only on that value. b
 * passes both values to BitmapLoader.areEqual, c hashes it with 0 for null, and equals and
 * hashCode delegate to them. Clone is the shallow Object copy, so a copy shares the same
 * OptionValue.
 */
package com.bumptech.glide;

import options.OptionValue;
import util.BitmapLoader;

public final class a_2 implements Cloneable {
    public OptionValue a;

    @Override
    public final a_2 clone() {
        try {
            return (a_2) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here.
            throw new RuntimeException(e);
        }
    }

    public final boolean b(Object obj) {
        if (obj instanceof a_2 value) {
            return BitmapLoader.areEqual(this.a, value.a);
        }
        return false;
    }

    public final int c() {
        OptionValue option = this.a;
        return option != null ? option.hashCode() : 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof a_2 && b(obj);
    }

    @Override
    public final int hashCode() {
        return c();
    }
}
