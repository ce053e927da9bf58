package com.jalvinor.books.viewer.common.view

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/** Shows a page's loading progress on the progress view until the page has loaded. */
open class ChromeClient(private val progressView: View?) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView ?: return
        (progressView as? ProgressBar)?.progress = newProgress
        progressView.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }
}
