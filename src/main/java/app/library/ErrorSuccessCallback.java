/*
 * Realm transaction callback that relays the outcome to a CompletableEmitter, with mode choosing
 * the extra side effects.
 */
package app.library;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.BaseFeature;

public final class ErrorSuccessCallback implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError {
    public final io.reactivex.rxjava3.core.CompletableEmitter emitter;
    public final int mode;

    public ErrorSuccessCallback(io.reactivex.rxjava3.core.CompletableEmitter emitter, int mode) {
        super();
        this.mode = mode;
        this.emitter = emitter;
    }

    @Override
    public void onError(Throwable error) {
        // Modes 1 and 3 pass the error straight on. Every other mode, 0 and 2 included, first
        // records it with Crashlytics; for example, mode 0 records the error and then calls
        // onError.
        switch (this.mode) {
            case 1: {
                this.emitter.onError(error);
                break;
            }
            case 3: {
                this.emitter.onError(error);
                break;
            }

            default: {
                FirebaseCrashlytics.getInstance().recordException(error);
                this.emitter.onError(error);
            }
        }
    }

    @Override
    public void onSuccess() {
        // Only mode 0 posts a BaseFeature on RxBus before completing; every other mode just
        // completes.
        switch (this.mode) {
            case 0: {
                RxBus.post(new BaseFeature());
                this.emitter.onComplete();
                break;
            }

            default: {
                this.emitter.onComplete();
            }
        }
    }
}
