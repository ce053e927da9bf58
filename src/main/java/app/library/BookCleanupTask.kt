package app.library

import auth.MultiTypeCallback
import auth.TaskRunner
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookIdList
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.bom.SingleCallback
import java.io.File

class BookCleanupTask(
    private val repository: LibraryRepository,
    private val books: List<Book>
) : io.reactivex.rxjava3.core.d_2, io.reactivex.rxjava3.core.C_2 {
    constructor(books: List<Book>, repository: LibraryRepository) : this(repository, books)

    override fun k(emitter: io.reactivex.rxjava3.core.A_2) {
        val epubFailedRemove = ArrayList<String>()
        repository.realm.executeTransactionAsync(
            MultiTypeCallback(repository, 19, books, epubFailedRemove),
            TaskCallback(3, emitter, epubFailedRemove),
            SingleCallback(emitter, 3)
        )
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.b_2) {
        // Ids are posted on RxBus before the deletion transaction starts, so listeners are told of
        // the removal before it is committed.
        val bookIds = ArrayList<String>(books.size)
        for (book in books) {
            bookIds.add(book.bookId)
        }
        RxBus.post(BookIdList(bookIds))

        val set = LinkedHashSet<String>()
        val files = ArrayList<File>()
        for (book in books) {
            // Books of one series collapse to a single seriesId entry, and the LinkedHashSet drops
            // duplicates while keeping first-seen order.
            set.add(book.seriesId ?: book.bookId)
            val savedPath = book.savedPath
            // The metadata dir and the cover image are always queued for removal; the saved file
            // only when savedPath is non-null.
            files.addAll(
                listOf(book.getMetadataDir(false), book.coverImageFile) +
                    (savedPath?.let { listOf(File(it)) } ?: emptyList())
            )
        }

        repository.realm.executeTransactionAsync(
            BookDeletionTask(bookIds, repository),
            TaskRunner(files, bookIds, set, emitter, 5),
            EmitterCallback(emitter, 4)
        )
    }
}
