/*
 * Background task that completes an RxJava MaybeEmitter with no value when it runs.
 */
package app.library;

import functions.BackgroundTask;

public final class MaybeCompleter implements BackgroundTask {

    public final io.reactivex.rxjava3.core.MaybeEmitter emitter;
    public final int kind;

    public MaybeCompleter(io.reactivex.rxjava3.core.MaybeEmitter emitter, int kind) {
        super();
        this.kind = kind;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        // Kind 0 and every other kind call onComplete the same way, so kind never changes the
        // outcome.
        switch (this.kind) {
            case 0: {
                this.emitter.onComplete();
                break;
            }

            default: {
                this.emitter.onComplete();
            }
        }
    }
}
