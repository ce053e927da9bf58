/*
 * Gives Java access to an embedded file's name, size, description, URL, modification date and
 * stream provider, with every operation done in native code. The static native factories create
 * and createIos return instances. CppProxy implements each abstract method by passing its stored
 * native pointer to a matching private native method. A proxy releases its native object through
 * destroy, which is called either explicitly or from finalize.
 */
package com.pspdfkit.framework.jni;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeEmbeddedFile {
    public abstract String getFileName();

    public abstract void setFileName(String fileName);

    public abstract long getFileSize();

    public abstract String getFileDescription();

    public abstract Date getModificationDate();

    public abstract String getFileUrl();

    public abstract void setDocumentProvider(NativeDocumentProvider documentProvider);

    public abstract NativeStreamProvider getStreamProvider();

    public static native NativeEmbeddedFile create(String fileName, long fileSize, String fileDescription, String fileUrl, Date modificationDate, String fileId);

    public static native NativeEmbeddedFile createIos(long nativeHandle, long nativeContext, String name);

    public static final class CppProxy extends NativeEmbeddedFile {
        /**
         * Makes release one-shot: only the first destroy can flip this from false to true, even
         * when destroy and finalize run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Native object address, checked non-zero by the constructor and passed as the first
         * argument to every native_ call.
         */
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);

        private native String native_getFileDescription(long nativeRef);

        private native String native_getFileName(long nativeRef);

        private native long native_getFileSize(long nativeRef);

        private native String native_getFileUrl(long nativeRef);

        private native Date native_getModificationDate(long nativeRef);

        private native NativeStreamProvider native_getStreamProvider(long nativeRef);

        private native void native_setDocumentProvider(long nativeRef, NativeDocumentProvider documentProvider);

        private native void native_setFileName(long nativeRef, String fileName);

        /**
         * Private, so a proxy can only be built inside this class or through JNI; a zero pointer
         * is rejected with a RuntimeException before it is stored.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet(true) returns the old flag, so only a caller that sees false runs
         * nativeDestroy; an explicit destroy followed later by finalize frees the native object
         * once.
         */
        public final void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Covers proxies that were never destroyed explicitly; if destroy already ran, this call
         * does nothing.
         */
        protected final void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        public final String getFileName() {
            return native_getFileName(this.nativeRef);
        }

        public final void setFileName(String fileName) {
            native_setFileName(this.nativeRef, fileName);
        }

        public final long getFileSize() {
            return native_getFileSize(this.nativeRef);
        }

        public final String getFileDescription() {
            return native_getFileDescription(this.nativeRef);
        }

        public final Date getModificationDate() {
            return native_getModificationDate(this.nativeRef);
        }

        public final String getFileUrl() {
            return native_getFileUrl(this.nativeRef);
        }

        public final void setDocumentProvider(NativeDocumentProvider documentProvider) {
            native_setDocumentProvider(this.nativeRef, documentProvider);
        }

        public final NativeStreamProvider getStreamProvider() {
            return native_getStreamProvider(this.nativeRef);
        }
    }
}
