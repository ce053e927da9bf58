/*
 * Removes books from the library, or stores freshly fetched ones, as an RxJava task whose untyped
 * book list each entry point reads differently. The Completable path expects Book objects: it
 * posts their ids on RxBus, deletes them in an async Realm transaction and then removes their
 * files on disk. The Single path expects (metadata, item) pairs, saves them in one transaction and
 * emits the ids that could not be stored.
 */
package app.library

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookIdList
import com.jalvinor.books.viewer.common.library.models.Book
import java.io.File

class BookCleanupTask(
    private val repository: LibraryRepository,
    private val books: List<Any>
) : io.reactivex.rxjava3.core.CompletableOnSubscribe, io.reactivex.rxjava3.core.SingleOnSubscribe<Any> {
    /**
     * Same as the primary constructor with the arguments swapped; the list stays untyped so one
     * field can serve both entry points.
     */
    constructor(books: List<Book>, repository: LibraryRepository) : this(repository, books as List<Any>)

    override fun subscribe(emitter: io.reactivex.rxjava3.core.SingleEmitter<Any>) {
        val epubFailedRemove = ArrayList<String>()
        // A failed transaction is not passed on as an error: the Single still succeeds, only with
        // an empty list of failed ids.
        repository.realm.executeTransactionAsync(
            { realm -> saveFetchedBooks(realm, epubFailedRemove) },
            { emitter.onSuccess(epubFailedRemove) },
            { emitter.onSuccess(ArrayList<String>()) }
        )
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.CompletableEmitter) {
        val bookIds = ArrayList<String>(books.size)
        for (book in books as List<Book>) {
            bookIds.add(book.bookId)
        }
        RxBus.post(BookIdList(ArrayList<String?>(bookIds)))

        val set = LinkedHashSet<String>()
        val files = ArrayList<File>()
        for (book in books as List<Book>) {
            set.add(book.seriesId ?: book.bookId)
            val savedPath = book.savedPath
            files.addAll(
                listOf(book.getMetadataDir(false), book.coverImageFile) +
                    (savedPath?.let { listOf(File(it)) } ?: emptyList())
            )
        }

        repository.realm.executeTransactionAsync(
            BookDeletionTask(bookIds, repository),
            {
                // Files are removed only after the deletion commits; when the transaction fails
                // the error is emitted and nothing on disk is touched.
                files.forEach { it.deleteRecursively() }
                emitter.onComplete()
            },
            { emitter.onError(it) }
        )
    }

    /**
     * Stores the fetched books given as (metadata, purchase record) pairs, in the write
     * transaction on [realm]; ids of the books that could not be stored go to [failedIds].
     */
    private fun saveFetchedBooks(realm: io.realm.Realm, failedIds: ArrayList<String>) {
        val library = LibraryRepository(realm)
        for (pair in books) {
            // An element that is not a Pair throws inside the transaction, which lands in the
            // error callback above and yields an empty list.
            val (metadata, item) = pair as Pair<*, *>
            metadata as BookApi.Metadata
            item as LibraryApi.Items.Item
            if (!library.saveBook(item, metadata)) failedIds.add(metadata.bookId)
        }
    }
}
