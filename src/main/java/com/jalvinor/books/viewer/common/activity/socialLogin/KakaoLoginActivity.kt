/*
 * Logs in with Kakao, using KakaoTalk when it is available on the device and the Kakao account
 * flow otherwise. Both flows share one callback shape. An error goes to handleLoginError, a
 * token's access token goes to loginWithToken, and a callback with neither becomes
 * KakaoLoginNoTokenNoErrorException.
 */
package com.jalvinor.books.viewer.common.activity.socialLogin

import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.common.model.AuthErrorCause
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.UserApiClient
import app.login.SocialLoginActivity

class KakaoLoginActivity : SocialLoginActivity() {
    override val platform = "kakao"

    override fun proceedToMain() {
        UserApiClient.instance.let { client ->
            if (client.isKakaoTalkLoginAvailable(this@KakaoLoginActivity)) {
                client.loginWithKakaoTalk(this@KakaoLoginActivity) { token, error ->
                    when {
                        // The error is checked before the token, so a callback carrying both is
                        // treated as a failure.
                        error != null -> handleLoginError(error)
                        token != null -> loginWithToken(token.accessToken, null)
                        else -> handleLoginError(KakaoLoginNoTokenNoErrorException())
                    }
                }
            } else {
                client.loginWithKakaoAccount(this@KakaoLoginActivity) { token, error ->
                    when {
                        error != null -> handleLoginError(error)
                        token != null -> loginWithToken(token.accessToken, null)
                        else -> handleLoginError(KakaoLoginNoTokenNoErrorException())
                    }
                }
            }
        }
    }

    /**
     * A client-side cancel or a denied authorization counts as a user cancel. Every other error,
     * including the no-token case, is shown as a login error.
     */
    fun handleLoginError(error: Throwable?) {
        if ((error is ClientError && error.reason == ClientErrorCause.Cancelled) ||
            (error is AuthError && error.reason == AuthErrorCause.AccessDenied)
        ) {
            cancelLogin()
        } else {
            showLoginError(null, error)
        }
    }

    companion object {
        class KakaoLoginNoTokenNoErrorException : Exception()
    }
}
