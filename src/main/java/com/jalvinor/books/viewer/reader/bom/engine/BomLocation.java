/*
 * Orders positions and gives them a text form using only the integer offset that subclasses
 * supply; comparison subtracts the two offsets, and toString prints the offset alone.
 */
package com.jalvinor.books.viewer.reader.bom.engine;

import java.io.Serializable;

public abstract class BomLocation implements Comparable<BomLocation>, Serializable {
    private static final long serialVersionUID = -6779870542595559252L;

    @Override
    public int compareTo(BomLocation another) {
        return getRawOffset() - another.getRawOffset();
    }

    public abstract int getRawOffset();

    @Override
    public String toString() {
        return String.valueOf(getRawOffset());
    }
}
