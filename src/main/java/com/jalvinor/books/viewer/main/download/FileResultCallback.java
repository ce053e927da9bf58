package com.jalvinor.books.viewer.main.download;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.a0_2;
import io.realm.b0_2;

import java.io.File;

/**
 * Bridges a Realm result to a single-value emitter that always yields the given File, on success
 * and on error alike.
 */
public final class FileResultCallback implements b0_2, a0_2 {
    public final io.reactivex.rxjava3.core.A_2 emitter;
    public final File file;

    public FileResultCallback(io.reactivex.rxjava3.core.A_2 emitter, File file) {
        this.emitter = emitter;
        this.file = file;
    }

    @Override
    public final void onError(Throwable throwable) {
        // Only errors other than IllegalArgumentException are reported to Crashlytics.
        boolean isInstance = throwable instanceof IllegalArgumentException;

        if (!isInstance) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        }
        File file = this.file;

        io.reactivex.rxjava3.core.A_2 emitter = this.emitter;

        // The file is emitted even after an error, so its presence does not mean the operation
        // succeeded.
        emitter.onSuccess(file);
    }

    @Override
    public final void onSuccess() {
        File file = this.file;

        io.reactivex.rxjava3.core.A_2 emitter = this.emitter;

        emitter.onSuccess(file);
    }
}
