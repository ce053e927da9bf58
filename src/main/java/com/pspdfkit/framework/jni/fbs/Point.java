/*
 * Reads and writes an 8-byte point struct of two floats, with x at offset 0 and y at offset 4.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.au;

import java.nio.ByteBuffer;

public final class Point extends au {
    public final Point __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final float x() {
        return this.bb.getFloat(this.bb_pos + 0);
    }

    public final float y() {
        return this.bb.getFloat(this.bb_pos + 4);
    }

    /**
     * y is written before x because the buffer fills from the end, which leaves x at the lower
     * address where x() reads it.
     */
    public static int createPoint(at builder, float x, float y) {
        builder.a(4, 8);
        builder.a(y);
        builder.a(x);
        return builder.a();
    }
}
