package com.jalvinor.books.viewer.common.activity

import androidx.activity.OnBackPressedCallback
import android.net.Uri
import com.jalvinor.books.viewer.common.ViewerUrls

/** The cash history page of the store; back goes through the page's history first. */
class CashHistoryActivity : WebViewActivity() {
    val interceptsBack = true

    override fun createWebViewClient(): WebViewUrlClient = UrlRedirectWebViewClient(this, 0)

    override fun loadInitialUrl() {
        webViewFragment.webView.loadUrl(ViewerUrls.storeUrl("/order/history_cash"))
    }

    override fun backCallback(): OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Inside the pages opened from the cash history, back goes back in the page; on the
            // history page itself (or with no page history) it closes the screen.
            val activity = this@CashHistoryActivity
            if (activity.interceptsBack) {
                val webView = activity.getWebViewFragment().webView
                val path = webView.url?.let { Uri.parse(it).path }
                if (path != null && path != "/order/history_cash" && webView.canGoBack()) {
                    webView.goBack()
                    return
                }
            }
            activity.finish()
        }
    }
}
