// Stand-in for the offerwall SDK's web chrome client (not served): a page's alert() shows in the
// fragment's dialog and is answered when it is confirmed; a page opening a new window
// (window.open, target=_blank) gets that link opened outside the web view.
package co.vellezo.offerwall.ui.web

import android.app.Activity
import android.content.DialogInterface
import android.os.Message
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import co.vellezo.offerwall.OfwSdkUtils

class VellezoWebChromeClient(
    private val activity: Activity,
    private val showAlert: (message: String, listener: DialogInterface.OnClickListener?, cancelable: Boolean) -> Unit,
) : WebChromeClient() {

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        showAlert(message, JsResultClickListener(result, JsResultClickListener.PROMPT), false)
        return true
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val window = WebView(activity)
        window.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                OfwSdkUtils.startActivitySafely(activity, OfwSdkUtils.buildFallbackIntent(request.url))
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}
