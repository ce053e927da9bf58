/*
 * Reads and writes the payload for ActionUnion.LaunchAction, which holds only a file path string
 * at offset 4 (slot 0). The getters return null when the path was not written. Builders pass the
 * path as an offset and call createLaunchAction or the start, add and end trio.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LaunchAction extends av {
    public static LaunchAction getRootAsLaunchAction(ByteBuffer buffer) {
        return getRootAsLaunchAction(buffer, new LaunchAction());
    }

    public static LaunchAction getRootAsLaunchAction(ByteBuffer buffer, LaunchAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final LaunchAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final String filePath() {
        int i = __offset(4);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    /**
     * Returns the path's bytes with an element size of 1, for callers that want them undecoded.
     */
    public final ByteBuffer filePathAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public static int createLaunchAction(at builder, int filePathOffset) {
        builder.d(1);
        addFilePath(builder, filePathOffset);
        return endLaunchAction(builder);
    }

    public static void startLaunchAction(at builder) {
        builder.d(1);
    }

    public static void addFilePath(at builder, int filePathOffset) {
        builder.b(0, filePathOffset);
    }

    public static int endLaunchAction(at builder) {
        return builder.c();
    }
}
