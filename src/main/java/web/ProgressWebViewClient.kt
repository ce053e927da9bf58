package web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import app.viewer.zoom.BaseWebViewClient
import com.jalvinor.books.viewer.common.view.NetworkErrorView

/**
 * A web view client that shows [progressBar] while a page loads and hands the links that
 * [shouldOpenExternally] picks to the browser instead of loading them in place.
 */
abstract class ProgressWebViewClient(progressBar: ProgressBar?, errorView: NetworkErrorView) :
    BaseWebViewClient(progressBar, errorView) {

    abstract fun shouldOpenExternally(webView: WebView, url: String): Boolean

    override fun handleUrl(webView: WebView, url: String): Boolean {
        if (!shouldOpenExternally(webView, url)) {
            return false
        }
        webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        progressBar?.visibility = View.GONE
    }
}
