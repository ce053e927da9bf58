/*
 * Handles a failed request for a ReplaceDeviceViewModel. It turns off the loading state and shows
 * the store's deserialized error message, or the throwable's API error message when that is
 * absent.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.getApiErrorMessage
import functions.ValueConsumer

class LoadErrorConsumer(
    val viewModel: ReplaceDeviceViewModel
) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        // The value must be a Throwable; any other type throws ClassCastException here.
        val throwable = value as Throwable
        viewModel.let { vm ->
            vm.loadingState.setValue(false)
            val errorMessage = StoreLegacyApi.deserializeError(throwable)
                ?.message
                ?: throwable.getApiErrorMessage()
            vm.errorMessage.setValue(errorMessage)
        }
    }
}
