package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.BookUnit
import importer.BookImportTask
import importer.LibraryImportTask
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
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
) : Realm.Transaction, MaybeOnSubscribe<Any>, SingleOnSubscribe<Any> {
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
            val book = AppComponentFactory.findBookById(realm!!, bookId)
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
            val book = AppComponentFactory.findBookById(realm!!, bookIdsIterator.next())
            if (book != null) {
                repository.updateInvalidatedType(book, unitsToSet, bookIdsInShelf, "not_owner")
            }
        }

        // Units are sorted once, after all books have been updated
        for (bookUnit in bookUnits) {
            bookUnit.sortBooks()
        }
    }

    /**
     * In this entry point bookIds must be a BookImportTask and the other fields Strings, or the
     * casts throw ClassCastException.
     */
    override fun subscribe(emitter: MaybeEmitter<Any>) {
        // The library was opened on the main thread (BookImportTask.onPreExecute); its async
        // transaction is started there, on a Looper thread, and reports back there.
        SchedulerProvider.mainThread().scheduleDirect(
            LibraryImportTask(
                emitter,
                bookIds as BookImportTask,
                items as String,
                repository as String,
                now as String,
                unitsToSet as String,
                seriesToSet as String
            )
        )
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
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
            { emitter.onSuccess(bookId) },
            { error -> emitter.onError(error) }
        )
    }
}

/**
 * The import step that saves a converted book into the library: built with the import task, the
 * book's id, title, author, folder and format, it emits the saved book's id.
 */
internal typealias ConvertCallable = ShelfSyncTask
