package com.jalvinor.books.viewer.common.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.common.util.SocialLoginHelper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

/**
 * Sign-up: a menu of the ways to sign up (social accounts or email), then the store's sign-up
 * page for the chosen way. The page hands the new account's tokens to [SignUpJsBridge].
 */
class SignUpActivity : WebViewActivity() {
    val screenName = "sign_up"

    /** Set while the page may call the bridge. */
    var bridge: SignUpActivityHolder? = null

    /** Back leaves the sign-up form only after the user confirms. */
    var interceptsBack = false

    /** The social account the sign-up uses; null for email. */
    var socialProvider: String? = null

    /** The sign-up menu is shown; hiding it loads the sign-up page. */
    var visibleMenuState: Any? by LoadingVisibilityDelegate(this)

    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override val layoutId: Int get() = R.layout.activity_sign_up

    override fun onCreate(savedInstanceState: Bundle?) {
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setResult(it.resultCode)
            finish()
        }
        super.onCreate(savedInstanceState)
        listOf(R.id.sign_up_kakao, R.id.sign_up_naver, R.id.sign_up_google, R.id.sign_up_apple, R.id.sign_up_email, R.id.sign_up_login)
            .forEachIndexed { mode, id -> findViewById<View>(id).setOnClickListener(SocialLoginClickListener(this, mode)) }
        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
    }

    override fun setupWebView() {
        super.setupWebView()
        bridge = SignUpActivityHolder(this)
        webViewFragment.webView.addJavascriptInterface(SignUpJsBridge(this), "inApp")
    }

    /** Nothing loads until a way to sign up is chosen. */
    override fun loadInitialUrl() {
        if (visibleMenuState == true) return
        val provider = socialProvider?.let { "?provider=$it" } ?: ""
        webViewFragment.webView.loadUrl("https://store.example/inapp/account/signup$provider")
    }

    fun logSelectEvent(target: String) {
        RxBus.post(AnalyticsEvents.LogEvent(screenName, "select", target, ReactBridgeUtils.pairsToWritableMap()))
    }

    /** Signs up with the social account: its page replaces the menu. */
    fun launchSignUpPage(provider: String) {
        socialProvider = provider
        interceptsBack = true
        visibleMenuState = false
    }

    /** Ends the sign-up: the social provider it started with is signed out. */
    fun leaveSignUp() {
        SocialLoginHelper.logoutProvider(socialProvider)
        finish()
    }

    override fun backCallback(): OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val activity = this@SignUpActivity
            // Leaving the sign-up form asks first: what was typed is lost.
            if (activity.interceptsBack) {
                val path = activity.getWebViewFragment().webView.url?.let { Uri.parse(it) }
                    ?.takeIf { it.host == "store.example" }?.path?.removeSuffix("/")
                if (path != null && path.startsWith("/inapp/account/signup/form")) {
                    RidiDialog(activity).apply {
                        setTitle("회원가입 종료")
                        setMessage("입력했던 정보가 초기화되고 회원가입이 종료됩니다.")
                        addButton("취소", ButtonStyle.NORMAL)
                        addButton("종료", ButtonStyle.SUGGESTION) { leaveSignUp() }
                        show()
                    }
                    return
                }
            }
            activity.leaveSignUp()
        }
    }
}
