/*
 * Reads and writes the payload for ActionUnion.GoToRemoteAction: a relative path string plus a
 * 64-bit page index. The getters look up offsets 4 and 6, which match slots 0 and 1 in the add
 * methods, and return null or 0 for missing fields. createGoToRemoteAction wraps start, both adds
 * and end, and returns the table offset.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GoToRemoteAction extends av {
    public static GoToRemoteAction getRootAsGoToRemoteAction(ByteBuffer buffer) {
        return getRootAsGoToRemoteAction(buffer, new GoToRemoteAction());
    }

    public static GoToRemoteAction getRootAsGoToRemoteAction(ByteBuffer buffer, GoToRemoteAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final GoToRemoteAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final String relativePath() {
        int i = __offset(4);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    /**
     * Returns the path's bytes with an element size of 1, for callers that want them without
     * decoding into a String.
     */
    public final ByteBuffer relativePathAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public final long pageIndex() {
        int i = __offset(6);
        if (i != 0) {
            return this.bb.getLong(i + this.bb_pos);
        }
        return 0L;
    }

    /**
     * Adds the page index before the path offset. The slot numbers, not the call order, decide
     * where the getters find each value.
     */
    public static int createGoToRemoteAction(at builder, int relativePathOffset, long pageIndex) {
        builder.d(2);
        addPageIndex(builder, pageIndex);
        addRelativePath(builder, relativePathOffset);
        return endGoToRemoteAction(builder);
    }

    public static void startGoToRemoteAction(at builder) {
        builder.d(2);
    }

    public static void addRelativePath(at builder, int relativePathOffset) {
        builder.b(0, relativePathOffset);
    }

    public static void addPageIndex(at builder, long pageIndex) {
        builder.a(1, pageIndex);
    }

    public static int endGoToRemoteAction(at builder) {
        return builder.c();
    }
}
