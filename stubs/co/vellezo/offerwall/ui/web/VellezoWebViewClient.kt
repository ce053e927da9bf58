// Stand-in for the offerwall SDK's web view client (not served): hands page start, link loading,
// page finish and main-frame load errors to the web fragment's callbacks.
package co.vellezo.offerwall.ui.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class VellezoWebViewClient(
    private val handlePageStart: (url: String) -> Unit,
    private val handleUrlLoading: (url: String) -> Boolean,
    private val handlePageFinish: (url: String) -> Unit,
    private val handleError: () -> Unit,
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        handlePageStart(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrlLoading(request.url.toString())

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        handlePageFinish(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) handleError()
    }
}
