/*
 * Adds free-text operations to a native annotation: setting its contents, reading its intent and
 * content size, and sizing it to fit. Static create takes a NativeDocument, a page index, a RectF
 * and the initial contents, and returns a NativeAnnotation. CppProxy forwards every call with its
 * native pointer, rejects a zero pointer, and releases the native object once through destroy or
 * finalize.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.pspdfkit.utils.Size;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeFreeTextAnnotationExt {
    public abstract Size getContentSize();

    public abstract NativeFreeTextAnnotationIntent getIntent();

    public abstract void setContents(String text);

    public abstract void sizeToFit();

    public static native NativeAnnotation create(NativeDocument document, int pageIndex, RectF rect, String contents);

    public static final class CppProxy extends NativeFreeTextAnnotationExt {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native Size native_getContentSize(long nativeRef);

        private native NativeFreeTextAnnotationIntent native_getIntent(long nativeRef);

        private native void native_setContents(long nativeRef, String text);

        private native void native_sizeToFit(long nativeRef);

        private native void nativeDestroy(long nativeRef);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet makes release one-shot, so an explicit destroy followed by finalize calls
         * nativeDestroy only once.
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

        public final void setContents(String text) {
            native_setContents(this.nativeRef, text);
        }

        public final NativeFreeTextAnnotationIntent getIntent() {
            return native_getIntent(this.nativeRef);
        }

        /**
         * Returned as a Size object built on the native side; nothing is cached on this proxy, so
         * each call reads the current state.
         */
        public final Size getContentSize() {
            return native_getContentSize(this.nativeRef);
        }

        public final void sizeToFit() {
            native_sizeToFit(this.nativeRef);
        }
    }
}
