/*
 * Adapts an OkHttp Call to RxJava's Cancellable, so that cancelling through RxJava cancels the
 * wrapped HTTP call.
 */
package com.jalvinor.books.viewer.common;

import okhttp3.Call;

public final class CallHolder implements io.reactivex.rxjava3.functions.Cancellable {
    public final Call call;

    public CallHolder(final Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
