/*
 * Handles the result of an interest add or remove request. On success it writes the requested
 * state into both isInterestChanged and interested, then reports true with the server message.
 * Otherwise it reports false with the message and changes no state.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.InterestContentsApi.ModifyInterestContents
import io.reactivex.rxjava3.functions.Consumer

class InterestContentsObserver(
    private val viewModel: LastPageInterest,
    private val adding: Boolean,
    private val callback: (success: Boolean, message: String?) -> Unit,
) : Consumer<ModifyInterestContents> {
    override fun accept(response: ModifyInterestContents) {
        if (response.isSuccess()) {
            viewModel.isInterestChanged = adding
            viewModel.interested = adding
            callback(true, response.message)
        } else {
            callback(false, response.message)
        }
    }
}
