/*
 * Writes a book's recent reading location in an async Realm transaction exposed as a Completable
 * source; subscribe hands Realm a new saver holding an unmanaged copy of the book, which execute
 * then uses to find the book again by id.
 */
package app.storage

import com.jalvinor.books.viewer.common.library.models.Book
import app.library.ErrorSuccessCallback
import app.library.AppComponentFactory
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.realm.Realm

class RecentLocationSaver(val book: Book, val recentLocation: String?) : CompletableOnSubscribe, Realm.Transaction {

    override fun subscribe(emitter: CompletableEmitter) {
        // Realm calls the second argument on success and the third on error, so the emitter is
        // completed or failed by those callbacks.
        book.realm.executeTransactionAsync(RecentLocationSaver(book.realm.copyFromRealm(book), recentLocation), ErrorSuccessCallback(emitter, 2), ErrorSuccessCallback(emitter, 1))
    }

    override fun execute(realm: Realm) {
        // If no book with this id is found, nothing is written and the transaction still succeeds.
        AppComponentFactory.findBookById(realm, book.bookId)?.recentLocation = recentLocation
    }
}
