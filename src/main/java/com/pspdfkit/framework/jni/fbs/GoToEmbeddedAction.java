/*
 * Reads and writes the payload for ActionUnion.GoToEmbeddedAction: a new-window flag, a relative
 * path string, a 64-bit page index and a target type from EmbeddedActionTargetType. Readers bind
 * with __init or the root helper and look fields up by offset, returning false, null or 0 when a
 * field is absent. Builders use createGoToEmbeddedAction or the start, add and end methods,
 * passing the path as an offset already created in the builder.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GoToEmbeddedAction extends av {
    public static GoToEmbeddedAction getRootAsGoToEmbeddedAction(ByteBuffer buffer) {
        return getRootAsGoToEmbeddedAction(buffer, new GoToEmbeddedAction());
    }

    public static GoToEmbeddedAction getRootAsGoToEmbeddedAction(ByteBuffer buffer, GoToEmbeddedAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final GoToEmbeddedAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    /**
     * A missing flag reads as false. A present one is true for any nonzero byte, not only for 1.
     */
    public final boolean isNewWindow() {
        int i = __offset(4);
        return (i != 0) && (this.bb.get(i + this.bb_pos) != 0);
    }

    public final String relativePath() {
        int i = __offset(6);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    public final ByteBuffer relativePathAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    public final long pageIndex() {
        int i = __offset(8);
        if (i != 0) {
            return this.bb.getLong(i + this.bb_pos);
        }
        return 0L;
    }

    /**
     * An absent field reads as 0, which is EmbeddedActionTargetType.PARENT.
     */
    public final byte targetType() {
        int i = __offset(10);
        if (i != 0) {
            return this.bb.get(i + this.bb_pos);
        }
        return 0;
    }

    /**
     * Adds the 8-byte page index first and the two 1-byte fields last. Slot numbers 0 to 3 tie
     * each value to its getter whatever the call order.
     */
    public static int createGoToEmbeddedAction(at builder, boolean isNewWindow, int relativePathOffset, long pageIndex, byte targetType) {
        builder.d(4);
        addPageIndex(builder, pageIndex);
        addRelativePath(builder, relativePathOffset);
        addTargetType(builder, targetType);
        addIsNewWindow(builder, isNewWindow);
        return endGoToEmbeddedAction(builder);
    }

    public static void startGoToEmbeddedAction(at builder) {
        builder.d(4);
    }

    public static void addIsNewWindow(at builder, boolean isNewWindow) {
        // The false passed with the flag matches the default that isNewWindow() returns for an
        // absent field.
        builder.a(0, isNewWindow, false);
    }

    public static void addRelativePath(at builder, int relativePathOffset) {
        builder.b(1, relativePathOffset);
    }

    public static void addPageIndex(at builder, long pageIndex) {
        builder.a(2, pageIndex);
    }

    public static void addTargetType(at builder, byte targetType) {
        builder.a(3, targetType);
    }

    public static int endGoToEmbeddedAction(at builder) {
        return builder.c();
    }
}
