/*
 * Runs the first stage of a main list load. It stores the reply's serverDate on the view model,
 * then fetches metadata for the items' book ids. Results go to BooksLoadedConsumer with the items,
 * and failures go to ItemsErrorConsumer with onEmpty as its callback.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import autodispose2.AutoDispose
import functions.ValueConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MainItemsConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val bookClass: Class<*>,
    val onEmpty: (() -> Unit)?
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val result = p as LibraryApi.MainItems

        val items = result.items
        val serverDate = result.serverInfo.serverDate

        // This is set before the metadata request, so BooksLoadedConsumer reads this reply's date.
        viewModel.serverDate = serverDate

        // With no items, loading ends and an empty list is published without any request.
        if (items.isEmpty()) {
            viewModel.finishLoading()

            viewModel.updateBooks(emptyList())
        } else {
            val request = BookApi.getMetadatasWithCache(items.mapNotNull { it.bookId })
                .observeOn(AndroidSchedulers.mainThread())
            // The subscription is disposed with the view model's disposeScope, so a late reply is
            // dropped after that scope ends.
            request.to(AutoDispose.autoDisposable(viewModel.disposeScope)).subscribe(
                BooksLoadedConsumer(viewModel, items, bookClass),
                ItemsErrorConsumer(viewModel, onEmpty)
            )
        }
    }
}
