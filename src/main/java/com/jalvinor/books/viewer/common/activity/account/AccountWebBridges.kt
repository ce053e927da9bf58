package com.jalvinor.books.viewer.common.activity.account

import android.app.Activity
import android.webkit.JavascriptInterface
import app.viewer.zoom.ToastMessage
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.SessionTokens
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.view.Toast

/**
 * What the account pages (password check, account change, account search) ask the app to do.
 * Runs on the main thread; the JS interfaces below hand the pages' calls over to it.
 */
open class AccountWebJsBridge(val activity: WebViewActivity) {
    /** The page is done without a result. */
    fun close() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /** The page's task went through (e.g. the password was right). */
    fun complete() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    fun showToast(message: String) {
        ToastMessage().apply {
            text = message
            setPosition(Toast.Position.BOTTOM)
        }.show(activity)
    }

    /** The account's sign-in changed on the page: the new tokens replace the stored ones. */
    fun updateSession(accessToken: String, refreshToken: String) {
        SessionTokens(accessToken, refreshToken, "sso", false).saveSession()
        complete()
    }

    /** An analytics event of the page: {screenName, action, target, params}. */
    fun logEvent(data: String) {
        val event = Gson().fromJson(data, AnalyticsEvents.LogEventParams::class.java)
        RxBus.post(
            AnalyticsEvents.LogEvent(
                event.screenName, event.action, event.target,
                event.params?.let { ReactBridgeUtils.toWritableMap(it, null) } ?: ReactBridgeUtils.pairsToWritableMap()
            )
        )
    }
}

/** The JS side ("inApp") of an account page; calls arrive on a binder thread. */
open class AccountWebJsInterface(private val activity: Activity, private val bridge: () -> AccountWebJsBridge) {
    @JavascriptInterface
    fun close() = activity.runOnUiThread { bridge().close() }

    @JavascriptInterface
    fun complete() = activity.runOnUiThread { bridge().complete() }

    @JavascriptInterface
    fun showToast(message: String) = activity.runOnUiThread { bridge().showToast(message) }

    @JavascriptInterface
    fun updateSession(accessToken: String, refreshToken: String) =
        activity.runOnUiThread { bridge().updateSession(accessToken, refreshToken) }

    @JavascriptInterface
    fun logEvent(data: String) = activity.runOnUiThread { bridge().logEvent(data) }
}

class ConfirmPasswordJsBridge(activity: ConfirmPasswordActivity) : AccountWebJsBridge(activity)

class ConfirmPasswordJsInterface(activity: ConfirmPasswordActivity) :
    AccountWebJsInterface(activity, { activity.jsBridge })

class ChangeAccountInfoJsBridge(activity: ChangeAccountInfoActivity) : AccountWebJsBridge(activity)

class ChangeAccountInfoJsInterface(activity: ChangeAccountInfoActivity) :
    AccountWebJsInterface(activity, { activity.jsBridge })

class FindAccountInfoJsBridge(activity: FindAccountInfoActivity) : AccountWebJsBridge(activity)

class FindAccountInfoJsInterface(activity: FindAccountInfoActivity) :
    AccountWebJsInterface(activity, { activity.jsBridge })
