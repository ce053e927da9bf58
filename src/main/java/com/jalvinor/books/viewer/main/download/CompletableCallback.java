/*
 * Completes an RxJava Completable when a Realm async transaction finishes, whether it succeeded or
 * failed. Failures other than IllegalArgumentException go to Crashlytics first, and the error
 * itself is never passed downstream.
 */
package com.jalvinor.books.viewer.main.download;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
public final class CompletableCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final io.reactivex.rxjava3.core.CompletableEmitter emitter;

    public CompletableCallback(io.reactivex.rxjava3.core.CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess() {
        this.emitter.onComplete();
    }

    @Override
    public final void onError(Throwable throwable) {
        boolean isInstance = throwable instanceof IllegalArgumentException;

        if (!isInstance) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        }
        // Completes rather than erroring, so subscribers cannot tell a failed transaction from a
        // successful one.
        this.emitter.onComplete();
    }
}
