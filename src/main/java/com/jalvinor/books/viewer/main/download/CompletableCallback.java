package com.jalvinor.books.viewer.main.download;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.a0_2;
import io.realm.b0_2;

/**
 * Bridges a Realm result to a completable emitter that completes in both outcomes.
 */
public final class CompletableCallback implements b0_2, a0_2 {
    public final io.reactivex.rxjava3.core.b_2 emitter;

    public CompletableCallback(io.reactivex.rxjava3.core.b_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess() {
        this.emitter.onComplete();
    }

    @Override
    public final void onError(Throwable throwable) {
        boolean isInstance = throwable instanceof IllegalArgumentException;

        // IllegalArgumentException is not reported; all other errors go to Crashlytics.
        if (!isInstance) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        }
        // Errors are swallowed here: the emitter completes normally instead of failing.
        this.emitter.onComplete();
    }
}
