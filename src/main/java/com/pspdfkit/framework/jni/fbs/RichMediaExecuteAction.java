/*
 * Reads and writes a FlatBuffers table whose single field is a reference to an annotation table.
 * The annotation reference table must be finished on the same builder first. Its offset then goes
 * to createRichMediaExecuteAction, or to addAnnotationReference between
 * startRichMediaExecuteAction and endRichMediaExecuteAction.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RichMediaExecuteAction extends av {
    public static RichMediaExecuteAction getRootAsRichMediaExecuteAction(ByteBuffer _bb) {
        return getRootAsRichMediaExecuteAction(_bb, new RichMediaExecuteAction());
    }

    public static RichMediaExecuteAction getRootAsRichMediaExecuteAction(ByteBuffer _bb, RichMediaExecuteAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final RichMediaExecuteAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    public final AnnotationReference annotationReference() {
        return annotationReference(new AnnotationReference());
    }

    /**
     * The field holds an offset to a separate table, so the position is followed through
     * __indirect. An absent field gives null.
     */
    public final AnnotationReference annotationReference(AnnotationReference obj) {
        int o = __offset(4);
        return o != 0 ? obj.__init(__indirect(this.bb_pos + o), this.bb) : null;
    }

    /**
     * The 1 matches the single field slot 0 that addAnnotationReference writes.
     */
    public static int createRichMediaExecuteAction(at builder, int annotationReferenceOffset) {
        builder.d(1);
        addAnnotationReference(builder, annotationReferenceOffset);
        return endRichMediaExecuteAction(builder);
    }

    public static void startRichMediaExecuteAction(at builder) {
        builder.d(1);
    }

    public static void addAnnotationReference(at builder, int annotationReferenceOffset) {
        builder.b(0, annotationReferenceOffset);
    }

    public static int endRichMediaExecuteAction(at builder) {
        return builder.c();
    }
}
