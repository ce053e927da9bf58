/*
 * Reads and writes a FlatBuffers table whose only field is a URI string. The string must be
 * created on the builder before the table is started. Its offset then goes to createURIAction, or
 * to addURI between startURIAction and endURIAction.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class URIAction extends av {
    public static URIAction getRootAsURIAction(ByteBuffer _bb) {
        return getRootAsURIAction(_bb, new URIAction());
    }

    public static URIAction getRootAsURIAction(ByteBuffer _bb, URIAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final URIAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    /**
     * Returns null when no URI was written, which is distinct from an empty string.
     */
    public final String URI() {
        int o = __offset(4);
        return o != 0 ? __string(this.bb_pos + o) : null;
    }

    /**
     * Returns the URI's raw bytes from the field at vtable offset 4 without decoding them.
     */
    public final ByteBuffer URIAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public static int createURIAction(at builder, int URIOffset) {
        builder.d(1);
        addURI(builder, URIOffset);
        return endURIAction(builder);
    }

    public static void startURIAction(at builder) {
        builder.d(1);
    }

    public static void addURI(at builder, int URIOffset) {
        builder.b(0, URIOffset);
    }

    public static int endURIAction(at builder) {
        return builder.c();
    }
}
