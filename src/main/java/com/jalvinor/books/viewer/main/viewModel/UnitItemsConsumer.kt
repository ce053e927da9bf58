/*
 * Runs the first stage of loading a unit's books. It converts the reply to main items and stores
 * its serverDate. It then either publishes an empty list or fetches metadata by book id. Results
 * go to MetadataToBooksConsumer and failures to UnitItemsErrorConsumer, on the main thread.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import autodispose2.AutoDispose
import functions.ValueConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class UnitItemsConsumer(
    val viewModel: LibraryApiBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val result = p as LibraryApi.UnitItems

        val items = result.toMainItems().items
        val serverDate = result.serverInfo.serverDate

        viewModel.serverDate = serverDate

        if (items.isEmpty()) {
            viewModel.finishLoading()

            viewModel.updateBooks(emptyList())
        } else {
            // Ids come from result.items, and mapNotNull drops items with no bookId. The index
            // pairing in MetadataToBooksConsumer depends on these staying aligned.
            val request = BookApi.getMetadatasWithCache(result.items.mapNotNull { it.bookId })
                .observeOn(AndroidSchedulers.mainThread())
            request.to(AutoDispose.autoDisposable(viewModel.disposeScope)).subscribe(
                MetadataToBooksConsumer(viewModel, items),
                UnitItemsErrorConsumer(viewModel)
            )
        }
    }
}
