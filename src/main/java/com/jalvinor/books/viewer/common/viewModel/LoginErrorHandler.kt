/*
 * Ends the loading flag on the given view model, then posts the failure's message as its result
 * state.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.getApiErrorMessage
import com.jalvinor.oauth2.AuthorizationFailedException
import io.reactivex.rxjava3.functions.Consumer

/** A failed login: the loading ends and the account server's reason is shown. */
class LoginErrorHandler(private val viewModel: ReplaceDeviceViewModel2, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.loadingState.setValue(false)
        // Rejected credentials without a server description get a fixed message; other errors use
        // their API message.
        val message = when (error) {
            is AuthorizationFailedException -> error.errorDescription ?: "아이디 또는 비밀번호가 올바르지 않습니다."
            else -> error.getApiErrorMessage()
        }
        viewModel.resultState.setValue(MessageState(message))
    }
}
