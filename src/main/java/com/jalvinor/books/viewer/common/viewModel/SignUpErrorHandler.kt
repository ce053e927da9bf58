/*
 * Handles a failed sign-up by clearing the action text, then either requesting a new email
 * verification OTP or showing an error message.
 */
package com.jalvinor.books.viewer.common.viewModel

import autodispose2.AutoDispose
import com.jalvinor.books.viewer.api.AccountNoAuthApi
import com.jalvinor.oauth2.AuthorizationFailedException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class SignUpErrorHandler(
    private val viewModel: ReplaceDeviceViewModel2,
    private val email: String,
    private val name: String
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        viewModel.actionText.set("")
        val isErrorFromServer = it is AuthorizationFailedException
        // Only an AuthorizationFailedException with code need_activation_user takes the retry
        // path; any other throwable ends loading at once.
        val signUpWithExistingEmail = isErrorFromServer && (it as AuthorizationFailedException).errorCode == "need_activation_user"
        // Loading stays on until the new OTP request finishes. Success goes to
        // OtpRequestSuccessConsumer, failure only ends loading, and disposeSubject disposes the
        // subscription.
        if (signUpWithExistingEmail) {
            // 계정 활성화가 필요한 사용자이므로, 이메일 인증 OTP를 다시 요청한다.
            AccountNoAuthApi.signUpService.generateEmailVerificationOtp(
                AccountNoAuthApi.SignUpEmailVerificationOtpRequest(email, name)
            ).observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(viewModel.disposeSubject))
                .subscribe(OtpRequestSuccessConsumer(viewModel),
                    { viewModel.isLoading.setValue(false) })
        } else {
            viewModel.isLoading.setValue(false)
            val message = if (isErrorFromServer) (it as AuthorizationFailedException).errorDescription else it.message
            viewModel.state.setValue(MessageState(message))
        }
    }
}
