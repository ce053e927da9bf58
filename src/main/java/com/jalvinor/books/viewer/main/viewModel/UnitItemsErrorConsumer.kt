/*
 * Handles a failed unit-list request. It ends loading, then always sets errorMessage to a prefixed
 * message from the API error, and offers no callback.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.getApiErrorMessage
import functions.ValueConsumer

class UnitItemsErrorConsumer(
    val viewModel: LibraryApiBooksViewModel
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val e = p as Throwable

        viewModel.finishLoading()

        val reason = e.getApiErrorMessage()

        viewModel.errorMessage.value = "도서 정보 API - $reason"
    }
}
