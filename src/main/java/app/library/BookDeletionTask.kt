package app.library

import io.realm.Realm

internal class BookDeletionTask(
    private val repository: LibraryRepository,
    private val bookIds: ArrayList<String>
) : Realm.Transaction, io.reactivex.rxjava3.core.d_2 {
    constructor(bookIds: ArrayList<String>, repository: LibraryRepository) : this(repository, bookIds)

    override fun execute(realm: Realm?) {
        for (bookId in bookIds) {
            // Ids with no stored book are skipped instead of failing the transaction.
            realm!!.findBookById(bookId)?.deleteFromRealm()
        }

        // Book units are cleared once, after every listed book is deleted.
        repository.deleteAllBookUnits(realm!!)
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.b_2) {
        repository.realm.executeTransactionAsync(
            DeleteBooksTransaction(bookIds, repository),
            EmitterCallback(emitter, 2),
            EmitterCallback(emitter, 1)
        )
    }
}
