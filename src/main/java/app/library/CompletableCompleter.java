/*
 * Background task that completes an RxJava CompletableEmitter when it runs.
 */
package app.library;

import functions.BackgroundTask;

public final class CompletableCompleter implements BackgroundTask {
    public final io.reactivex.rxjava3.core.CompletableEmitter emitter;
    public final int kind;

    public CompletableCompleter(io.reactivex.rxjava3.core.CompletableEmitter emitter, int kind) {
        super();
        this.kind = kind;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        // Kind 0, kind 1 and every other value all take the same path and call onComplete, so kind
        // has no effect on the outcome.
        switch (this.kind) {
            case 0: {
                this.emitter.onComplete();
                break;
            }
            case 1: {
                this.emitter.onComplete();
                break;
            }
            default: {
                this.emitter.onComplete();
            }
        }
    }
}
