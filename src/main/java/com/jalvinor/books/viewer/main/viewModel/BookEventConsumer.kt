package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.BookState
import functions.ValueConsumer

class BookEventConsumer(
    val viewModel: LibraryBooksViewModel
) : ValueConsumer<Any?> {
    /**
     * Refreshes one book's details when a state event names a book in the current list.
     */
    override fun accept(p: Any?) {
        val bookEvent = p as BookState

        // Without a loaded list there is nothing to update.
        val books = viewModel.books.d() ?: return

        val pos = books.indexOfFirst {
            it.bookId == bookEvent.bookId
        }

        // An event for a book not in the list is ignored and no request is sent.
        if (pos != -1) {
            val request = com.android.billingclient.api.a_2.m(
                LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(listOf(bookEvent.bookId))),
                "observeOn(...)"
            )
            com.android.billingclient.api.a_2.i(
                autodispose2.b_2.b(viewModel.scopeProvider),
                request,
                "this.to(AutoDispose.autoDisposable(scope))"
            ).b(
                BookDetailConsumer(pos, viewModel, books)
            )
        }
    }
}
