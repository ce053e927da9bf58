/*
 * Reads and writes a FlatBuffers table that lists annotation reference tables as form fields and
 * carries a 32-bit flag word. The flags are stored as an int but read back as an unsigned long.
 * Build the fields vector with createFieldsVector before starting the table, then add the fields
 * and flags and end the table.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ResetFormAction extends av {
    public static ResetFormAction getRootAsResetFormAction(ByteBuffer _bb) {
        return getRootAsResetFormAction(_bb, new ResetFormAction());
    }

    public static ResetFormAction getRootAsResetFormAction(ByteBuffer _bb, ResetFormAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final ResetFormAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final AnnotationReference fields(int j) {
        return fields(new AnnotationReference(), j);
    }

    /**
     * Element j sits at the vector start plus j*4 and is followed to its table. j must stay below
     * fieldsLength().
     */
    public final AnnotationReference fields(AnnotationReference obj, int j) {
        int o = __offset(4);
        return o != 0 ? obj.__init(__indirect(__vector(o) + (j * 4)), this.bb) : null;
    }

    public final int fieldsLength() {
        int o = __offset(4);
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * Masking with 4294967295L reads the int as unsigned, so a stored -1 comes back as 4294967295.
     * An absent field gives 0.
     */
    public final long flags() {
        int o = __offset(6);
        return o != 0 ? ((long) this.bb.getInt(this.bb_pos + o)) & 4294967295L : 0;
    }

    public static int createResetFormAction(at builder, int fieldsOffset, long flags) {
        builder.d(2);
        addFlags(builder, flags);
        addFields(builder, fieldsOffset);
        return endResetFormAction(builder);
    }

    public static void startResetFormAction(at builder) {
        builder.d(2);
    }

    public static void addFields(at builder, int fieldsOffset) {
        builder.b(0, fieldsOffset);
    }

    /**
     * Elements are pushed in reverse so that data[0] ends up first in the finished vector.
     */
    public static int createFieldsVector(at builder, int[] data) {
        builder.c(data.length);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.b(data[i]);
        }
        return builder.b();
    }

    public static void startFieldsVector(at builder, int numElems) {
        builder.c(numElems);
    }

    /**
     * The cast keeps only the low 32 bits, so flags must fit in 0 to 4294967295; a value of
     * 4294967296 would be stored as 0.
     */
    public static void addFlags(at builder, long flags) {
        builder.a(1, (int) flags, 0);
    }

    public static int endResetFormAction(at builder) {
        return builder.c();
    }
}
