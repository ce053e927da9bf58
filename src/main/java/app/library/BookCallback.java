/*
 * Realm transaction callback that calls the bridge action with the stored book on both success and
 * error, so the caller gets the book back whichever way the transaction ends; the Throwable is not
 * passed on.
 */
package app.library;

import app.bridge.BridgeCallback;
import com.jalvinor.books.viewer.common.library.models.Book;

public final class BookCallback implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError {
    public final BridgeCallback action;
    public final Book book;

    public BookCallback(BridgeCallback action, Book book) {
        this.action = action;
        this.book = book;
    }

    @Override
    public void onError(Throwable error) {

        this.action.invoke(this.book);

    }

    @Override
    public void onSuccess() {
        this.action.invoke(this.book);
    }
}
