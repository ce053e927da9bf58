/*
 * Builds books from metadata by position. The metadata at index i is paired with items[i] and the
 * view model's serverDate. Deleted entries are skipped, and the list is published before loading
 * ends.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.util.applyLibraryItem
import functions.ValueConsumer

class MetadataToBooksConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val items: List<LibraryApi.MainItems.Item>
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val metadatas = p as List<BookApi.Metadata>

        val bookList = ArrayList<Book>()
        // This requires items to be at least as long as metadatas, or items[index] throws.
        metadatas.forEachIndexed { index, metadata ->
            if (!metadata.isDeleted) {
                val book = Book()
                book.applyLibraryItem(metadata, items[index], viewModel.serverDate)
                bookList.add(book)
            }
        }
        viewModel.updateBooks(bookList)

        viewModel.finishLoading()
    }
}
