package launcher

import android.content.Context
import android.content.Intent
import app.login.SocialLoginActivity

/** Builds the intent of a social sign-in screen (see [SocialLoginActivity.getOauthIntent]). */
object LoginIntentFactory {
    @JvmStatic
    fun createIntent(context: Context, platform: String?, signIn: Boolean, screenName: String?, isLastLoginMethod: Boolean): Intent =
        SocialLoginActivity.getOauthIntent(context, platform, signIn, screenName, isLastLoginMethod)
}
