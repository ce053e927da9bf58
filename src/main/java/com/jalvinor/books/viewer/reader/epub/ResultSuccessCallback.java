/*
 * Completes the emitter with true when kind is 0 and with false for any other kind, ignoring the
 * value it receives.
 */
package com.jalvinor.books.viewer.reader.epub;

import functions.ValueConsumer;
import io.reactivex.rxjava3.core.A_2;

public final class ResultSuccessCallback implements ValueConsumer {
    public final int kind;
    public final A_2 emitter;

    public ResultSuccessCallback(A_2 emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                this.emitter.onSuccess(Boolean.TRUE);
                return;
            default:
                this.emitter.onSuccess(Boolean.FALSE);
                return;
        }
    }
}
