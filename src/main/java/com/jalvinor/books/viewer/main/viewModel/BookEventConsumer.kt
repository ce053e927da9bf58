/*
 * Reacts to a BookState event by finding the position of the book with the same bookId in the view
 * model's current list. If that book is present, it requests its item, observes the reply on the
 * main thread, and hands it to BookDetailConsumer with that position.
 */
package com.jalvinor.books.viewer.main.viewModel

import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.BookState
import functions.ValueConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class BookEventConsumer(
    val viewModel: LibraryBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val bookEvent = p as BookState

        // Without a loaded list there is nothing to refresh, so the event is dropped.
        val books = viewModel.books.value ?: return

        val pos = books.indexOfFirst {
            it.bookId == bookEvent.bookId
        }

        if (pos != -1) {
            LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(listOf(bookEvent.bookId)))
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(viewModel.scopeProvider)
                .subscribe(BookDetailConsumer(pos, viewModel, books))
        }
    }
}
