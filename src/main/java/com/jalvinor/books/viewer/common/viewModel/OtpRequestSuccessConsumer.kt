/*
 * Handles a successful OTP request by ending loading and then publishing an OtpReceived state that
 * carries the response's one-time password.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.AccountNoAuthApi
import io.reactivex.rxjava3.functions.Consumer

class OtpRequestSuccessConsumer(private val viewModel: ReplaceDeviceViewModel2) :
    Consumer<AccountNoAuthApi.OtpResponse> {
    override fun accept(response: AccountNoAuthApi.OtpResponse) {
        viewModel.isLoading.setValue(false)
        viewModel.state.setValue(OtpReceived(response.otp))
    }
}
