/*
 * Decides whether a tapped link should leave the WebView by comparing the current page's host with
 * the viewer's web host and the link's own host.
 */
package com.jalvinor.books.viewer.reader.activity

import android.net.Uri
import android.webkit.WebView
import android.widget.ProgressBar
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.view.NetworkErrorView
import web.ProgressWebViewClient

class ExternalLinkWebViewClient(p0: ProgressBar?, p1: NetworkErrorView) : ProgressWebViewClient(p0, p1) {

    // True when the link leads away from the current page's host and the viewer's own host.
    override fun shouldOpenExternally(webView: WebView, url: String): Boolean {
        val z2: Boolean
        val host = Uri.parse(url).host
        // A link whose parsed URI has no host stays in the WebView.
        if (host != null) {
            val url2 = webView.url
            var isOtherHost: Boolean? = null
            if (url2 != null) {
                val uri = Uri.parse(url2)
                val currentHost = uri?.host
                // True only when the current host differs from both the web host and the link
                // host. For example, a current host a.com with a link to b.com, neither being the
                // web host, gives true, while a current host equal to the link host gives false; a
                // null current host matches the null entry and gives false.
                isOtherHost = !arrayOf(ViewerUrls.webHost, host, null).contains(currentHost)
            }
            // When the WebView has no current URL, isOtherHost stays null, which counts as false.
            z2 = isOtherHost == true
        } else {
            z2 = false
        }
        return z2
    }
}
