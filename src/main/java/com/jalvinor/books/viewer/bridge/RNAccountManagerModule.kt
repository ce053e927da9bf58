/*
 * Connects the React Native layer to native account handling: user lookup, login, sign-up, logout,
 * token refresh, social provider login and SSO proxy requests. Each bridge method answers through
 * a Promise. User data is always built fresh by createUserMap, which gives null when nobody is
 * logged in. Flows that open screens go through ReactBridgeUtils.startActivityForResult with a
 * request code and settle the promise from the result code. initialize subscribes to RxBus
 * account-change and deep-link events and forwards them to JavaScript as script strings; those
 * subscriptions use ScopeProvider.UNBOUND, so nothing here ever disposes them.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import co.vellezo.offerwall.OfwSdkUtils
import com.navercorp.nid.NaverIdLoginSDK
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BridgeEventAccountChanged
import com.jalvinor.books.viewer.common.DeepLinkData
import com.jalvinor.books.viewer.common.EmptyMarkerSeven
import com.jalvinor.books.viewer.common.EnabledFlag
import com.jalvinor.books.viewer.common.FeatureFlagLoader
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.activity.SignUpActivity
import com.jalvinor.books.viewer.common.requestSsoProxy
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.CookieManagerProvider
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.common.util.SocialLoginHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import login.ProviderLoginActivity
import progress.showProgressDialog

/**
 * The module is exposed to JavaScript under the name returned by getName, and it uses the
 * ReactApplicationContext both to start activities and to emit events.
 */
