/*
 * Uses one Kotlin Function0 as Realm's transaction body, success callback and error callback. If
 * it is used in all three roles, it runs inside the transaction and again after the transaction
 * ends, and the error is discarded.
 */
package app.library;

import kotlin.jvm.functions.Function0;

public final class TransactionCallback implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError, io.realm.Realm.Transaction {
    public final Function0 callback;

    public TransactionCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public void execute(io.realm.Realm realm) {
        callback.invoke();
    }

    @Override
    public void onError(Throwable error) {
        callback.invoke();
    }

    @Override
    public void onSuccess() {
        callback.invoke();
    }
}
