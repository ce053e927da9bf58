/*
 * Pairs an OkHttp call with the PreviewReaderView that owns it and the generation it was started
 * under; only the call can be reassigned.
 */
package com.jalvinor.books.viewer.bridge.view;

import okhttp3.Call;

public final class CallHolder {

    public final PreviewReaderView owner;

    public final int generation;

    public Call call;

    public CallHolder(PreviewReaderView ownerView, int generation)
    {
        owner = ownerView;
        this.generation = generation;
    }
}