class RNAccountManagerModule(val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    companion object {
        /**
         * Each activity flow passes its own request code to startActivityForResult, so the three
         * values are kept distinct.
         */
        private const val LOGIN_REQUEST_CODE = 0
        private const val PLATFORM_TOKEN_REQUEST_CODE = 1
        private const val SIGN_UP_REQUEST_CODE = 2

        /**
         * Gives null when logged out, and also when createAccountMap itself gives null. Otherwise
         * it adds loginContainOTP from the OTP migration flag, so JavaScript reads null as "no
         * user".
         */
        fun createUserMap(): WritableNativeMap? = if (AuthManager.isLoggedIn()) {
            AccountInfoHelper.createAccountMap()?.apply {
                putBoolean("loginContainOTP", FeatureFlagLoader.isEnabledOTPMigration)
            }
        } else {
            null
        }
    }

    override fun initialize() {
        super.initialize()
        // The event payload is ignored; the user map is rebuilt when the event arrives, so
        // JavaScript sees the account state as of that moment.
        RxBus.asObservable(BridgeEventAccountChanged::class.java).autoDispose(ScopeProvider.UNBOUND).subscribe {
            val user = createUserMap()
            // A missing user is sent as a literal JavaScript null. A present user is sent as JSON,
            // wrapped as a JS string literal so it can be embedded in the callback call.
            val body = if (user == null) {
                """
                    window.ridiBridgeAccountChangeCallback(null);
                """.trimIndent()
            } else {
                """
                    window.ridiBridgeAccountChangeCallback(${ReactBridgeUtils.wrapJsString(Utils.toJson(user))});
                """.trimIndent()
            }

            ReactBridgeUtils.emitString(context, "onAccountChanged", body)
        }
        // Each DeepLinkData is serialized as a whole to JSON and passed to the deep-link callback;
        // unlike the account body, this string is not trimIndent-ed.
        RxBus.asObservable(DeepLinkData::class.java).autoDispose(ScopeProvider.UNBOUND).subscribe { deepLinkData ->
            val body = """
                window.ridiBridgeDeepLinkCallback(${ReactBridgeUtils.wrapJsString(Utils.toJson(deepLinkData))});
            """
            ReactBridgeUtils.emitString(context, "onDeeplinkCallback", body)
        }
    }

    override fun getName() = "RNAccountManager"

    @ReactMethod
    fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun getFeatureFlagId(promise: Promise) {
        // A missing cookie becomes an empty string, so the promise always resolves with a string.
        promise.resolve(FeatureFlagLoader.getFfidCookie() ?: "")
    }

    @ReactMethod
    fun getUser(promise: Promise) {
        promise.resolve(createUserMap())
    }

    @ReactMethod
    fun tryLogin(isForced: Boolean, promise: Promise) {
        // Both branches run on the UI thread, because either one may start LoginActivity.
        UiThreadUtil.runOnUiThread {
            // A forced call opens the login screen even when a user is already logged in, which
            // lets the user switch accounts.
            if (isForced) {
                openLoginActivity(promise)
            } else {
                val userMap = createUserMap()
                if (userMap != null) {
                    promise.resolve(userMap)
                } else { // Reject Cases -> Login Activity 출력
                    openLoginActivity(promise)
                }
            }
        }
    }

    /**
     * The promise is never rejected. RESULT_OK resolves with the freshly built user map, which can
     * still be null, and any other result code resolves null. Callers may pass their own callback
     * in place of the default resolve.
     */
    fun openLoginActivity(
            promise: Promise,
            callback: (WritableMap?) -> Unit = { promise.resolve(it) }
    ) {
        val intent = Intent(context, LoginActivity::class.java)
        ReactBridgeUtils.startActivityForResult(this, context, intent, LOGIN_REQUEST_CODE) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                callback.invoke(createUserMap())
            } else {
                callback.invoke(null)
            }
        }
    }

    @ReactMethod
    fun refreshAccessToken(promise: Promise) {
        // The token is captured before moving to the background thread. The refresh runs only if
        // the token is still the same there, so a call that finds it already replaced skips its
        // own refresh and just returns the current user.
        val token = AuthManager.getAccessToken()
        ReactBridgeUtils.runOnBackgroundThread(this) {
            if (token == AuthManager.getAccessToken()) {
                AuthManager.refreshAccessToken()
            }
            promise.resolve(createUserMap())
        }
    }

    @ReactMethod
    fun didSecede() {
        // Clears the locally stored tokens. No server call is made and nothing is returned to
        // JavaScript.
        AuthManager.saveTokens(null, null, null)
    }

    @ReactMethod
    fun trySignUp(promise: Promise) {
        UiThreadUtil.runOnUiThread {
            openSignUpActivity(promise)
        }
    }

    private fun openSignUpActivity(promise: Promise, callback: (WritableMap?) -> Unit = { promise.resolve(it) }) {
        // The extra marks the sign-up as coming from a deep link; the result is handled exactly as
        // in the login flow.
        val intent = Intent(context, SignUpActivity::class.java).putExtra("sign_up_from_deeplink", true)
        ReactBridgeUtils.startActivityForResult(this, context, intent, SIGN_UP_REQUEST_CODE) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                callback.invoke(createUserMap())
            } else {
                callback.invoke(null)
            }
        }
    }

    @ReactMethod
    fun tryLogout(promise: Promise) {
        // A logged-out user gets false at once, with no dialog shown.
        if (!AuthManager.isLoggedIn()) {
            promise.resolve(false)
            return
        }
        ReactBridgeUtils.runOnMainThread(this) {
            // Prefers the activity that ViewerUtils tracks and falls back to the module's
            // currentActivity.
            val activity = ViewerUtils.getCurrentActivity() ?: currentActivity
            if (activity != null) {
                // Closing the dialog and pressing the cancel button both resolve false and touch
                // no account state.
                val logoutDialog = RidiDialog(activity).apply {
                    setTitle("로그아웃하시겠습니까?")
                    setMessage("로그아웃할 경우 이 아이디에서 다운로드한 작품은 볼 수 없습니다.")
                    setOnCancelListener {
                        promise.resolve(false)
                    }
                    addButton("취소", ButtonStyle.NORMAL, false) {
                        promise.resolve(false)
                    }
                    addButton("로그아웃", ButtonStyle.SUGGESTION, false) {
                        // The progress dialog appears before the device is unregistered on the
                        // server. Results are observed on the main thread because both handlers
                        // update UI.
                        val progressDialog = showProgressDialog(activity, "로그아웃 중입니다...", Gravity.TOP)
                        AccountApi.userDeviceService.unregisterDevice()
                                .observeOn(AndroidSchedulers.mainThread())
                                .autoDispose(ScopeProvider.UNBOUND)
                                .subscribe({
                                    com.bumptech.glide.d_2.y(progressDialog)
                                    // Local logout happens only after the server call succeeds.
                                    // Tokens, the offerwall user id and session cookies are
                                    // cleared, and EnabledFlag(false) is posted. Naver logout runs
                                    // only when SocialLoginHelper reports a login, while Google
                                    // sign-out always runs. Then EmptyMarkerSeven is posted, and
                                    // the promise resolves true.
                                    AuthManager.saveTokens(null, null, null)
                                    OfwSdkUtils.setUserId(null)
                                    RxBus.postSticky(EnabledFlag(false))
                                    CookieManagerProvider.getCookieManager().removeSessionCookies(null)
                                    if (SocialLoginHelper.isLoggedIn) {
                                        NaverIdLoginSDK.logout()
                                    }
                                    SocialLoginHelper.googleSignInClient.value.signOut()
                                    RxBus.post(EmptyMarkerSeven())
                                    Toast.makeText(activity, "로그아웃되었습니다.", Toast.LENGTH_SHORT).show()
                                    promise.resolve(true)
                                }, { throwable ->
                                    val message = throwable.message.orEmpty()
                                    com.bumptech.glide.d_2.y(progressDialog)

                                    // On failure, tokens are left untouched. The server message is
                                    // shown only when the network is connected; otherwise the user
                                    // is asked to check the connection. Either way the promise
                                    // resolves false.
                                    val errorMessage = if (NetworkUtils.isConnected()) {
                                        "로그아웃에 실패했습니다.\n($message)"
                                    } else {
                                        "네트워크 연결을 확인해주세요."
                                    }
                                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
                                    promise.resolve(false)
                                })
                    }
                }
                logoutDialog.show()
            }
        }
    }

    @ReactMethod
    fun tryPlatformLogout(platform: String, promise: Promise) {
        // Resolves true as soon as logoutProvider returns, whatever the platform string was.
        SocialLoginHelper.logoutProvider(platform)
        promise.resolve(true)
    }

    @ReactMethod
    fun tryPlatformLogin(platform: String, screenName: String, promise: Promise) {
        val intent = ProviderLoginActivity.getOauthIntent(context, platform, false, screenName, false)
        // On RESULT_OK it resolves a map with idToken and isCancel read from the result intent;
        // both are null when no intent came back. Any other result resolves null.
        ReactBridgeUtils.startActivityForResult(this, context, intent, PLATFORM_TOKEN_REQUEST_CODE) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                promise.resolve(
                        ReactBridgeUtils.pairsToWritableMap(
                                "idToken" to data?.getStringExtra("social_login_token"),
                                "isCancel" to data?.getBooleanExtra("social_login_is_cancel", false)
                        )
                )
            } else {
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getSsoProxy(urlString: String, promise: Promise) {
        // The result is handed back on the main thread. Unlike the other methods here, an error
        // rejects the promise instead of resolving it.
        requestSsoProxy(urlString)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe({ result ->
                    promise.resolve(result)
                }, {
                    promise.reject(it)
                })
    }
}
