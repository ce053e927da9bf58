package com.jalvinor.books.viewer.common.activity

import android.webkit.WebView
import android.widget.ProgressBar
import com.jalvinor.books.viewer.common.view.ChromeClient as h_2
import com.jalvinor.books.viewer.common.setActionBarTitle

class TitleChromeClient(
    val activity: WebViewActivity,
    progressBar: ProgressBar
) : h_2(progressBar) {

    // Uses the page title only when no title was given to the activity.
    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Runs for each title the WebView reports, so every page replaces the previous title.
        if (activity.fixedTitle == null) {
            activity.setActionBarTitle(
                title,
                null,
                WebViewClickListener(activity, 1)
            )
        }
    }
}
