/*
 * Relays a shelf-items Single's subscription, result and error to an outer SingleEmitter;
 * setDisposable ties the inner subscription to the emitter, so disposing the emitter disposes it
 * too.
 */
package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class ShelfItemsObserver : SingleObserver<LibraryApi.ShelfItems> {
    /**
     * The emitter is declared nullable, yet every callback dereferences it, so it must be
     * non-null.
     */
    private val single: SingleEmitter<LibraryApi.ShelfItems>?

    constructor(emitter: SingleEmitter<LibraryApi.ShelfItems>?) {
        single = emitter
    }

    override fun onError(error: Throwable) {
        single!!.onError(error)
    }

    override fun onSubscribe(d: Disposable) {
        this.single!!.setDisposable(d)
    }

    override fun onSuccess(response: LibraryApi.ShelfItems) {
        this.single!!.onSuccess(response)
    }
}
