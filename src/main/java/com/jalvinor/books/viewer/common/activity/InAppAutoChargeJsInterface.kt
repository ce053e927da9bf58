/*
 * Exposes methods to JavaScript in a page hosted by InAppAutoChargeActivity. Through them the page
 * can close the screen with RESULT_OK, start login, read app info as JSON, and forward analytics
 * events onto RxBus.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class InAppAutoChargeJsInterface(val activity: InAppAutoChargeActivity) {
    @JavascriptInterface
    fun close() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    @JavascriptInterface
    fun openLogin() {
        RidibooksApp.startLoginActivity(ViewerUtils.getInstance(), activity, null, 2)
    }

    @JavascriptInterface
    fun inAppInfo(): String {
        // list holds the names of every method declared by this class, read by reflection;
        // deviceId takes the value of ViewerUtils.getAppValue().
        val appInfo = mapOf(
            "list" to this::class.java.declaredMethods.map { it.name },
            "deviceId" to ViewerUtils.getAppValue()
        )
        return Gson().toJson(appInfo)
    }

    @JavascriptInterface
    fun logEvent(data: String) {
        val logEventParams = Gson().fromJson(data, AnalyticsEvents.LogEventParams::class.java)
        // When the JSON has no params, an empty map from pairsToWritableMap() is sent instead.
        val params = logEventParams.params?.let { ReactBridgeUtils.toWritableMap(it, null) }
            ?: ReactBridgeUtils.pairsToWritableMap()
        RxBus.send(AnalyticsEvents.LogEvent(
            logEventParams.screenName,
            logEventParams.action,
            logEventParams.target,
            params
        ))
    }
}
