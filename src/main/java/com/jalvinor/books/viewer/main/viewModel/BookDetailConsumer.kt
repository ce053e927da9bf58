/*
 * Applies the item-service reply for one book to the book at index in the given list. A managed
 * book is updated inside an asynchronous Realm transaction run by MetadataFetch. BookCallback
 * wraps the same BridgeCallback for both the success and the error slots. An unmanaged book is
 * changed in place, and BridgeCallback is invoked directly.
 */
package com.jalvinor.books.viewer.main.viewModel

import app.bridge.BridgeCallback
import app.library.BookCallback
import app.library.LibraryRepository
import app.library.MetadataFetch
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import functions.ValueConsumer

class BookDetailConsumer(
    val index: Int,
    val viewModel: LibraryBooksViewModel,
    val books: List<Book>
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val items = p as LibraryApi.Items

        val item = items.items.firstOrNull()

        // Only the first item is used, and an empty reply leaves the book untouched and never
        // invokes the callback.
        if (item != null) {
            val repository = viewModel.repository
            val book = books[index]
            val completion = BridgeCallback(index, viewModel, books)

            if (book.isManaged) {
                val bookId = book.bookId

                val fetch = MetadataFetch(bookId, repository, item)

                repository.realm.executeTransactionAsync(
                    fetch,
                    BookCallback(completion, book),
                    BookCallback(completion, book)
                )
            } else {
                LibraryRepository.applyMetadata(book, null, item)

                completion.invoke(book)
            }
        }
    }
}
