/*
 * Shows the review web page for the intent's book id inside a WebViewActivity. loadInitialUrl
 * builds the review URL and passes it through launchOtpLogin. The URL that call emits is loaded,
 * and on error the plain review URL is loaded instead. A result launcher registered in onCreate
 * reloads the page whenever a launched activity returns.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.ActivityWebViewHandler
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.activity.WebViewHandler
import com.jalvinor.books.viewer.common.launchOtpLogin
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.reader.encodeUrl
import lifecycle.ActivityLifecycleScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ReviewActivity : WebViewActivity() {
    override val affinityTag: AffinityTag = AffinityTag.READER
    val webView: WebView by lazy {
        webViewFragment.webView
    }
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun setupWebView() {
        super.setupWebView()
        // A color of 0 is fully transparent, so the activity background shows through.
        webView.setBackgroundColor(0)
        webViewFragment.isLinkSharable = false
        webViewFragment.isForceDarkEnabledIfNeeded = false
    }

    override fun createWebViewClient(): WebViewHandler {
        return ActivityWebViewHandler(this, 1)
    }

    override fun loadInitialUrl() {
        val intent = intent
        val bookId = intent.getStringExtra("book_id")
        // For example, book id 123 gives REVIEW_VIEW_PATH + "?book_id=123", which is then passed
        // through encodeUrl.
        val initialUrl = (ViewerUrls.REVIEW_VIEW_PATH + "?book_id=" + bookId).encodeUrl().toString()

        // Results are observed on the main thread because WebView must be called there. The
        // subscription is tied to the activity lifecycle.
        launchOtpLogin(initialUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ActivityLifecycleScope.from(lifecycle)))
                .subscribe(
                        { webView.loadUrl(it) },
                        { webView.loadUrl(initialUrl) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the activity is started, which is why it
        // is in onCreate. The callback ignores the result and always reloads.
        activityResultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
            webView.reload()
        }
        // A value of 0 means no orientation was passed, and the default is kept.
        val requestedOrientation = intent.getIntExtra("fixed_orientation", 0)
        if (requestedOrientation != 0) {
            setRequestedOrientation(requestedOrientation)
        }

        RxBus.send(AnalyticsEvents.LogScreenView("reader_review"))
    }
}
