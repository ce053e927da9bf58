/*
 * Reads and writes the payload for ActionUnion.JavaScriptAction, a table with one string field
 * holding the script. script() returns the decoded string, or null when the field is absent, and
 * scriptAsByteBuffer() gives the raw bytes. createJavaScriptAction wraps start, addScript and end.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class JavaScriptAction extends av {
    public static JavaScriptAction getRootAsJavaScriptAction(ByteBuffer buffer) {
        return getRootAsJavaScriptAction(buffer, new JavaScriptAction());
    }

    public static JavaScriptAction getRootAsJavaScriptAction(ByteBuffer buffer, JavaScriptAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final JavaScriptAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final String script() {
        int i = __offset(4);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    public final ByteBuffer scriptAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * scriptOffset is an offset produced by the same builder, not the text itself. The 1 matches
     * the single field slot.
     */
    public static int createJavaScriptAction(at builder, int scriptOffset) {
        builder.d(1);
        addScript(builder, scriptOffset);
        return endJavaScriptAction(builder);
    }

    public static void startJavaScriptAction(at builder) {
        builder.d(1);
    }

    public static void addScript(at builder, int scriptOffset) {
        builder.b(0, scriptOffset);
    }

    public static int endJavaScriptAction(at builder) {
        return builder.c();
    }
}
