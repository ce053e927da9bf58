/*
 * Hosts the find-account-info web page in a WebView with a JavaScript interface named "inApp". On
 * creation it reads the screen name from the launching intent, hides the up arrow and posts a
 * screen-view analytics event.
 */
package com.jalvinor.books.viewer.common.activity.account

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class FindAccountInfoActivity : WebViewActivity() {
    lateinit var jsBridge: FindAccountInfoJsBridge
    private lateinit var screenName: String

    override fun setupWebView() {
        super.setupWebView()

        jsBridge = FindAccountInfoJsBridge(this)
        val jsInterface = FindAccountInfoJsInterface(this)
        webViewFragment.webView.addJavascriptInterface(jsInterface, "inApp")
    }

    // ================================================================================
    // Overridden supports
    // ================================================================================
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the "screen_name" extra is absent, before anything is logged.
        screenName = intent.getStringExtra("screen_name") as String
        // Only the home-as-up bit is removed, and the other display options stay set.
        supportActionBar!!.setDisplayOptions(supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP.inv())

        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
    }
}
