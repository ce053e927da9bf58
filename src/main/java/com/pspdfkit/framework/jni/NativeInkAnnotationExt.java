/*
 * Reads and edits an ink annotation's strokes through native code. Each line is a list of PointF,
 * so getLines and setLines carry a list of those lists. setLineWidth passes a width, and
 * isSignature queries a flag. Static create takes a document, a page index and a bounding box, and
 * returns a NativeAnnotation. CppProxy keeps the native pointer, rejects zero, and frees the
 * native object once through destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeInkAnnotationExt {
    public abstract ArrayList<ArrayList<PointF>> getLines();

    public abstract boolean isSignature();

    public abstract void setLineWidth(float lineWidth);

    public abstract void setLines(ArrayList<ArrayList<PointF>> lines);

    public static native NativeAnnotation create(NativeDocument document, int pageIndex, RectF boundingBox);

    public static final class CppProxy extends NativeInkAnnotationExt {
        /**
         * Set by the first destroy; later calls, including the one from finalize, skip
         * nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native ArrayList<ArrayList<PointF>> native_getLines(long nativeRef);

        private native boolean native_isSignature(long nativeRef);

        private native void native_setLineWidth(long nativeRef, float lineWidth);

        private native void native_setLines(long nativeRef, ArrayList<ArrayList<PointF>> lines);

        private native void nativeDestroy(long nativeRef);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public final void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        protected final void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        public final boolean isSignature() {
            return native_isSignature(this.nativeRef);
        }

        public final ArrayList<ArrayList<PointF>> getLines() {
            return native_getLines(this.nativeRef);
        }

        /**
         * The nested list goes to native code in one call; for example, two strokes of three
         * points each form an outer list of size 2 whose inner lists each hold 3 PointF.
         */
        public final void setLines(ArrayList<ArrayList<PointF>> lines) {
            native_setLines(this.nativeRef, lines);
        }

        public final void setLineWidth(float lineWidth) {
            native_setLineWidth(this.nativeRef, lineWidth);
        }
    }
}
