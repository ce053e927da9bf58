/*
 * Signs in with Google by starting the sign-in intent with request code 9001. The returned ID
 * token is passed to loginWithToken. A cancelled sign-in or any other request code cancels the
 * login, and other API errors are shown as a login error.
 */
package com.jalvinor.books.viewer.common.activity.socialLogin

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.jalvinor.books.viewer.common.util.SocialLoginHelper
import app.login.SocialLoginActivity

class GoogleLoginActivity : SocialLoginActivity() {
    override val platform = "google"

    override fun proceedToMain() {
        startActivityForResult(SocialLoginHelper.googleSignInClient.value.signInIntent, 9001)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A pending action from the base class takes priority. It runs, and the result is then
        // ignored.
        pendingAction?.let { action ->
            action()
            return
        }

        if (requestCode == 9001) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                val account = task.getResult(ApiException::class.java)
                // A null account or a missing ID token is treated as an error rather than an empty
                // login.
                if (account == null || account.idToken == null) {
                    // This exception is not an ApiException, so it escapes the catch below.
                    throw GoogleLoginMissingAccountException()
                }
                loginWithToken(account.idToken!!, null)
            } catch (e: ApiException) {
                // Only a user cancel counts as cancelling; every other status code is reported.
                if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    showLoginError(null, e)
                } else {
                    cancelLogin()
                }
            }
        } else {
            // Any result not for code 9001 ends the login as cancelled.
            cancelLogin()
        }
    }

    companion object {
        class GoogleLoginMissingAccountException : Exception()
    }
}
