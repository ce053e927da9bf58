package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

class UnitItemsConsumer(
    val viewModel: LibraryApiBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val result = p as LibraryApi.UnitItems

        // Emptiness is checked on the converted items, but ids for the request come from
        // result.items.
        val items = result.toMainItems().items
        val serverDate = result.serverInfo.serverDate

        viewModel.serverDate = serverDate

        if (items.isEmpty()) {
            viewModel.finishLoading()

            viewModel.updateBooks(emptyList())
        } else {
            // Items without a bookId are dropped, so metadata positions match items only if every
            // item has one.
            val request = com.android.billingclient.api.a_2.m(
                BookApi.getMetadatasWithCache(result.items.mapNotNull { it.bookId }),
                "observeOn(...)"
            )
            // The request is bound to disposeScope and stops when that scope ends.
            com.android.billingclient.api.a_2.i(
                autodispose2.b_2.b(viewModel.disposeScope),
                request,
                "this.to(AutoDispose.autoDisposable(scope))"
            ).a(
                MetadataToBooksConsumer(viewModel, items),
                UnitItemsErrorConsumer(viewModel)
            )
        }
    }
}
