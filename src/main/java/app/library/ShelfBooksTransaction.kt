/*
 * Adds books to a target shelf and removes the given units from an old shelf in one Realm
 * transaction; subscribe runs a copy asynchronously and lets the callbacks settle the emitter.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.realm.Realm

class ShelfBooksTransaction(
    val repository: LibraryRepository,
    private val shelfUuid: String,
    private val books: ArrayList<Book>,
    private val itemId: ArrayList<Int>,
    private val oldShelfUuid: String?
) : CompletableOnSubscribe, Realm.Transaction {

    override fun execute(realm: Realm) {
        // Both steps run inside one transaction, so they commit together or not at all; a missing
        // target shelf throws and aborts both.
        val shelf = repository.findShelfByUuid(realm, shelfUuid)!!
        repository.addShelfBooksInternal(realm, books, shelf)
        repository.removeShelfUnits(realm, itemId, oldShelfUuid, false)
    }

    override fun subscribe(emitter: CompletableEmitter) {
        repository.realm.executeTransactionAsync(
            ShelfBooksTransaction(repository, shelfUuid, books, itemId, oldShelfUuid),
            ErrorSuccessCallback(emitter, 2), // 성공했을 때
            ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
        )
    }
}
