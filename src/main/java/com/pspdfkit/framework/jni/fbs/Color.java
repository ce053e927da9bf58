/*
 * Reads and writes a color held as one 32-bit value, read directly at the bound position with no
 * field lookup or default.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.au;

import java.nio.ByteBuffer;

public final class Color extends au {

    public final Color __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    /**
     * Masks the signed int to its unsigned value; for example, a raw -1 reads as 4294967295
     * (0xFFFFFFFF).
     */
    public final long aarrggbb() {
        return this.bb.getInt(this.bb_pos + 0) & 0xFFFFFFFFL;
    }

    /**
     * The cast to int keeps only the low 32 bits, so any higher bits in aarrggbb are dropped.
     */
    public static int createColor(at builder, long aarrggbb) {
        builder.a(4, 4);
        builder.a((int) aarrggbb);
        return builder.a();
    }
}
