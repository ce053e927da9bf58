/*
 * Holds a book's previous and next entries in its series, read once from the local library
 * repository, plus a static helper that loads an adjacent book remotely. The constructor does both
 * local lookups synchronously and sets isLoaded only after they finish. loadSeries reports
 * failures that happen while building its chain on the given navigator's lastError.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.library.models.Book
import app.library.LibraryRepository
import io.reactivex.rxjava3.core.Maybe
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.io.use
import lifecycle.LifecycleProvider

class SeriesNavigator(book: Book, private val scopeProvider: LifecycleProvider) {

    val bookId = book.bookId
    val isLocal = book.isLocal
    var previousBook: Book? = null
        private set
    var nextBook: Book? = null
        private set
    var lastError: Throwable? = null
        private set
    /** The local lookups of the previous and next book are done. */
    var isLoaded: Boolean = false
        private set

    init {
        // use closes the repository after both lookups, and copyFromRealm with depth 0 gives each
        // found book as a detached copy, so the fields can still be read after the close.
        LibraryRepository.getInstance().use {
            previousBook = it.getBook(it.getSeriesBookId(bookId, Book.SeriesBookSearchType.PREVIOUS))
                ?.let { found -> it.realm.copyFromRealm(found, 0) }
            nextBook = it.getBook(it.getSeriesBookId(bookId, Book.SeriesBookSearchType.NEXT))
                ?.let { found -> it.realm.copyFromRealm(found, 0) }
        }
        isLoaded = true
    }

    companion object {

        fun loadSeries(
            navigator: SeriesNavigator,
            metadata: BookApi.Metadata,
            type: Book.SeriesBookSearchType
        ): Maybe<Book> {
            // runCatching only sees exceptions thrown while the chain is being built, such as one
            // from getAdjacentBook. Errors emitted later inside the Maybe are replaced by
            // onErrorResumeWith.
            return runCatching {
                // Each call gets its own date holder, set to the current time, which the loader
                // then shares with its steps.
                val bookRef = Ref.ObjectRef<Date?>()
                bookRef.element = Date()
                getAdjacentBook(metadata, type)
                    .flatMap(SeriesBookLoader(bookRef))
                    .onErrorResumeWith(Maybe.create(EmptyBookSingle()))
            }.onFailure {
                // AllowException failures still produce the blank Book fallback but are not
                // recorded on the navigator.
                if (it !is SeriesHelper.Companion.AllowException) {
                    navigator.lastError = it
                }
            }.getOrDefault(Maybe.just(Book()))
        }

    }
}
