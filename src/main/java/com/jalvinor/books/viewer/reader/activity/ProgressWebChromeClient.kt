/*
 * While the tab view is not selected, a page load toggles the search activity's results: progress
 * strictly between 0 and 100 shows them, and 0 or 100 hides them. The base class still receives
 * every progress update.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

class ProgressWebChromeClient(
    private val tabView: View,
    private val searchActivity: BaseSearchActivity
) : WebChromeClient() {

    override fun onProgressChanged(webView: WebView, progress: Int) {
        if (!this.tabView.isSelected) {
            if (progress != 0 && progress != 100) {
                this.searchActivity.showResults()
            } else {
                this.searchActivity.hideResults()
            }
        }
        super.onProgressChanged(webView, progress)
    }
}
