package com.jalvinor.books.viewer.common;

import okhttp3.Call;

/**
 * Keeps the OkHttp call so it can be cancelled later.
 */
public final class CallHolder implements functions.CancelHandle {
    public final Call call;

    public CallHolder(final Call call) {
        this.call = call;
    }
}
