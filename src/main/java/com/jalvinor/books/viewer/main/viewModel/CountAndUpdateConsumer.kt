/*
 * Applies a count reply: itemTotalCount becomes the view model's total and is pushed to the
 * attached book unit view model's selectedBooks.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

class CountAndUpdateConsumer(
    val viewModel: LibraryApiBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val result = p as LibraryApi.ItemCount
        LibraryApiBooksViewModel.updateTotalCount(viewModel, result.itemTotalCount)
        // When no book unit view model is attached, only the total is updated.
        viewModel.bookUnitViewModel?.selectedBooks?.value = result.itemTotalCount
    }
}
