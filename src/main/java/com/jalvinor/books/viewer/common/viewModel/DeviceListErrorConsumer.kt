/*
 * Ends loading and shows an error, preferring the message of the deserialized server error and
 * falling back to getApiErrorMessage when either is null.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.getApiErrorMessage
import io.reactivex.rxjava3.functions.Consumer

class DeviceListErrorConsumer(private val viewModel: ReplaceDeviceViewModel) :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        viewModel.loading.setValue(false)
        viewModel.errorMessage.setValue(StoreLegacyApi.deserializeError(it)?.message ?: getApiErrorMessage(it))
    }
}
