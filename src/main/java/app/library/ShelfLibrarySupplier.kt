/*
 * Runs one of several reads or edits on the repository's Realm, chosen by kind. The read kinds
 * return the primary shelf's books, the shelves of the first ShelfCollection, or all books, and
 * the edit kinds return Unit. The edit kinds write straight to repository.realm, so they must run
 * inside a write transaction on that realm's thread.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import io.realm.Case

class ShelfLibrarySupplier : () -> Any {
    enum class Kind {
        CREATE_DEFAULT_SHELF,
        UPDATE_LEGACY_CATEGORIES,
        PRIMARY_SHELF,
        ALL_SHELVES,
        ALL_BOOKS
    }

    val repository: LibraryRepository

    private val kind: Kind

    constructor(repo: LibraryRepository, kind: Kind) {
        this.repository = repo
        this.kind = kind
    }

    override fun invoke(): Any {
        when (kind) {
            Kind.CREATE_DEFAULT_SHELF -> {
                this@ShelfLibrarySupplier.repository.realm.createObject(
                    ShelfCollection::class.java
                )
            }
            Kind.UPDATE_LEGACY_CATEGORIES -> {
                // Books whose categories lack category 0 get it appended
                val books = this@ShelfLibrarySupplier.repository.realm.where(
                    Book::class.java
                ).not().contains("categoryIdsString", "|0|", Case.SENSITIVE).findAll()

                for (book in books) {
                    val categoryIds = book.categoryIds.toMutableList()
                    // The 0 goes at the end, so ids [3, 7] become [3, 7, 0].
                    categoryIds.add(0)
                    book.categoryIds = categoryIds
                }
            }
            Kind.PRIMARY_SHELF -> {
                return this@ShelfLibrarySupplier.repository.getPrimaryShelfBooks(this@ShelfLibrarySupplier.repository.realm)
            }
            Kind.ALL_SHELVES -> {
                return this@ShelfLibrarySupplier.repository.realm.where(
                    ShelfCollection::class.java
                ).findFirst()!!.shelves
            }
            Kind.ALL_BOOKS -> return this@ShelfLibrarySupplier.repository.realm.where(Book::class.java).findAll()
        }
        // Both edit kinds end here and return Unit.
        return Unit
    }
}
