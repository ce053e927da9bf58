/*
 * Reads and writes an action record stored as a little-endian table inside a ByteBuffer. A reader
 * is bound to a table position by __init or getRootAsAction, and each getter looks up its field,
 * falling back to a default when the field is absent. The payload is a union: actionType gives its
 * ActionUnion code and action(...) reads the object, while subActions holds nested Action tables,
 * so actions can form a tree. Writing goes through the static helpers: start, then the add calls,
 * then endAction, whose returned offset finishActionBuffer or a parent table can take.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Action extends av {

    public static Action getRootAsAction(ByteBuffer buffer) {
        return getRootAsAction(buffer, new Action());
    }

    /**
     * The first four bytes at the buffer's position hold a relative offset, and adding the
     * position gives the table start; for example, position 8 holding 12 binds the reader at 20.
     * Switching the buffer to little-endian is a side effect the caller keeps.
     */
    public static Action getRootAsAction(ByteBuffer buffer, Action action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    /**
     * Rebinds this instance in place, so one object can be reused across many reads instead of
     * allocating a new one each time.
     */
    public final Action __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    /**
     * Offsets 4, 6, 8, 10 and 12 match slots 0 to 4 in the add methods. __offset yields 0 when a
     * field was never written, and the getter then returns the default 0.
     */
    public final short type() {
        int i = __offset(4);
        if (i != 0) {
            return this.bb.getShort(i + this.bb_pos);
        }
        return 0;
    }

    public final int objnum() {
        int i = __offset(6);
        if (i != 0) {
            return this.bb.getInt(i + this.bb_pos);
        }
        return 0;
    }

    public final byte actionType() {
        int i = __offset(8);
        if (i != 0) {
            return this.bb.get(i + this.bb_pos);
        }
        return ActionUnion.NONE;
    }

    /**
     * The caller passes the object type that matches actionType(), for example a GoToAction when
     * it equals ActionUnion.GoToAction. The call returns null when no payload was written.
     */
    public final av action(av unionObject) {
        int i = __offset(10);
        return i != 0 ? __union(unionObject, i) : null;
    }

    public final Action subActions(int index) {
        return subActions(new Action(), index);
    }

    /**
     * Each vector entry is a 4-byte offset, so index 3 is read at vector start plus 12, and
     * __indirect follows it to the nested table. The index is not range-checked, so keep it below
     * subActionsLength(). The method returns null when the vector is absent.
     */
    public final Action subActions(Action action, int index) {
        int i = __offset(12);
        if (i != 0) {
            return action.__init(__indirect(__vector(i) + index * 4), this.bb);
        }
        return null;
    }

    /**
     * Returns 0 both for a missing vector and for an empty one.
     */
    public final int subActionsLength() {
        int i = __offset(12);
        if (i != 0) {
            return __vector_len(i);
        }
        return 0;
    }

    /**
     * Adds the sub-actions, action, objnum, type and actionType fields in that order. Each value
     * goes to its own slot number, so the order of the calls does not change which getter finds
     * it.
     */
    public static int createAction(at builder, short type, int objnum, byte actionType, int actionOffset, int subActionsOffset) {
        builder.d(5);
        addSubActions(builder, subActionsOffset);
        addAction(builder, actionOffset);
        addObjnum(builder, objnum);
        addType(builder, type);
        addActionType(builder, actionType);
        return endAction(builder);
    }

    public static void startAction(at builder) {
        builder.d(5);
    }

    public static void addType(at builder, short type) {
        builder.a(0, type);
    }

    public static void addObjnum(at builder, int objnum) {
        // The trailing 0 matches the default that objnum() returns when the field is missing.
        builder.a(1, objnum, 0);
    }

    public static void addActionType(at builder, byte actionType) {
        builder.a(2, actionType);
    }

    public static void addAction(at builder, int actionOffset) {
        builder.b(3, actionOffset);
    }

    public static void addSubActions(at builder, int subActionsOffset) {
        builder.b(4, subActionsOffset);
    }

    /**
     * Passes the element count first, then walks data from the last element to the first. The
     * returned int is the vector's offset for addSubActions.
     */
    public static int createSubActionsVector(at builder, int[] data) {
        builder.c(data.length);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.b(data[i]);
        }
        return builder.b();
    }

    public static void startSubActionsVector(at builder, int numElements) {
        builder.c(numElements);
    }

    public static int endAction(at builder) {
        return builder.c();
    }

    public static void finishActionBuffer(at builder, int offset) {
        builder.f(offset);
    }
}
