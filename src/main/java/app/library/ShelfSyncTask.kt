package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.reader.bom.SingleCallback
import importer.BookImportTask
import importer.BookImporter
import io.realm.Realm
import scheduling.SchedulerProvider
import java.io.File
import java.io.Serializable
import java.util.Date
import kotlin.io.FileWalkDirection

@Suppress("UNCHECKED_CAST")
internal class ShelfSyncTask(
    private val bookIds: Any,
    private val items: Any,
    private val repository: Any,
    private val now: Any,
    private val unitsToSet: Serializable,
    private val seriesToSet: Serializable
) : Realm.Transaction, io.reactivex.rxjava3.core.C_2, io.reactivex.rxjava3.core.n_2 {
    constructor(
        bookIds: String,
        repository: LibraryRepository,
        items: String,
        now: String,
        unitsToSet: String,
        seriesToSet: String
    ) : this(bookIds, items, repository, now, unitsToSet, seriesToSet)

    /**
     * Here bookIds and items must be lists and unitsToSet and seriesToSet must be
     * ArrayList<String>, or the casts throw.
     */
    override fun execute(realm: Realm?) {
        val bookUnits = LinkedHashSet<BookUnit>()
        // The merge below needs both sequences in the same order: ids sorted naturally, items with
        // BookIdComparator.
        val bookIdsIterator = (bookIds as List<String>).sorted().iterator()
        val itemsListIterator = (items as List<LibraryApi.Items.Item>).sortedWith(BookIdComparator()).listIterator()
        val unitsToSet = unitsToSet as ArrayList<String>
        val bookIdsInShelf = seriesToSet as ArrayList<String>
        val repository = repository as LibraryRepository
        // Merge walk. A match updates the book from its item. An id with no item at this point is
        // marked not_owner, and the item is stepped back to be compared with the next id.
        while (bookIdsIterator.hasNext() && itemsListIterator.hasNext()) {
            val bookId = bookIdsIterator.next()
            // The book is looked up before comparing, so unmatched ids can still be marked.
            val book = realm!!.findBookById(bookId)
            val item = itemsListIterator.next()
            if (bookId == item.bookId) {
                if (book != null) {
                    repository.applyMetadata(book, null, item)
                    if (repository.applyBookUnits(book, item)) {
                        repository.syncBookSearchUnit(book)
                        // The !! throws if either unit is null after applyBookUnits returns true.
                        // The set keeps each unit once.
                        bookUnits.addAll(listOf(
                            book.displayUnit!!,
                            book.searchUnit!!
                        ))
                    }

                    // A deleted item wins over expiry. An expire date before now gives expired,
                    // e.g. expiring at 09:00 checked at 10:00; otherwise the type is null.
                    repository.updateInvalidatedType(book, unitsToSet, bookIdsInShelf, if (item.isDeleted) {
                        "deleted"
                    } else {
                        val expireDate = item.expireDate
                        if (expireDate != null && expireDate < now as Date) "expired" else null
                    })
                }
                // A match advances both iterators.
                continue
            }

            if (book != null) {
                repository.updateInvalidatedType(book, unitsToSet, bookIdsInShelf, "not_owner")
            }

            // Put items back in order to restart comparison from same point
            itemsListIterator.previous()
        }

        // Followings always not owned
        while (bookIdsIterator.hasNext()) {
            val book = realm!!.findBookById(bookIdsIterator.next())
            if (book != null) {
                repository.updateInvalidatedType(book, unitsToSet, bookIdsInShelf, "not_owner")
            }
        }

        // Units are sorted once, after all books have been updated
        for (bookUnit in bookUnits) {
            bookUnit.sortBooks()
        }

        // At the end, all book units are deleted and every downloaded book is reset to not
        // downloaded.
        repository.deleteAllBookUnits(realm!!)
        for (book in realm.findDownloadedBooks()) {
            book.downloaded = false
        }
    }

    /**
     * In this entry point bookIds must be a BookImporter and the other fields Strings, or the
     * casts throw ClassCastException.
     */
    override fun g(emitter: io.reactivex.rxjava3.core.l_2) {
        SchedulerProvider.background().scheduleDirect(
            BookImportTask(
                emitter,
                bookIds as BookImporter,
                items as String,
                repository as String,
                now as String,
                unitsToSet as String,
                seriesToSet as String
            )
        )
    }

    override fun k(emitter: io.reactivex.rxjava3.core.A_2) {
        // In this entry point bookIds holds a directory path and items a book id.
        val path = bookIds as String
        val directory = File(path)
        // Total size of all files under the book directory
        var directorySize = 0L
        for (f in directory.walk(FileWalkDirection.TOP_DOWN)) {
            // Directories add 0, so only file lengths are summed; files of 100 and 250 bytes give
            // 350.
            directorySize += if (f.isDirectory) 0L else f.length()
        }

        val repository = repository as LibraryRepository
        val bookId = items as String
        repository.realm.executeTransactionAsync(
            BookSaveTask(bookId, repository, now as String, unitsToSet as String, seriesToSet as String, directorySize, path),
            TaskCallback(bookId, 2, emitter),
            SingleCallback(emitter, 2)
        )
    }
}
