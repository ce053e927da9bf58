/*
 * Moves books onto a shelf or removes units from one, serving both as a Realm transaction and as a
 * Completable source. subscribe schedules the work with executeTransactionAsync, whose success and
 * error callbacks settle the emitter. execute casts items to book id strings for ADD_TO_SHELF,
 * Book objects for ADD_BOOKS, or Int unit ids for REMOVE_UNITS, so a caller must supply the
 * matching element type.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.realm.Realm

class ShelfBookOperation : CompletableOnSubscribe, Realm.Transaction {
    enum class Kind {
        ADD_BOOKS,
        REMOVE_UNITS,
        ADD_TO_SHELF,
    }

    private val kind: Kind
    private val repository: LibraryRepository
    // Books, book ids or unit ids, depending on the kind
    private val items: ArrayList<*>
    private val shelfUuid: String

    constructor(kind: Kind, repository: LibraryRepository, items: ArrayList<*>, shelfUuid: String) {
        this.kind = kind
        this.repository = repository
        this.items = items
        this.shelfUuid = shelfUuid
    }

    /**
     * 선택한 도서들을 책장으로 이동시킨다.
     */
    constructor(books: ArrayList<String>, repository: LibraryRepository, shelfUuid: String) : this(Kind.ADD_TO_SHELF, repository, books, shelfUuid)

    override fun execute(realm: Realm) {
        when (kind) {
            Kind.ADD_TO_SHELF -> {
                // Ids with no stored book are dropped; the books that are found are added to the
                // shelf and then taken off the primary shelf.
                val shelfBooks = ArrayList<Book>()
                for (bookId in items as ArrayList<String>) {
                    val book = AppComponentFactory.findBookById(realm, bookId)
                    if (book != null) shelfBooks.add(book)
                }
                // A uuid with no shelf throws here, which makes Realm cancel the async transaction
                // and call the error callback.
                val shelf = repository.findShelfByUuid(realm, shelfUuid)!!
                repository.addShelfBooksInternal(realm, shelfBooks, shelf)
                repository.removeBooksFromPrimaryShelf(realm, shelfBooks)
            }
            Kind.ADD_BOOKS -> {
                val shelf = repository.findShelfByUuid(realm, shelfUuid)!!
                repository.addShelfBooksInternal(realm, items as ArrayList<Book>, shelf)
            }
            // The shelf uuid and true are passed to the repository's unit removal, whereas
            // ShelfBooksTransaction passes false.
            Kind.REMOVE_UNITS -> repository.removeShelfUnits(realm, items as ArrayList<Int>, shelfUuid, true)
        }
    }

    override fun subscribe(emitter: CompletableEmitter) {
        when (kind) {
            // ADD_TO_SHELF schedules this instance itself, while the other kinds schedule a copy
            // with the same fields, so the work done is the same either way.
            Kind.ADD_TO_SHELF -> repository.realm.executeTransactionAsync(
                this,
                ErrorSuccessCallback(emitter, 2), // 성공했을 때
                ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
            )
            Kind.ADD_BOOKS -> repository.realm.executeTransactionAsync(
                ShelfBookOperation(Kind.ADD_BOOKS, repository, items, shelfUuid),
                ErrorSuccessCallback(emitter, 2), // 성공했을 때
                ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
            )
            Kind.REMOVE_UNITS -> repository.realm.executeTransactionAsync(
                ShelfBookOperation(Kind.REMOVE_UNITS, repository, items, shelfUuid),
                ErrorSuccessCallback(emitter, 2), // 성공했을 때
                ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
            )
        }
    }
}
