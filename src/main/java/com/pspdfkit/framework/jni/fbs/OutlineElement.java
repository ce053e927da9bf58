/*
 * Reads and writes one outline entry stored as a little-endian FlatBuffers table. The entry holds
 * a level, an action index, a title, child entries, a color struct, bold and italic flags, and an
 * action table. Each reader finds its field through a vtable slot and returns a default when that
 * slot is empty, and the static methods write the same slots on a builder. The title string, the
 * children vector and the action table must be created before startOutlineElement. After that come
 * the add calls, then endOutlineElement and, for the root entry, finishOutlineElementBuffer.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OutlineElement extends av {
    public static OutlineElement getRootAsOutlineElement(ByteBuffer _bb) {
        return getRootAsOutlineElement(_bb, new OutlineElement());
    }

    /**
     * The int at the buffer's position is the root offset, counted from that position. For
     * example, position 0 holding 12 puts the table at byte 12. Passing obj reuses it instead of
     * allocating a new one.
     */
    public static OutlineElement getRootAsOutlineElement(ByteBuffer _bb, OutlineElement obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final OutlineElement __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final long level() {
        int o = __offset(4);
        return o != 0 ? this.bb.getLong(this.bb_pos + o) : 0;
    }

    /**
     * Returns -1 when the field is absent, so -1 means no action index was written.
     */
    public final int actionIndex() {
        int o = __offset(6);
        return o != 0 ? this.bb.getInt(this.bb_pos + o) : -1;
    }

    public final String title() {
        int o = __offset(8);
        return o != 0 ? __string(this.bb_pos + o) : null;
    }

    public final ByteBuffer titleAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public final OutlineElement children(int j) {
        return children(new OutlineElement(), j);
    }

    /**
     * Each vector element is a 4-byte offset, so entry j sits at the vector start plus j*4 and is
     * followed to its own table. j must stay below childrenLength().
     */
    public final OutlineElement children(OutlineElement obj, int j) {
        int o = __offset(10);
        return o != 0 ? obj.__init(__indirect(__vector(o) + (j * 4)), this.bb) : null;
    }

    public final int childrenLength() {
        int o = __offset(10);
        return o != 0 ? __vector_len(o) : 0;
    }

    public final Color color() {
        return color(new Color());
    }

    /**
     * Color is a struct stored inline, so it sits at bb_pos + o with no indirection, unlike
     * action().
     */
    public final Color color(Color obj) {
        int o = __offset(12);
        return o != 0 ? obj.__init(this.bb_pos + o, this.bb) : null;
    }

    /**
     * Gives false when the field is absent or its byte is zero, and true for any other byte.
     */
    public final boolean isBoldStyle() {
        int o = __offset(14);
        return (o == 0 || this.bb.get(this.bb_pos + o) == 0) ? false : true;
    }

    public final boolean isItalicStyle() {
        int o = __offset(16);
        return (o == 0 || this.bb.get(this.bb_pos + o) == 0) ? false : true;
    }

    public final Action action() {
        return action(new Action());
    }

    public final Action action(Action obj) {
        int o = __offset(18);
        return o != 0 ? obj.__init(__indirect(this.bb_pos + o), this.bb) : null;
    }

    /**
     * The 8 matches the eight field slots, 0 to 7, used by the add methods below. Slot n is read
     * back through vtable offset 4 + 2n, for example slot 7 at 18 in action().
     */
    public static void startOutlineElement(at builder) {
        builder.d(8);
    }

    public static void addLevel(at builder, long level) {
        builder.a(0, level);
    }

    /**
     * The -1 passed here is the same value actionIndex() returns for a missing field.
     */
    public static void addActionIndex(at builder, int actionIndex) {
        builder.a(1, actionIndex, -1);
    }

    public static void addTitle(at builder, int titleOffset) {
        builder.b(2, titleOffset);
    }

    public static void addChildren(at builder, int childrenOffset) {
        builder.b(3, childrenOffset);
    }

    /**
     * Elements are pushed last to first because a FlatBuffers buffer grows from its end, so
     * data[0] ends up first and children(0) returns it.
     */
    public static int createChildrenVector(at builder, int[] data) {
        builder.c(data.length);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.b(data[i]);
        }
        return builder.b();
    }

    public static void startChildrenVector(at builder, int numElems) {
        builder.c(numElems);
    }

    public static void addIsBoldStyle(at builder, boolean isBoldStyle) {
        builder.a(5, isBoldStyle, false);
    }

    public static void addIsItalicStyle(at builder, boolean isItalicStyle) {
        builder.a(6, isItalicStyle, false);
    }

    public static void addAction(at builder, int actionOffset) {
        builder.b(7, actionOffset);
    }

    public static int endOutlineElement(at builder) {
        return builder.c();
    }

    public static void finishOutlineElementBuffer(at builder, int offset) {
        builder.f(offset);
    }

    /**
     * An offset of 0 skips the field. Any other offset must equal builder.a() at this moment, so
     * the Color struct has to be written immediately before this call, or an AssertionError is
     * thrown.
     */
    public static void addColor(at builder, int colorOffset) {
        if (colorOffset != 0) {
            if (colorOffset != builder.a()) {
                throw new AssertionError("FlatBuffers: struct must be serialized inline.");
            }
            builder.e(4);
        }
    }
}
