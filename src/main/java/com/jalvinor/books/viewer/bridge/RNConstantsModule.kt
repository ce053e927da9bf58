/*
 * Exposes fixed app and device values to JavaScript as constants. It also answers two async
 * queries, the user agent and the device nickname, each run on the main thread.
 */
package com.jalvinor.books.viewer.bridge

import android.webkit.WebSettings

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerDefaults
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.reader.tts.XVoiceTTSEngine

class RNConstantsModule(val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    override fun getName() = "RNConstants"

    /**
     * isIapUnavailable is true whenever Play Services does not report SUCCESS, so SERVICE_MISSING,
     * for example, yields true. isOneStore is always false.
     */
    override fun getConstants(): MutableMap<String, Any> = mutableMapOf(
        "appId" to "com.solnovex.ridi",
        "appName" to context.getString(R.string.app_name),
        "binaryVersion" to "25.11.1",
        "buildVersion" to 2025001440,
        "codeBundleId" to ViewerUtils.getCodeBundleId(),
        "deviceId" to ViewerUtils.getAppValue(),
        "isTablet" to ViewerUtils.isTabletDevice(),
        "isIapUnavailable" to !GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            ViewerUtils.getInstance()
        ).let { it == ConnectionResult.SUCCESS },
        "utmMedium" to "android",
        "isPlayStore" to ViewerDefaults.getConfig().isStoreEnabled,
        "isOneStore" to false,
        "isAITTSAvailable" to XVoiceTTSEngine.isSdk31OrAbove,
        "amplitudeApiKey" to context.getString(R.string.amplitude_api_key)
    )

    @ReactMethod
    fun getUserAgent(promise: Promise) {
        // Runs on the main thread, and the helper receives the module so it can use its React
        // application context.
        ReactBridgeUtils.runOnMainThread(this) { resolveUserAgent(this, promise) }
    }

    @ReactMethod
    fun getDeviceNick(promise: Promise) {
        ReactBridgeUtils.runOnMainThread(this) { resolveDeviceNick(promise) }
    }

    @ReactMethod
    fun addListener(eventName: String?) {}

    @ReactMethod
    fun removeListeners(count: Int?) {}

    companion object {
        private fun resolveUserAgent(module: RNConstantsModule, promise: Promise) {
            try {
                // If getting the WebView default user agent throws a RuntimeException, the
                // http.agent system property is used instead.
                val userAgent = WebSettings.getDefaultUserAgent(module.reactApplicationContext)
                resolveUserAgentString(promise, userAgent)
            } catch (e: RuntimeException) {
                resolveUserAgentString(promise, System.getProperty("http.agent"))
            }
        }

        private fun resolveDeviceNick(promise: Promise) {
            // Resolves the nickname from the viewer config as it is returned.
            promise.resolve(ViewerDefaults.getConfig().getDeviceNick())
        }

        private fun resolveUserAgentString(promise: Promise, userAgent: String?) {
            // Null and empty strings both resolve null, so an empty http.agent value gives JS null
            // rather than "".
            if (userAgent != null && userAgent.isNotEmpty()) {
                promise.resolve(userAgent)
            } else {
                promise.resolve(null)
            }
        }
    }
}
