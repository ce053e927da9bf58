/*
 * Reads and writes the payload for ActionUnion.HideAction: a vector of AnnotationReference tables
 * naming the targets, plus a hide flag. A reader binds with __init, and
 * annotationReferenceLength() bounds the indices passed to annotationReference(...). To build one,
 * create the references first, gather them with createAnnotationReferenceVector, then pass that
 * offset and the flag to createHideAction or to the start, add and end helpers.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HideAction extends av {
    public static HideAction getRootAsHideAction(ByteBuffer buffer) {
        return getRootAsHideAction(buffer, new HideAction());
    }

    public static HideAction getRootAsHideAction(ByteBuffer buffer, HideAction action) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return action.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final HideAction __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final AnnotationReference annotationReference(int index) {
        return annotationReference(new AnnotationReference(), index);
    }

    /**
     * Each vector entry is a 4-byte offset, so index 2 is read at vector start plus 8, and
     * __indirect follows it to the referenced table. The passed instance is rebound and returned,
     * so a loop can reuse one object. Null means the vector is absent, and indices are not
     * checked.
     */
    public final AnnotationReference annotationReference(AnnotationReference reference, int index) {
        int i = __offset(4);
        if (i != 0) {
            return reference.__init(__indirect(__vector(i) + index * 4), this.bb);
        }
        return null;
    }

    public final int annotationReferenceLength() {
        int i = __offset(4);
        if (i != 0) {
            return __vector_len(i);
        }
        return 0;
    }

    /**
     * Unlike isNewWindow in GoToEmbeddedAction, a missing field reads as true here, so only an
     * explicit zero byte yields false.
     */
    public final boolean hide() {
        int i = __offset(6);
        return (i == 0) || (this.bb.get(i + this.bb_pos) != 0);
    }

    public static int createHideAction(at builder, int annotationReferenceOffset, boolean hide) {
        builder.d(2);
        addAnnotationReference(builder, annotationReferenceOffset);
        addHide(builder, hide);
        return endHideAction(builder);
    }

    public static void startHideAction(at builder) {
        builder.d(2);
    }

    public static void addAnnotationReference(at builder, int annotationReferenceOffset) {
        builder.b(0, annotationReferenceOffset);
    }

    /**
     * Passes the element count first, then walks data from the last element to the first. The
     * returned int is the offset to give addAnnotationReference.
     */
    public static int createAnnotationReferenceVector(at builder, int[] data) {
        builder.c(data.length);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.b(data[i]);
        }
        return builder.b();
    }

    public static void startAnnotationReferenceVector(at builder, int numElements) {
        builder.c(numElements);
    }

    public static void addHide(at builder, boolean hide) {
        // The true passed here matches the default that hide() returns for an absent field.
        builder.a(1, hide, true);
    }

    public static int endHideAction(at builder) {
        return builder.c();
    }
}
