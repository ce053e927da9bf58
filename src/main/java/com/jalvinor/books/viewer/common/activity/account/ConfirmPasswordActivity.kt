/*
 * Hosts the confirm-password web page in a WebView and exposes a JavaScript interface named
 * "inApp" to it. On creation it hides the up arrow and logs a fixed screen name as a screen view.
 */
package com.jalvinor.books.viewer.common.activity.account

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class ConfirmPasswordActivity : WebViewActivity() {
    lateinit var jsBridge: ConfirmPasswordJsBridge
    /**
     * Fixed here, unlike the sibling screens that read their screen name from the intent.
     */
    val screenName = "confirm_password"

    override fun setupWebView() {
        super.setupWebView()

        jsBridge = ConfirmPasswordJsBridge(this)
        val jsInterface = ConfirmPasswordJsInterface(this)
        webViewFragment.webView.addJavascriptInterface(jsInterface, "inApp")
    }

    // ================================================================================
    // Overridden supports
    // ================================================================================
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Masks out the home-as-up flag and leaves the other action bar options unchanged.
        supportActionBar!!.setDisplayOptions(supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP.inv())

        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
    }
}
