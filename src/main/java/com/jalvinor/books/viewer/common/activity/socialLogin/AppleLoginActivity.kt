package com.jalvinor.books.viewer.common.activity.socialLogin

import androidx.work.impl.model.c_2
import app.login.SocialLoginActivity

class AppleLoginActivity : SocialLoginActivity() {
    override val platform = "apple"

    override fun proceedToMain() {
        // The dialog returns a token, which is used for login with no second argument.
        val appleLoginDialog = c_2(supportFragmentManager) { token ->
            loginWithToken(token, null)
        }
        // Shown on the UI thread, since proceedToMain may be called from another thread.
        runOnUiThread { appleLoginDialog.show() }
    }

    companion object {}
}
