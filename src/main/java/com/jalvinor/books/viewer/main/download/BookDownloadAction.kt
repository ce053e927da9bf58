package com.jalvinor.books.viewer.main.download

import callbacks.SharedCallback
import com.jalvinor.books.viewer.getBookFile
import library.EmitterConsumer
import library.LibraryCompletableSource
import app.library.LibraryRepository
import kotlin.jvm.functions.Function2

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
                emitter as io.reactivex.rxjava3.core.A_2
                val bookRoot = getBookFile(bookId)
                // mkdirs makes sure the directory exists before the path is handed to the database
                // or the emitter; it does nothing if the directory is already there.
                bookRoot.mkdirs()

                val book = library.getBook(bookId)
                // When the stored savedPath already equals the book directory, the database write
                // is skipped and the directory is emitted at once.
                if (book?.savedPath != bookRoot.path) {
                    // The same callback object serves both the success and the error path
                    library.realm.u1(
                        SharedCallback(25, bookId, bookRoot),
                        FileEmitterCallback(emitter, bookRoot),
                        FileEmitterCallback(emitter, bookRoot)
                    )
                } else {
                    emitter.onSuccess(bookRoot)
                }
            }
            else -> {
                emitter as io.reactivex.rxjava3.core.b_2
                val invalidation = io.reactivex.rxjava3.internal.operators.completable.c_2(
                    io.reactivex.rxjava3.internal.operators.completable.c_2(
                        LibraryCompletableSource(library, bookId, 4),
                        0
                    ),
                    8
                )
                // The subscription is passed to the emitter, so disposing the downstream also
                // disposes the library operation.
                emitter.setDisposable(
                    invalidation.e(
                        io.reactivex.rxjava3.internal.functions.d_2.e,
                        EmitterConsumer(emitter, 0)
                    )
                )
            }
        }
    }

    companion object {
        const val TYPE_EPUB = 0
    }
}
