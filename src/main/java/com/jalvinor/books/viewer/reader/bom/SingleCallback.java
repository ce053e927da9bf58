/*
 * Turns callback results into values on an A_2 emitter, with kind picking the mapping.
 * Success-style values become TRUE or FALSE, and errors either pass through or become an empty
 * list.
 */
package com.jalvinor.books.viewer.reader.bom;

import com.jalvinor.books.viewer.reader.annotations.models.Annotation;

import functions.ValueConsumer;
import io.realm.a0_2;

import java.util.ArrayList;

public final class SingleCallback implements ValueConsumer, a0_2 {
    public final int kind;
    public final io.reactivex.rxjava3.core.A_2 emitter;

    public SingleCallback(io.reactivex.rxjava3.core.A_2 emitter, int kind) {
        this.kind = kind;
        this.emitter = emitter;
    }

    @Override
    public void accept(Object obj) {
        // Kind 0 reports TRUE for any value. Every other kind reports FALSE, and the cast fails
        // unless the value is a Throwable.
        switch (this.kind) {
            case 0:
                Annotation annotation = (Annotation) obj;
                this.emitter.onSuccess(Boolean.TRUE);
                return;
            default:
                Throwable th = (Throwable) obj;
                this.emitter.onSuccess(Boolean.FALSE);
                return;
        }
    }

    @Override
    public void onError(Throwable th) {
        // Only kind 2 forwards the error; any other kind swallows it and emits an empty ArrayList.
        switch (this.kind) {
            case 2:
                this.emitter.onError(th);
                return;
            default:
                ArrayList list = new ArrayList();
                this.emitter.onSuccess(list);
                return;
        }
    }
}
