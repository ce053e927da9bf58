/*
 * Reads and writes the payload for ActionUnion.GoToAction, a table holding one 64-bit page index.
 * getRootAsGoToAction or __init binds a reader, and createGoToAction or the start, add and end
 * trio builds one.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GoToAction extends av {
    public static GoToAction getRootAsGoToAction(ByteBuffer buffer) {
        return getRootAsGoToAction(buffer, new GoToAction());
    }

    public static GoToAction getRootAsGoToAction(ByteBuffer buffer, GoToAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final GoToAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    /**
     * Returns 0 when the field is absent, so a missing value cannot be told apart from an explicit
     * index 0.
     */
    public final long pageIndex() {
        int i = __offset(4);
        if (i != 0) {
            return this.bb.getLong(i + this.bb_pos);
        }
        return 0L;
    }

    /**
     * Shorthand for start, addPageIndex and end; the 1 matches the single field slot.
     */
    public static int createGoToAction(at builder, long pageIndex) {
        builder.d(1);
        addPageIndex(builder, pageIndex);
        return endGoToAction(builder);
    }

    public static void startGoToAction(at builder) {
        builder.d(1);
    }

    public static void addPageIndex(at builder, long pageIndex) {
        builder.a(0, pageIndex);
    }

    public static int endGoToAction(at builder) {
        return builder.c();
    }
}
