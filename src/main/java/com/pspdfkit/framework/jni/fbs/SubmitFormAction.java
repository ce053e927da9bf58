/*
 * Reads and writes a FlatBuffers table with a target URI string, a vector of annotation reference
 * tables as form fields, and a 64-bit flag word built from SubmitFormActionFlag bits. The string
 * and the fields vector must be created before the table is started. Then add the three fields and
 * end the table, or do all of that with createSubmitFormAction.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SubmitFormAction extends av {
    public static SubmitFormAction getRootAsSubmitFormAction(ByteBuffer _bb) {
        return getRootAsSubmitFormAction(_bb, new SubmitFormAction());
    }

    public static SubmitFormAction getRootAsSubmitFormAction(ByteBuffer _bb, SubmitFormAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final SubmitFormAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final String URI() {
        int o = __offset(4);
        return o != 0 ? __string(this.bb_pos + o) : null;
    }

    public final ByteBuffer URIAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public final AnnotationReference fields(int j) {
        return fields(new AnnotationReference(), j);
    }

    /**
     * Element j sits at the vector start plus j*4 and is followed to its table. j must stay below
     * fieldsLength().
     */
    public final AnnotationReference fields(AnnotationReference obj, int j) {
        int o = __offset(6);
        return o != 0 ? obj.__init(__indirect(__vector(o) + (j * 4)), this.bb) : null;
    }

    public final int fieldsLength() {
        int o = __offset(6);
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * Reads all 8 bytes, so these flags are a full long, unlike the unsigned 32-bit flags of
     * ResetFormAction. An absent field gives 0.
     */
    public final long flags() {
        int o = __offset(8);
        return o != 0 ? this.bb.getLong(this.bb_pos + o) : 0;
    }

    /**
     * The 8-byte flags go in before the 4-byte offsets so the larger field comes first and padding
     * stays small.
     */
    public static int createSubmitFormAction(at builder, int URIOffset, int fieldsOffset, long flags) {
        builder.d(3);
        addFlags(builder, flags);
        addFields(builder, fieldsOffset);
        addURI(builder, URIOffset);
        return endSubmitFormAction(builder);
    }

    public static void startSubmitFormAction(at builder) {
        builder.d(3);
    }

    public static void addURI(at builder, int URIOffset) {
        builder.b(0, URIOffset);
    }

    public static void addFields(at builder, int fieldsOffset) {
        builder.b(1, fieldsOffset);
    }

    /**
     * Elements are pushed in reverse so that data[0] ends up first and fields(0) returns it.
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

    public static void addFlags(at builder, long flags) {
        builder.a(2, flags);
    }

    public static int endSubmitFormAction(at builder) {
        return builder.c();
    }
}
