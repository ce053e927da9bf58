/*
 * Reads and writes the payload for ActionUnion.NamedAction: a name string plus a short code from
 * NamedActionType. Either field may be missing from the buffer, and the getters then return null
 * or 0, which is NamedActionType.none. Building passes the string as an offset and the code as a
 * short, through createNamedAction or the start, add and end helpers.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NamedAction extends av {
    public static NamedAction getRootAsNamedAction(ByteBuffer buffer) {
        return getRootAsNamedAction(buffer, new NamedAction());
    }

    public static NamedAction getRootAsNamedAction(ByteBuffer buffer, NamedAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final NamedAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final String namedAction() {
        int i = __offset(4);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    public final ByteBuffer namedActionAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * Offset 6 is slot 1, which addNamedActionType writes; a missing field reads as 0.
     */
    public final short namedActionType() {
        int i = __offset(6);
        if (i != 0) {
            return this.bb.getShort(i + this.bb_pos);
        }
        return 0;
    }

    /**
     * The 2 matches the field count. The name offset goes to slot 0 and the code to slot 1.
     */
    public static int createNamedAction(at builder, int namedActionOffset, short namedActionType) {
        builder.d(2);
        addNamedAction(builder, namedActionOffset);
        addNamedActionType(builder, namedActionType);
        return endNamedAction(builder);
    }

    public static void startNamedAction(at builder) {
        builder.d(2);
    }

    public static void addNamedAction(at builder, int namedActionOffset) {
        builder.b(0, namedActionOffset);
    }

    public static void addNamedActionType(at builder, short namedActionType) {
        builder.a(1, namedActionType);
    }

    public static int endNamedAction(at builder) {
        return builder.c();
    }
}
