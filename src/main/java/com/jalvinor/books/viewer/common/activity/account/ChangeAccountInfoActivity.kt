/*
 * Hosts the change-account-info web page in a WebView and exposes a JavaScript interface to it
 * under the name "inApp". The screen name comes from the launching intent and is logged as a
 * screen view. Closing the screen posts a sticky EnabledFlag(false).
 */
package com.jalvinor.books.viewer.common.activity.account

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.EnabledFlag
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class ChangeAccountInfoActivity : WebViewActivity() {
    companion object {
    }

    lateinit var jsBridge: ChangeAccountInfoJsBridge
    private lateinit var screenName: String

    override fun setupWebView() {
        super.setupWebView()

        // The bridge is kept in a public field, while the interface object is only handed to the
        // WebView.
        jsBridge = ChangeAccountInfoJsBridge(this)
        val jsInterface = ChangeAccountInfoJsInterface(this)
        webViewFragment.webView.addJavascriptInterface(jsInterface, "inApp")
    }

    // ================================================================================
    // Overridden supports
    // ================================================================================
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the intent has no "screen_name" extra.
        screenName = intent.getStringExtra("screen_name") as String
        // Clears only the home-as-up bit and keeps the other display options, so no up arrow is
        // shown.
        supportActionBar!!.setDisplayOptions(supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP.inv())

        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
    }

    public override fun onDestroy() {
        super.onDestroy()

        RxBus.postSticky(EnabledFlag(false))
    }
}
