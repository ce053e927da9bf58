/*
 * Sends requests to add long-term validation data for a document to native code, and wraps a
 * native object handle. The static method forwards its four arguments to the native method on the
 * proxy without creating an instance. The proxy keeps a nonzero native reference and frees it at
 * most once, either by an explicit call or during finalization.
 */
package com.pspdfkit.internal.jni;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeLongTermValidationManager {
    @NonNull
    public static NativeLongTermValidationAdditionResult addLtvInformation(@NonNull NativeDocumentProvider documentProvider, @NonNull String form, @NonNull String form2, @NonNull NativeKeyStore nativeKeyStore) {
        // Static forwarding, so no proxy instance is needed for this call.
        return CppProxy.addLtvInformation(documentProvider, form, form2, nativeKeyStore);
    }

    public static final class CppProxy extends NativeLongTermValidationManager {
        private final AtomicBoolean destroyed;
        private final long nativeRef;

        @NonNull
        public static native NativeLongTermValidationAdditionResult addLtvInformation(@NonNull NativeDocumentProvider documentProvider, @NonNull String form, @NonNull String form2, @NonNull NativeKeyStore nativeKeyStore);

        private native void nativeDestroy(long nativeRef);

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero reference is rejected, so every proxy holds a real handle.
            if (nativeRef != 0) {
                this.nativeRef = nativeRef;
            } else {
                throw new RuntimeException("nativeRef is zero");
            }
        }

        public void _djinni_private_destroy() {
            // getAndSet flips the flag atomically, so only the first call frees the native object,
            // even across threads or with a later finalize.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
