/*
 * Reads and writes a 16-byte rectangle struct of four floats: left at 0, bottom at 4, right at 8
 * and top at 12.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.au;

import java.nio.ByteBuffer;

public final class Rect extends au {
    public final Rect __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final float left() {
        return this.bb.getFloat(this.bb_pos + 0);
    }

    public final float bottom() {
        return this.bb.getFloat(this.bb_pos + 4);
    }

    public final float right() {
        return this.bb.getFloat(this.bb_pos + 8);
    }

    public final float top() {
        return this.bb.getFloat(this.bb_pos + 12);
    }

    /**
     * Fields are written in reverse, top first, because the buffer fills from the end. This leaves
     * left at the lowest address, matching left() reading offset 0.
     */
    public static int createRect(at builder, float left, float bottom, float right, float top) {
        builder.a(4, 16);
        builder.a(top);
        builder.a(right);
        builder.a(bottom);
        builder.a(left);
        return builder.a();
    }
}
