/*
 * Adapts a DeferredAction to Realm transaction callbacks. Success and error invoke it the same
 * way, and the error's Throwable is not passed on.
 */
package com.jalvinor.books.viewer.common;

import app.callbacks.DeferredAction;

public final class ResultCallbackAdapter
    implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError
{

    public final DeferredAction callback;

    @Override
    public void onSuccess()
    {
        callback.invoke();
    }

    @Override
    public void onError(Throwable throwable)
    {
        callback.invoke();
    }

    public ResultCallbackAdapter(DeferredAction callback)
    {
        this.callback = callback;
    }

}
