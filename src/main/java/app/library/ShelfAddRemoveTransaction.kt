/*
 * Creates or removes a shelf, serving both as a Realm transaction and as a Completable source that
 * schedules one on Realm's async executor. subscribe picks the work from the kind and builds a
 * fresh instance for it, and the success and error callbacks settle the emitter. execute treats
 * REMOVE_SHELF on its own path; every other kind creates a new shelf named after data. Each create
 * or remove is also recorded as a shelf operation through the repository.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.realm.Realm
import java.util.UUID

class ShelfAddRemoveTransaction : CompletableOnSubscribe, Realm.Transaction {
    enum class Kind {
        ADD_SHELF,
        REMOVE_SHELF,
        ADD_BOOK_TO_SHELF,
        SYNC_SHELF_ERRORS,
        CREATE_SHELF
    }

    private val repository: LibraryRepository
    /**
     * Holds the shelf uuid for removal, the new shelf name for creation, or a single unit id for
     * SYNC_SHELF_ERRORS.
     */
    private val data: String

    private var kind: Kind

    constructor(
        repo: LibraryRepository,
        data: String,
        kind: Kind
    ) {
        this.repository = repo
        this.data = data
        this.kind = kind
    }

    override fun execute(realm: Realm) {
        when (kind) {
            // Before the shelf goes, every book of each unit on it is put back on the primary
            // shelf, and shelf books that belong to this shelf alone are deleted.
            Kind.REMOVE_SHELF -> {
                val shelf = repository.findShelfByUuid(realm, data)
                if (shelf != null) {
                    val primaryShelfBooks = repository.getPrimaryShelfBooks(realm)
                    // The snapshot keeps the loop stable while shelf books are deleted from the
                    // live list below.
                    val books = shelf.books.createSnapshot()
                    for (shelfBook in books) {
                        val unit = repository.findSearchBookUnit(realm, shelfBook.unitId)
                        if (unit != null) {
                            val unitBooks = unit.books
                            val primaryBooks = ArrayList<Book>()
                            for (unitBook in unitBooks) {
                                // Books already on the primary shelf are skipped so addAll adds no
                                // duplicates; a unit of three books with one already primary adds
                                // two.
                                val count = primaryShelfBooks.where().equalTo("bookId", unitBook.bookId).count()
                                if (count > 0) continue
                                primaryBooks.add(unitBook)
                            }
                            primaryShelfBooks.addAll(primaryBooks)
                        }

                        // A shelf book linked only to this shelf would be left with no shelf, so
                        // it is deleted; one that is shared with other shelves stays.
                        val shelfBookShelves = shelfBook.shelves!!
                        if (shelfBookShelves.size == 1 && shelfBookShelves.first().equals(shelf)) {
                            shelfBook.deleteFromRealm()
                        }
                    }
                    // The operation is recorded while the shelf object is still valid, since a
                    // Realm object can no longer be read once deleted.
                    repository.addShelfOperation(realm, "delete_shelf", shelf, null, null)
                    shelf.deleteFromRealm()
                }
            }
            else -> {
                // The new shelf gets a random UUID as its primary key and goes to index 0 of the
                // ShelfCollection, so it is listed first; findFirst must find a collection or this
                // throws.
                val shelf = realm.createObject(Shelf::class.java, UUID.randomUUID().toString())
                shelf.name = data
                val shelfCollection = realm.where(ShelfCollection::class.java).findFirst()!!
                shelfCollection.shelves.add(0, shelf)
                repository.addShelfOperation(realm, "add_shelf", shelf, null, null)
            }
        }
    }

    override fun subscribe(emitter: CompletableEmitter) {
        when (kind) {
            Kind.ADD_SHELF -> {
                // The scheduled copy has kind CREATE_SHELF, so its execute takes the creating
                // branch.
                repository.realm.executeTransactionAsync(
                    ShelfAddRemoveTransaction(
                        repository,
                        data,
                        Kind.CREATE_SHELF
                    ),
                    ErrorSuccessCallback(emitter, 2), // 성공했을 때
                    ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
                )
            }
            Kind.REMOVE_SHELF, Kind.CREATE_SHELF -> {
                // Both kinds schedule a REMOVE_SHELF copy, so subscribing a CREATE_SHELF instance
                // removes the shelf whose uuid is in data.
                repository.realm.executeTransactionAsync(
                    ShelfAddRemoveTransaction(
                        repository,
                        data,
                        Kind.REMOVE_SHELF
                    ),
                    ErrorSuccessCallback(emitter, 0), // 성공했을 때
                    ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
                )
            }
            Kind.ADD_BOOK_TO_SHELF -> {
                // Nothing creates this kind (books reach shelves through ShelfBooksTransaction),
                // and the obfuscated transaction it named is not in the tree: it changes nothing.
                repository.realm.executeTransactionAsync(
                    Realm.Transaction { },
                    ErrorSuccessCallback(emitter, 2), // 성공했을 때
                    ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
                )
            }
            Kind.SYNC_SHELF_ERRORS -> {
                // data is wrapped as a one-element list of unit ids, and the emitter completes
                // when the repository runs the callback.
                val unitIds = listOf<String>(data)
                repository.updateInvalidatedTypes(unitIds, "not_owner") { emitter.onComplete() }
            }
        }
    }
}
