/*
 * Lets the checkout page in an InAppCheckoutFragment's WebView drive the app through JavaScript
 * calls. Closing, success and failure all end the same way: the fragment posts a
 * book-purchase-processed event, then its close listener runs. Other calls open charge or login
 * screens, pass analytics payloads to RxBus, or report which bridge methods exist. JSON arguments
 * are parsed with Gson.
 */
package com.jalvinor.books.viewer.common.fragment

import android.content.Intent
import android.webkit.JavascriptInterface
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.AutoChargeType
import com.jalvinor.books.viewer.common.activity.IapActivity
import com.jalvinor.books.viewer.common.activity.InAppAutoChargeActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class CheckoutJsBridge(
    private val fragment: InAppCheckoutFragment
) {
    @JavascriptInterface
    fun close() {
        with(fragment) {
            postBookPurchaseProcessedEvent(false)
            onCloseListener.onAction()
        }
    }

    @JavascriptInterface
    fun purchaseSuccess(properties: String) {
        val fromJsonAsMap = Gson().fromJson(properties, Map::class.java)
        // A missing or non-boolean needsOpenBook gives true. For example, {"needsOpenBook":false}
        // yields false and {} yields true.
        val isNeedToOpenBook = fromJsonAsMap["needsOpenBook"] as? Boolean ?: true
        with(fragment) {
            // Interface methods are called on a WebView background thread, so the event and the
            // close run on the UI thread.
            requireActivity().runOnUiThread {
                postBookPurchaseProcessedEvent(true, isNeedToOpenBook)
                onCloseListener.onAction()
            }
        }
    }

    @JavascriptInterface
    fun purchaseFailure(message: String, properties: String) {
        with(fragment) {
            val activity = requireActivity()
            // An empty message falls back to a fixed Korean failure text. Otherwise the page's own
            // message is shown.
            if (message.isEmpty()) {
                activity.showToast("결제에 실패하였습니다.")
            } else {
                activity.showToast(message)
            }
            postBookPurchaseProcessedEvent(false)
            onCloseListener.onAction()
        }
    }

    @JavascriptInterface
    fun openCashCharge() {
        with(fragment) {
            val activity = requireActivity()
            // The native purchase screen is used only when Play services report SUCCESS for the
            // application context. Any other result opens the cash checkout URL instead.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ViewerUtils.getInstance()) == ConnectionResult.SUCCESS) {
                val intent = Intent(activity, IapActivity::class.java)
                startActivity(intent)
            } else {
                ViewerUtils.getInstance()
                    .openUrl(activity, ViewerUrls.CASH_CHECKOUT_URL, "")
            }
        }
    }

    @JavascriptInterface
    fun openAutoCharge(properties: String) {
        val fromJsonAsMap = Gson().fromJson(properties, Map::class.java)
        val type = fromJsonAsMap["type"] as? String

        // A missing type, or one that findAutoChargeType returns null for, falls back to BALANCE.
        val autoChargeType = AutoChargeType.findAutoChargeType(type)
            ?: AutoChargeType.BALANCE
        // Each query value becomes a string, and null becomes empty. Gson parses untyped JSON
        // numbers as Double, so {"amount":5000} arrives as "5000.0".
        val queryParams = (fromJsonAsMap["queryParams"] as? Map<String, Any?>)
            ?.mapValues { (it.value ?: "").toString() }
            ?: hashMapOf()

        with(fragment) {
            val activity = requireActivity()
            // The map is copied into a HashMap so it can travel as a Serializable extra.
            val intent = Intent(activity, InAppAutoChargeActivity::class.java)
                .putExtra("auto_charge_type", autoChargeType)
                .putExtra("auto_charge_params", HashMap(queryParams))
            startActivity(intent)
        }
    }

    @JavascriptInterface
    fun openLogin() {
        with(fragment) {
            val activity = requireActivity()
            ViewerUtils.getInstance().startLoginActivity(activity)
        }
    }

    @JavascriptInterface
    fun logEvent(data: String) {
        val logParams = Gson().fromJson(data, AnalyticsEvents.LogEventParams::class.java)

        // An absent params object is replaced by an empty writable map, so the event always
        // carries one.
        val event = AnalyticsEvents.LogEvent(logParams.screenName,
            logParams.action, logParams.target,
            logParams.params?.let { ReactBridgeUtils.toWritableMap(it, null) }
                ?: ReactBridgeUtils.pairsToWritableMap(*arrayOf<Pair<String, Any?>>()))
        RxBus.post(event)
    }

    @JavascriptInterface
    fun logBeginCheckout(json: String) {
        RxBus.post(AnalyticsEvents.LogBeginCheckoutWithJson(json))
    }

    @JavascriptInterface
    fun logPurchase(json: String) {
        RxBus.post(AnalyticsEvents.LogPurchaseWithJson(json))
    }

    @JavascriptInterface
    fun inAppInfo(): String {
        // Reflection lists every method declared on this class, annotated or not, in no guaranteed
        // order. The page receives these names with the device value as {"list": [...],
        // "deviceId": ...}.
        val availableMethodList = CheckoutJsBridge::class.java.declaredMethods.map { it.name }

        return Gson().toJson(mapOf("list" to availableMethodList, "deviceId" to ViewerUtils.getAppValue()))
    }
}
