/*
 * Reads and builds a small table that pairs a field-name string with an object number; HideAction
 * holds a vector of these. Instances are bound to a buffer position by __init or
 * getRootAsAnnotationReference, and the getters read fields in place, returning null or 0 when a
 * field is absent.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AnnotationReference extends av {

    public static AnnotationReference getRootAsAnnotationReference(ByteBuffer buffer) {
        return getRootAsAnnotationReference(buffer, new AnnotationReference());
    }

    public static AnnotationReference getRootAsAnnotationReference(ByteBuffer buffer, AnnotationReference reference) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return reference.__init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    public final AnnotationReference __init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public final String fieldName() {
        int i = __offset(4);
        return i != 0 ? __string(i + this.bb_pos) : null;
    }

    /**
     * Returns the bytes of the string in slot 0 (offset 4) without decoding them, with an element
     * size of 1.
     */
    public final ByteBuffer fieldNameAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * Offset 6 is slot 1, which addObjectNumber writes; an absent field reads as 0.
     */
    public final int objectNumber() {
        int i = __offset(6);
        if (i != 0) {
            return this.bb.getInt(i + this.bb_pos);
        }
        return 0;
    }

    /**
     * Writes the object number before the name offset. Each add targets its own slot, so this
     * order does not change what the getters return. The 2 matches the two fields.
     */
    public static int createAnnotationReference(at builder, int fieldNameOffset, int objectNumber) {
        builder.d(2);
        addObjectNumber(builder, objectNumber);
        addFieldName(builder, fieldNameOffset);
        return endAnnotationReference(builder);
    }

    public static void startAnnotationReference(at builder) {
        builder.d(2);
    }

    public static void addFieldName(at builder, int fieldNameOffset) {
        builder.b(0, fieldNameOffset);
    }

    public static void addObjectNumber(at builder, int objectNumber) {
        builder.a(1, objectNumber, 0);
    }

    public static int endAnnotationReference(at builder) {
        return builder.c();
    }
}
