/*
 * Lists the files embedded in a document through native code. create builds a parser from a
 * NativeDocumentProvider, and getEmbeddedFiles returns the files as NativeEmbeddedFile objects.
 * CppProxy forwards the call with its native pointer and frees the native object once, through
 * destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeEmbeddedFileParser {
    public abstract ArrayList<NativeEmbeddedFile> getEmbeddedFiles();

    public static native NativeEmbeddedFileParser create(NativeDocumentProvider documentProvider);

    public static final class CppProxy extends NativeEmbeddedFileParser {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);

        private native ArrayList<NativeEmbeddedFile> native_getEmbeddedFiles(long nativeRef);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * The atomic flag lets only the first caller reach nativeDestroy.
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

        public final ArrayList<NativeEmbeddedFile> getEmbeddedFiles() {
            return native_getEmbeddedFiles(this.nativeRef);
        }
    }
}
