/*
 * Handles a failed library request in the same way as the book-info handler, with a different
 * message prefix. Loading ends, then onError runs if given, otherwise errorMessage is set.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.getApiErrorMessage
import functions.ValueConsumer

class SettingsErrorConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val onError: (() -> Unit)?
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        val e = p as Throwable

        viewModel.finishLoading()

        if (onError != null) onError() else {
            val reason = e.getApiErrorMessage()

            viewModel.errorMessage.value = "내 서재 API - $reason"
        }
    }
}
