/*
 * Shows the reading note web page inside the shared web view screen, loading the base service URL
 * with a reading_note path appended. Back presses walk back through the web view's history and
 * finish the activity when there is none. A result launcher reloads the page whenever a screen
 * started through it returns.
 */
package com.jalvinor.books.viewer.main.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.H_2
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.jalvinor.books.viewer.common.ServiceUrls
import com.jalvinor.books.viewer.common.activity.CallbackWebViewClient
import com.jalvinor.books.viewer.common.activity.UrlRedirectWebViewClient
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.reader.ViewUtils2

class ReadingNoteWebViewActivity : WebViewActivity() {

    companion object {
        @JvmField
        val readingNotePaths = arrayOf("timeline", "shelf")
    }

    @JvmField
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    @JvmField
    val lazyWebView = lazy { webViewFragment.webView }

    @JvmField
    val backPressedCallback = H_2 { val webView = lazyWebView.value; if (webView.canGoBack()) webView.goBack() else finish() }

    public override fun createWebViewClient(): UrlRedirectWebViewClient = CallbackWebViewClient(this, 3)

    public override fun loadInitialUrl() {
        val url = ViewUtils2.appendPath(ServiceUrls.baseUri, "reading_note").toString()
        (lazyWebView.value as WebView).loadUrl(url)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setToolbarTitle("독서노트")
        // Registered in onCreate, since result launchers must be registered before the activity is
        // started.
        // The page is reloaded when the launched screen (login) returns, so it shows the new state.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            (lazyWebView.value as WebView).reload()
        }
    }

    /**
     * Returns the same callback object on every call.
     */
    public override fun backCallback(): H_2 = backPressedCallback
}
