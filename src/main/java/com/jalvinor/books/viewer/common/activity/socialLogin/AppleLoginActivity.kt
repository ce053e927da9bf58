package com.jalvinor.books.viewer.common.activity.socialLogin

import app.login.SocialLoginActivity
import com.jalvinor.books.viewer.common.fragment.AppleSignInDialogFragment
import com.jalvinor.books.viewer.common.fragment.AppleSignInResult

class AppleLoginActivity : SocialLoginActivity() {
    override val platform = "apple"

    override fun proceedToMain() {
        // The dialog returns Apple's token, which is used for login with no second argument; a
        // cancelled or failed sign-in ends the login.
        val appleLoginDialog = AppleSignInDialogFragment().apply {
            onResultCallback = { result ->
                when (result) {
                    is AppleSignInResult.Success -> loginWithToken(result.idToken ?: result.code, null)
                    else -> cancelLogin()
                }
            }
        }
        // Shown on the UI thread, since proceedToMain may be called from another thread.
        runOnUiThread { appleLoginDialog.show(supportFragmentManager, "AppleSignIn-AppleSignInDialogFragment") }
    }

    companion object {}
}
