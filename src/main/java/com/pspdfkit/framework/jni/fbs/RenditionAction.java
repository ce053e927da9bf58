/*
 * Reads and writes a FlatBuffers table with an int operation type, a reference to an annotation
 * table, and a JavaScript string. The readers return 0 or null for absent fields. To build one,
 * first create the annotation reference table and the string. Then either call
 * createRenditionAction or run startRenditionAction, the three add methods, and
 * endRenditionAction.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RenditionAction extends av {
    public static RenditionAction getRootAsRenditionAction(ByteBuffer _bb) {
        return getRootAsRenditionAction(_bb, new RenditionAction());
    }

    public static RenditionAction getRootAsRenditionAction(ByteBuffer _bb, RenditionAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final RenditionAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    /**
     * An absent field reads as 0.
     */
    public final int operationType() {
        int o = __offset(4);
        return o != 0 ? this.bb.getInt(this.bb_pos + o) : 0;
    }

    public final AnnotationReference annotationReference() {
        return annotationReference(new AnnotationReference());
    }

    public final AnnotationReference annotationReference(AnnotationReference obj) {
        int o = __offset(6);
        return o != 0 ? obj.__init(__indirect(this.bb_pos + o), this.bb) : null;
    }

    public final String javaScript() {
        int o = __offset(8);
        return o != 0 ? __string(this.bb_pos + o) : null;
    }

    /**
     * Returns the string's raw bytes from the field at vtable offset 8, with element size 1,
     * without decoding them to a String.
     */
    public final ByteBuffer javaScriptAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    /**
     * The 3 matches field slots 0 to 2. Fields are added from slot 2 down to 0, and all three are
     * 4 bytes wide.
     */
    public static int createRenditionAction(at builder, int operationType, int annotationReferenceOffset, int javaScriptOffset) {
        builder.d(3);
        addJavaScript(builder, javaScriptOffset);
        addAnnotationReference(builder, annotationReferenceOffset);
        addOperationType(builder, operationType);
        return endRenditionAction(builder);
    }

    public static void startRenditionAction(at builder) {
        builder.d(3);
    }

    /**
     * The 0 passed here equals the value operationType() returns when the field is missing.
     */
    public static void addOperationType(at builder, int operationType) {
        builder.a(0, operationType, 0);
    }

    public static void addAnnotationReference(at builder, int annotationReferenceOffset) {
        builder.b(1, annotationReferenceOffset);
    }

    public static void addJavaScript(at builder, int javaScriptOffset) {
        builder.b(2, javaScriptOffset);
    }

    public static int endRenditionAction(at builder) {
        return builder.c();
    }
}
