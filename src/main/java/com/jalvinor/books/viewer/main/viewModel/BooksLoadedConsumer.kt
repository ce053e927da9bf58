/*
 * Turns fetched metadata into the view model's book list. It combines the metadata with the items
 * and bookClass given at construction and the view model's serverDate, publishes the list, ends
 * loading, and clears the library view model's refreshing flag.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import functions.ValueConsumer

class BooksLoadedConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val items: List<LibraryApi.MainItems.Item>,
    val bookClass: Class<*>
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val books = p as List<BookApi.Metadata>
        val lastFetchedAt = viewModel.serverDate
        val bookList = LibraryApiBooksViewModel.createBooks(items, books, bookClass, lastFetchedAt)
        viewModel.updateBooks(bookList)

        viewModel.finishLoading()

        viewModel.libraryViewModel.refreshing.value = false
    }
}
