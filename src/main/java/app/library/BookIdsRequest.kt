/*
 * A Realm transaction that applies one of three bulk edits, chosen by its kind: hiding books from
 * the recent list, taking books off the primary shelf through the repository, or deleting queued
 * shelf operations by id. The ids are held untyped and cast in execute to strings or numbers
 * according to the kind, so a caller must pair each kind with the matching id type. Only the
 * removal kind uses the repository, which only the list-and-repository constructor sets.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import io.realm.Realm

class BookIdsRequest : Realm.Transaction {
    enum class Kind {
        HIDE_RECENT_BOOKS,
        REMOVE_PRIMARY_SHELF_BOOKS,
        SHELF_ERROR_IDS,
    }

    private val kind: Kind
    private val ids: Iterable<Any>
    private val repository: LibraryRepository?

    private constructor(kind: Kind, ids: Iterable<Any>, repository: LibraryRepository?) {
        this.kind = kind
        this.ids = ids
        this.repository = repository
    }

    constructor(kind: Kind, ids: Iterable<Any>) : this(kind, ids, null)

    constructor(bookIds: ArrayList<String>, repo: LibraryRepository) : this(Kind.REMOVE_PRIMARY_SHELF_BOOKS, bookIds, repo)

    override fun execute(realm: Realm) {
        // Ids with no stored book or operation are skipped in every branch, and an empty id list
        // changes nothing.
        when (kind) {
            Kind.HIDE_RECENT_BOOKS -> {
                for (bookId in ids as Iterable<String>) {
                    val book = AppComponentFactory.findBookById(realm, bookId)
                    book?.let { it.isHiddenInRecentBooks = true }
                }
            }
            Kind.REMOVE_PRIMARY_SHELF_BOOKS -> {
                val books = ArrayList<Book>()
                for (bookId in ids as Iterable<String>) {
                    val book = AppComponentFactory.findBookById(realm, bookId)
                    if (book != null) books.add(book)
                }
                // Only books that were found are passed on, so the repository may receive an empty
                // list when no id matches.
                repository!!.removeBooksFromPrimaryShelf(realm, books)
            }
            Kind.SHELF_ERROR_IDS -> {
                for (shelfErrorId in ids as Iterable<Number>) {
                    // The id field is matched as an Int, so each numeric id is narrowed with toInt
                    // before the query.
                    val shelfOperation = realm.where(ShelfOperation::class.java)
                        .equalTo("id", shelfErrorId.toInt())
                        .findFirst()
                    shelfOperation?.deleteFromRealm()
                }
            }
        }
    }
}
