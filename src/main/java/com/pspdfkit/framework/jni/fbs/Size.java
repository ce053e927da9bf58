/*
 * Reads and writes an 8-byte size struct of two floats, with width at offset 0 and height at
 * offset 4.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.au;

import java.nio.ByteBuffer;

public final class Size extends au {
    public final Size __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final float width() {
        return this.bb.getFloat(this.bb_pos + 0);
    }

    public final float height() {
        return this.bb.getFloat(this.bb_pos + 4);
    }

    /**
     * height goes in before width because the buffer fills from the end, which leaves width at
     * offset 0 where width() reads it.
     */
    public static int createSize(at builder, float width, float height) {
        builder.a(4, 8);
        builder.a(height);
        builder.a(width);
        return builder.a();
    }
}
