package com.jalvinor.books.viewer.main.download

import app.library.AppComponentFactory
import com.jalvinor.books.viewer.ViewerUtils.Companion.getBookFile
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.SingleEmitter
import java.io.File
import app.library.LibraryRepository

class BookDownloadAction(
    val bookId: String,
    val downloadType: Int
) : Function2<Any?, LibraryRepository, Unit> {
    /**
     * downloadType picks the emitter shape: TYPE_EPUB expects a single-value emitter that receives
     * the book directory, any other value expects a completable emitter.
     */
    override fun invoke(emitter: Any?, library: LibraryRepository) {
        val bookId = bookId
        when (downloadType) {
            TYPE_EPUB -> {
                emitter as SingleEmitter<File>
                val bookRoot = getBookFile(bookId)
                // mkdirs makes sure the directory exists before the path is handed to the database
                // or the emitter; it does nothing if the directory is already there.
                bookRoot.mkdirs()

                val book = library.getBook(bookId)
                // When the stored savedPath already equals the book directory, the database write
                // is skipped and the directory is emitted at once.
                if (book?.savedPath != bookRoot.path) {
                    // The directory is emitted whether the write succeeds or fails.
                    library.realm.executeTransactionAsync(
                        { realm -> AppComponentFactory.findBookById(realm, bookId)?.savedPath = bookRoot.path },
                        { emitter.onSuccess(bookRoot) },
                        { emitter.onSuccess(bookRoot) }
                    )
                } else {
                    emitter.onSuccess(bookRoot)
                }
            }
            else -> {
                emitter as CompletableEmitter
                // Any other type marks the book as no longer invalidated, so it can be downloaded
                // again; the emitter completes when the write ends, failed or not.
                library.refreshBook(bookId) { emitter.onComplete() }
            }
        }
    }

    companion object {
        const val TYPE_EPUB = 0
    }
}
