/*
 * Exposes methods to JavaScript in a WebView hosted by SerialCommentsActivity. Page calls arrive
 * as JSON strings, are parsed with Gson, and are posted on RxBus as analytics events.
 */
package com.jalvinor.books.viewer.reader.activity

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.bridge.util.toWritableMap
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class WebBridge(@JvmField val activity: SerialCommentsActivity) {
    @Suppress("unused")
    @JavascriptInterface
    fun inAppInfo(): String {
        // The page receives the names of every method declared on this class, together with the
        // device id.
        val list = this::class.java.declaredMethods.map { it.name }
        return Gson().toJson(
            mapOf(
                "list" to list,
                "deviceId" to RidibooksApp.deviceId
            )
        )
    }

    @Suppress("unused")
    @JavascriptInterface
    fun logEvent(data: String) {
        val params = Gson().fromJson(data, AnalyticsEvents.LogEventParams::class.java)
        val screenName = params.screenName
        val action = params.action
        val target = params.target
        // When the JSON has no params, the event still posts, with a map built from no pairs.
        val map = params.params?.let { toWritableMap(it, null) } ?: pairsToWritableMap()
        RxBus.post(AnalyticsEvents.LogEvent(screenName, action, target, map))
    }

    @Suppress("unused")
    @JavascriptInterface
    fun logPageView(data: String) {
        // Gson parses this into a raw map, so JSON numbers arrive as Double. The screen name comes
        // from the activity, not from the page.
        val params = Gson().fromJson(data, Map::class.java) as Map<String, Any>
        RxBus.post(AnalyticsEvents.LogPageView(activity.screenName, toWritableMap(params, null)))
    }
}
