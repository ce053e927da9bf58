/*
 * Bridges a Realm async transaction to an RxJava Single: however the transaction ends, the emitter
 * succeeds with the boolean fixed at construction, so this callback never signals an error to the
 * Single.
 */
package com.jalvinor.books.viewer.main.download;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
public final class BooleanResultCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final io.reactivex.rxjava3.core.SingleEmitter emitter;
    public final boolean value;

    public BooleanResultCallback(io.reactivex.rxjava3.core.SingleEmitter emitter, boolean value) {
        this.emitter = emitter;
        this.value = value;
    }

    @Override
    public final void onSuccess() {
        boolean b = this.value;

        io.reactivex.rxjava3.core.SingleEmitter emitter = this.emitter;

        emitter.onSuccess(Boolean.valueOf(b));
    }

    @Override
    public final void onError(Throwable throwable) {
        // IllegalArgumentException is left out of crash reports; any other throwable is recorded
        // in Crashlytics before the value is emitted.
        boolean isInstance = throwable instanceof IllegalArgumentException;

        if (!isInstance) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        }
        // The error is swallowed: the same value is emitted as in onSuccess.
        boolean b = this.value;

        io.reactivex.rxjava3.core.SingleEmitter emitter = this.emitter;

        emitter.onSuccess(Boolean.valueOf(b));
    }
}
