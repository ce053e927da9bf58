/*
 * proceedToMain starts the Naver SDK's sign-in, and its callback reports the outcome to the base
 * activity's handlers.
 */
package com.jalvinor.books.viewer.common.activity.socialLogin

import app.login.SocialLoginActivity
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.OAuthLoginCallback

/** Sign-in with Naver: the SDK's own sign-in, whose access token goes on to [loginWithToken]. */
class NaverLoginActivity : SocialLoginActivity() {
    override val platform = "naver"

    override fun proceedToMain() {
        NaverIdLoginSDK.authenticate(this, object : OAuthLoginCallback {
            override fun onSuccess() = handleLoginResult(NaverIdLoginSDK.getAccessToken(), null)

            // An HTTP failure and an SDK error are shown alike: only the message is used, and the
            // status and error codes are dropped.
            override fun onFailure(httpStatus: Int, message: String) = showLoginError(message, null)

            override fun onError(errorCode: Int, message: String) = showLoginError(message, null)
        })
    }
}
