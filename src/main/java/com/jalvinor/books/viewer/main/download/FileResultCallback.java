/*
 * Turns the outcome of a Realm async transaction into an RxJava Single that always succeeds with
 * the file given at construction. On error, throwables other than IllegalArgumentException are
 * recorded in Crashlytics, and then the same file is emitted, so subscribers cannot tell failure
 * from success.
 */
package com.jalvinor.books.viewer.main.download;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import java.io.File;

public final class FileResultCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final io.reactivex.rxjava3.core.SingleEmitter emitter;
    public final File file;

    public FileResultCallback(io.reactivex.rxjava3.core.SingleEmitter emitter, File file) {
        this.emitter = emitter;
        this.file = file;
    }

    @Override
    public final void onError(Throwable throwable) {
        boolean isInstance = throwable instanceof IllegalArgumentException;

        if (!isInstance) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        }
        // Same emission as onSuccess: the file, not the error.
        File file = this.file;

        io.reactivex.rxjava3.core.SingleEmitter emitter = this.emitter;

        emitter.onSuccess(file);
    }

    @Override
    public final void onSuccess() {
        File file = this.file;

        io.reactivex.rxjava3.core.SingleEmitter emitter = this.emitter;

        emitter.onSuccess(file);
    }
}
