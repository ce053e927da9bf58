package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.activity.socialLogin.AppleLoginActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.GoogleLoginActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.KakaoLoginActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.NaverLoginActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Base of the sign-in screens of the social providers. It first asks the account server whether
 * sign-in with [platform] is open, then lets the subclass obtain the provider's token
 * ([proceedToMain]) and hands it to [loginWithToken]. Started with [EXTRA_SIGN_IN] the token signs
 * in to the account server here; otherwise it is returned to the caller as [EXTRA_TOKEN].
 */
abstract class SocialLoginActivity : AppCompatActivity() {
    /** The provider's name in the account server's paths: "kakao", "naver", "google", "apple". */
    abstract val platform: String

    /** Starts the provider's own sign-in. */
    abstract fun proceedToMain()

    /** Runs instead of the normal handling of the next activity result, once. */
    var pendingAction: (() -> Unit)? = null

    lateinit var spinner: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spinner = ProgressBar(this)
        setContentView(FrameLayout(this).apply {
            addView(spinner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })
        if (savedInstanceState == null) {
            AccountApi.socialLoginService.getStatus(platform)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(AndroidLifecycleScopeProvider.from(this))
                .subscribe({ status ->
                    if (status.available) proceedToMain() else showUnavailable(status)
                }, { showLoginError(null, it) })
        }
    }

    /** The server closed sign-in with this provider: its message, and its page when it names one. */
    private fun showUnavailable(status: AccountApi.StatusResponse) {
        spinner.visibility = View.GONE
        AlertDialog.Builder(this)
            .setTitle(status.title)
            .setMessage(status.message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                status.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
            .setOnDismissListener { cancelLogin() }
            .show()
    }

    /** Goes on with the provider's [token]; [name] is the user's name when the provider gives one. */
    fun loginWithToken(token: String, name: String?) {
        if (!intent.getBooleanExtra(EXTRA_SIGN_IN, false)) {
            finishWith(Activity.RESULT_OK, Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_IS_CANCEL, false))
            return
        }
        runOnUiThread { spinner.visibility = View.VISIBLE }
        val request = AccountApi.PlatformSignInRequest(AccountApi.Auth(token), RidibooksApp.getDeviceId())
        AccountApi.socialLoginService.signIn(platform, request)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({ response ->
                AuthManager.saveTokens(response.accessToken, response.refreshToken, null)
                AuthManager.markLoggedIn()
                finishWith(
                    Activity.RESULT_OK,
                    Intent().putExtra(EXTRA_PLATFORM, platform)
                        .putExtra(EXTRA_CREATED_ACCOUNT, response.createdAccount)
                        .putExtra(EXTRA_CONNECTED_ACCOUNT, response.connectedAccount)
                )
            }, { showLoginError(null, it) })
    }

    /** The provider answered with a [token], or failed with [error] (a Throwable or a message). */
    fun handleLoginResult(token: String?, error: Any?) {
        when {
            token != null -> loginWithToken(token, null)
            error is Throwable -> showLoginError(null, error)
            error != null -> showLoginError(error.toString(), null)
            else -> cancelLogin()
        }
    }

    /** The user backed out of the provider's sign-in. */
    fun cancelLogin() {
        finishWith(Activity.RESULT_OK, Intent().putExtra(EXTRA_IS_CANCEL, true))
    }

    fun showLoginError(message: String?, e: Throwable?) {
        Log.e(javaClass.simpleName, message ?: "$platform sign-in failed", e)
        runOnUiThread {
            Toast.makeText(this, message ?: "로그인에 실패했습니다.", Toast.LENGTH_SHORT).show()
        }
        finishWith(Activity.RESULT_CANCELED, null)
    }

    private fun finishWith(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    companion object {
        /** No request code: the screen is started through an activity result launcher. */
        const val NO_REQUEST = -1

        const val EXTRA_SIGN_IN = "social_login_sign_in"
        const val EXTRA_SCREEN_NAME = "screen_name"
        const val EXTRA_IS_LAST_LOGIN_METHOD = "is_last_login_method"
        const val EXTRA_TOKEN = "social_login_token"
        const val EXTRA_IS_CANCEL = "social_login_is_cancel"
        const val EXTRA_PLATFORM = "social_login_platform"
        const val EXTRA_CREATED_ACCOUNT = "social_login_created_account"
        const val EXTRA_CONNECTED_ACCOUNT = "social_login_connected_account"

        /**
         * The sign-in screen of [platform]. With [signIn] it signs in to the account server, else it
         * only returns the provider's token.
         */
        @JvmStatic
        fun getOauthIntent(
            context: Context,
            platform: String?,
            signIn: Boolean,
            screenName: String?,
            isLastLoginMethod: Boolean,
        ): Intent {
            val activity = when (platform) {
                "kakao" -> KakaoLoginActivity::class.java
                "naver" -> NaverLoginActivity::class.java
                "google" -> GoogleLoginActivity::class.java
                "apple" -> AppleLoginActivity::class.java
                else -> throw IllegalArgumentException("no sign-in screen for $platform")
            }
            return Intent(context, activity)
                .putExtra(EXTRA_SIGN_IN, signIn)
                .putExtra(EXTRA_SCREEN_NAME, screenName)
                .putExtra(EXTRA_IS_LAST_LOGIN_METHOD, isLastLoginMethod)
        }
    }
}
