/*
 * Maps the first id in the list to a book and ends the Maybe, succeeding with a detached depth-0
 * copy when found and completing empty otherwise.
 */
package app.library

import functions.ValueConsumer
import io.reactivex.rxjava3.core.MaybeEmitter

internal class BookLookupConsumer(private val library: LibraryRepository, private val emitter: MaybeEmitter<Any>) :
    ValueConsumer<List<String>> {
    override fun accept(bookIdList: List<String>) {
        val bookId = bookIdList.firstOrNull()
        val book = library.getBook(bookId)
        if (book != null) {
            emitter.onSuccess(library.realm.copyFromRealm(book, 0))
        } else {
            emitter.onComplete()
        }
    }
}
