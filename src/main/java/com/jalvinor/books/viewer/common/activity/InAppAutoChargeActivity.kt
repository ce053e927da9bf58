package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.appcompat.app.ActionBar
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.ViewUtils2
import compat.IntentExtras

class InAppAutoChargeActivity : WebViewActivity() {
    private lateinit var type: AutoChargeType
    private lateinit var params: HashMap<*, *>

    override fun setupWebView() {
        super.setupWebView()
        // Pages loaded in this web view can call the methods marked JavascriptInterface through
        // the "inApp" object.
        webViewFragment.webView.addJavascriptInterface(
            InAppAutoChargeJsInterface(this), "inApp"
        )
    }

    override fun loadInitialUrl() {
        webViewFragment.webView.loadUrl(
            ViewUtils2.buildUri(
                "${ViewerUrls.AUTO_CHARGE_URL}/$type",
                params
            ).toString()
        )
    }

    @JavascriptInterface
    fun logPageView(data: String) {
        @Suppress("UNCHECKED_CAST")
        val writableMap = ReactBridgeUtils.toWritableMap(
            Gson().fromJson(data, Map::class.java) as Map<String, Any>,
            null
        )
        RxBus.send(AnalyticsEvents.LogPageView(
            "ridicash",
            writableMap
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which loads the initial URL built from them.
        // Defaults to a balance-based page and empty query parameters when the intent omits them.
        type = IntentExtras.getSerializable(intent, "auto_charge_type", AutoChargeType::class.java)
            ?: AutoChargeType.BALANCE
        params = intent.getSerializableExtra("auto_charge_params") as? HashMap<*, *> ?: hashMapOf<Any, Any>()
        super.onCreate(savedInstanceState)
        toolbarTitle = "자동충전"

        val actionBar = supportActionBar!!
        // Clears only the home-as-up bit, leaving the other display options untouched.
        actionBar.setDisplayOptions(
            supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP.inv()
        )

    }
}
