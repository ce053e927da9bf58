/*
 * Base WebViewClient that hides the WebView behind a NetworkErrorView when a main-frame load or
 * certificate check fails, and shows it again when a page finishes cleanly. Two flags carry state
 * across callbacks. onPageStarted sets loading, showError sets errorOccurred, and onPageFinished
 * reads both to decide whether to hide the error view, then clears them for the next load. Cookies
 * are synced through SharedCookieManager at both page start and page finish. Subclasses decide
 * through handleUrl which navigations they intercept.
 */
package app.viewer.zoom

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.util.SharedCookieManager
import com.jalvinor.books.viewer.common.view.NetworkErrorView

abstract class BaseWebViewClient(
    val progressBar: ProgressBar?, private val errorView: NetworkErrorView
) : WebViewClient() {
    /**
     * True only between onPageStarted and onPageFinished, so a finish with no matching start
     * leaves the error view as it was, except for about:blank.
     */
    private var loading = false
    private var errorOccurred = false
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Only main-frame failures show the error screen; failed subresources such as images leave
        // the page visible.
        if (request.isForMainFrame) {
            showError(
                view, error.errorCode, error.description.toString(), request.url.toString()
            )
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        SharedCookieManager.syncCookies()
        loading = true
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val currentUrl = view.url
        val finalUrl = error.url
        val errorCode = error.primaryError
        // The certificate error text is recorded as a non-fatal exception before the load is
        // cancelled.
        FirebaseCrashlytics.getInstance().recordException(Throwable(error.toString()))
        // 인증서 오류는 항상 거부하고, 현재 페이지 URL의 오류일 때만 오류 화면을 보여준다.
        handler.cancel()
        // Compares the whole current URL with the failing URL, case-sensitively, so errors from
        // other URLs only cancel and log.
        val isSameHost = currentUrl.equals(
            finalUrl, false
        )
        if (!isSameHost) return
        showError(view, errorCode, "SSL error", finalUrl!!)
    }

    /**
     * Setting errorOccurred keeps the error view up through the next onPageFinished. Reload
     * retries the failing URL, which passes through onPageStarted again.
     */
    fun showError(view: WebView, code: Int, description: String, failingUrl: String) {
        errorOccurred = true

        errorView.run {
            errorTitle = "오프라인 상태입니다."
            errorInstruction = "네트워크 연결 확인 후 다시 시도해주세요."
            errorCode = code.toString()
            visibility = View.VISIBLE
            setOnReloadListener { view.loadUrl(failingUrl) }
        }
        view.visibility = View.INVISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        SharedCookieManager.syncCookies()
        // about:blank always hides the error. Otherwise the error is hidden only for a load that
        // started and had no error; a failed load keeps the error view.
        if (url == "about:blank") hideError(view)
        else if (!errorOccurred && loading) hideError(view)
        // Both flags are reset after every finish, so each load is judged on its own.
        errorOccurred = false
        loading = false
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // True from handleUrl stops the WebView from loading the URL itself; false lets it load.
        return handleUrl(view, url)
    }

    private fun hideError(view: WebView) {
        view.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    abstract fun handleUrl(webView: WebView, url: String): Boolean
    /**
     * By default this opens the login activity; subclasses may override it.
     */
    open fun launchApp(context: Context) {
        ViewerUtils.getInstance().startLoginActivity(context)
    }


}
