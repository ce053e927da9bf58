/*
 * Reads and writes an action table with no fields, the table type for ActionUnion.GenericAction.
 * The reader exists so that Action.action(...) can be resolved to this type, and the builder
 * helpers only open and close the table.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GenericAction extends av {
    public static GenericAction getRootAsGenericAction(ByteBuffer buffer) {
        return getRootAsGenericAction(buffer, new GenericAction());
    }

    public static GenericAction getRootAsGenericAction(ByteBuffer buffer, GenericAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final GenericAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public static void startGenericAction(at builder) {
        // Passes zero because the table has no fields. endGenericAction then returns an offset
        // that can go into Action's action slot.
        builder.d(0);
    }

    public static int endGenericAction(at builder) {
        return builder.c();
    }
}
