/*
 * Gives native access to a highlight annotation's rectangles and its highlighted text. Static
 * create takes a document, a page index and a list of RectF, and returns a NativeAnnotation.
 * getRects and setRects read and replace the rectangle list, and getHighlightedText reads the
 * text. CppProxy forwards each call with its native pointer and frees the native object once,
 * through destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeHighlightAnnotationExt {
    public abstract String getHighlightedText();

    public abstract ArrayList<RectF> getRects();

    public abstract void setRects(ArrayList<RectF> rects);

    public static native NativeAnnotation create(NativeDocument document, int pageIndex, ArrayList<RectF> rects);

    public static final class CppProxy extends NativeHighlightAnnotationExt {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native String native_getHighlightedText(long nativeRef);

        private native ArrayList<RectF> native_getRects(long nativeRef);

        private native void native_setRects(long nativeRef, ArrayList<RectF> rects);

        private native void nativeDestroy(long nativeRef);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Only the first of destroy or finalize gets false from getAndSet and so calls
         * nativeDestroy.
         */
        public final void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        protected final void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        public final ArrayList<RectF> getRects() {
            return native_getRects(this.nativeRef);
        }

        /**
         * The list is passed to native code as a whole in a single call rather than one rectangle
         * at a time.
         */
        public final void setRects(ArrayList<RectF> rects) {
            native_setRects(this.nativeRef, rects);
        }

        public final String getHighlightedText() {
            return native_getHighlightedText(this.nativeRef);
        }
    }
}
