/*
 * Handles a failed book-info request. Loading always ends, then the given onError runs. Without an
 * onError, errorMessage gets a prefixed message built from the API error.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.getApiErrorMessage
import functions.ValueConsumer

class ItemsErrorConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val onError: (() -> Unit)?
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val e = p as Throwable

        viewModel.finishLoading()

        if (onError != null) onError() else {
            val reason = e.getApiErrorMessage()

            viewModel.errorMessage.value = "도서 정보 API - $reason"
        }
    }
}
