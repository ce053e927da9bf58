/*
 * Applies a count reply for units by making unitTotalCount the view model's total. Unlike the item
 * count, it leaves selectedBooks alone.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

class UnitCountConsumer(
    val viewModel: LibraryApiBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val result = p as LibraryApi.ItemCount
        LibraryApiBooksViewModel.updateTotalCount(viewModel, result.unitTotalCount)
    }
}
