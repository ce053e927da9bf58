/*
 * Exposes methods to the sign-up page's JavaScript, each taking or returning JSON handled with
 * Gson. WebView calls these methods off the main thread, so any work on the activity is posted
 * with runOnUiThread or a main-looper Handler. Methods that act on the activity return early when
 * it has no bridge, and then work on the bridge's own activity. The two logging methods skip that
 * check and only post analytics events on RxBus.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.CookieManagerProvider
import android.app.Activity
import com.jalvinor.books.viewer.common.SessionTokens
import com.jalvinor.books.viewer.main.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignUpJsBridge(val activity: SignUpActivity) {

    @JavascriptInterface
    fun authorizeSuccess(properties: String) {
        val bridge = activity.bridge ?: return
        // The JSON object becomes an untyped map, and the safe casts below turn missing keys or
        // non-string values into null.
        val resultMap = Gson().fromJson(properties, Map::class.java)!!
        val accessToken = resultMap["accessToken"] as? String
        val refreshToken = resultMap["refreshToken"] as? String
        val platform = resultMap["platform"] as? String
        // The session is saved only when both tokens are present. The ffid cookie further down is
        // set either way.
        if (accessToken != null && refreshToken != null) {
            val signUpActivity = bridge.activity
            signUpActivity.runOnUiThread {
                // The method is the platform signed up with, "email" without one; a known one is
                // remembered as the last login for the login screen.
                val loginMethod = platform ?: "email"
                if (platform != null) {
                    // A fixed year.month.day pattern in the US locale keeps the stored text
                    // independent of the device language.
                    AppPreferences.lastLoginDate = SimpleDateFormat("yyyy.MM.dd", Locale.US).format(Date())
                    AppPreferences.lastLoginMethod = platform
                }
                signUpActivity.setResult(Activity.RESULT_OK)
                SessionTokens(accessToken, refreshToken, loginMethod, false).saveSession()
                RxBus.post(AnalyticsEvents.LogSignUp(loginMethod))
            }
        }
        val ffid = resultMap["ffid"] as? String
        if (ffid != null) {
            // The value goes into a Secure, SameSite=Lax cookie. Flushing persists it immediately
            // instead of waiting for the cookie manager's own sync.
            val manager = CookieManagerProvider.getCookieManager()
            manager.setCookie(
                "https://books.example",
                "ridi-ffid=$ffid; Secure; SameSite=Lax;"
            )
            manager.flush()
        }
    }

    @JavascriptInterface
    fun close() {
        val bridge = activity.bridge ?: return
        val signUpActivity = bridge.activity
        signUpActivity.runOnUiThread { signUpActivity.finish() }
    }

    @JavascriptInterface
    fun inAppInfo(): String {
        // Returns an empty string when there is no bridge. Otherwise it returns JSON with the
        // device id and the names of all methods declared on this class, collected by reflection.
        return activity.bridge?.let {
            val functionNames = ArrayList<String>(SignUpJsBridge::class.java.declaredMethods.size)
            for (method in SignUpJsBridge::class.java.declaredMethods) {
                functionNames.add(method.name)
            }
            val gson = Gson()
            val json: String = gson.toJson(
                mapOf(
                    "list" to functionNames,
                    "deviceId" to RidibooksApp.getDeviceId()
                )
            )
            json
        } ?: ""
    }

    @JavascriptInterface
    fun logEvent(data: String) {
        val params = Gson().fromJson(data, AnalyticsEvents.LogEventParams::class.java)
        val screenName = params.screenName
        val action = params.action
        val target = params.target
        val properties = params.params
        // When the page sends no params, a map built from no pairs is attached, so the event still
        // carries a map.
        val writableMap: WritableNativeMap = if (properties != null) {
            ReactBridgeUtils.toWritableMap(properties, null)
        } else {
            ReactBridgeUtils.pairsToWritableMap()
        }
        RxBus.post(
            AnalyticsEvents.LogEvent(
                screenName,
                action,
                target,
                writableMap
            )
        )
    }

    @JavascriptInterface
    fun logPageView(data: String) {
        // This uses the screen name held by the activity rather than one sent by the page.
        val params = Gson().fromJson(data, Map::class.java) as Map<String, Any>
        RxBus.post(
            AnalyticsEvents.LogPageView(
                activity.screenName,
                ReactBridgeUtils.toWritableMap(params, null)
            )
        )
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        val bridge = activity.bridge ?: return
        val signUpActivity = bridge.activity
        // The activity-first constructor makes ToastRunnable open the url in a browser, not show a
        // toast.
        signUpActivity.runOnUiThread(
            ToastRunnable(
                signUpActivity,
                url
            )
        )
    }

    @JavascriptInterface
    fun openToast(properties: String) {
        val bridge = activity.bridge ?: return
        val resultMap = Gson().fromJson(properties, Map::class.java)!!
        val message = resultMap["message"] as? String
        // Gson parses JSON numbers as Double, so accept any number type.
        val delay = (resultMap["delay"] as? Number)?.toLong() ?: 0L
        // Nothing is scheduled when the message is missing or not a string.
        if (message != null) {
            val signUpActivity = bridge.activity
            // The delay is in milliseconds. Passing the message first selects the toast variant of
            // ToastRunnable.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    ToastRunnable(
                        message,
                        signUpActivity
                    ),
                    delay
                )
        }
    }
}
