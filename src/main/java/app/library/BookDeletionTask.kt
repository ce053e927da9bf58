/*
 * Realm transaction that deletes the listed books by id and then calls
 * repository.deleteAllBookUnits; it can also run itself asynchronously as a Completable.
 */
package app.library

import io.realm.Realm

internal class BookDeletionTask(
    private val repository: LibraryRepository,
    private val bookIds: ArrayList<String>
) : Realm.Transaction, io.reactivex.rxjava3.core.CompletableOnSubscribe {
    constructor(bookIds: ArrayList<String>, repository: LibraryRepository) : this(repository, bookIds)

    override fun execute(realm: Realm?) {
        for (bookId in bookIds) {
            // Ids with no matching book are skipped.
            AppComponentFactory.findBookById(realm!!, bookId)?.deleteFromRealm()
        }

        repository.deleteAllBookUnits(realm!!)
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.CompletableEmitter) {
        // Completes or fails with the outcome of the async transaction.
        repository.realm.executeTransactionAsync(
            this,
            { emitter.onComplete() },
            { emitter.onError(it) }
        )
    }
}
