/*
 * Shows a book's comments page in a web view. loadInitialUrl builds the page URL from the
 * "book_id" extra and loads whatever string an OtpLoginEmitter emits, or the plain URL if it
 * fails. onCreate registers the result launcher, applies an optional fixed orientation and logs a
 * screen view. Configuration changes reapply the theme.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.jalvinor.books.viewer.common.OtpLoginEmitter
import com.jalvinor.books.viewer.common.activity.BaseWebViewClient
import com.jalvinor.books.viewer.common.activity.UrlRedirectWebViewClient
import com.jalvinor.books.viewer.common.activity.WebViewActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.reader.ViewUtils2


import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

class SerialCommentsActivity : WebViewActivity() {
    companion object {
        /**
         * Zero marks "no orientation given", so a missing "fixed_orientation" extra leaves the
         * default orientation in place.
         */
        const val NO_REQUESTED_ORIENTATION = 0
    }

    override val affinityTag = AffinityTag.READER
    override val linkSharable = true
    val screenName = "reader_comments"

    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private val lazyHandler = lazy(SerialCommentsCallback(this, 1))

    override fun createWebViewClient(): BaseWebViewClient = UrlRedirectWebViewClient(this, 2)

    override fun setupWebView() {
        super.setupWebView()

        webViewFragment.isLinkSharable = false
        // Scripts in pages loaded here can call WebBridge methods through the global object named
        // inApp.
        webViewFragment.webView.addJavascriptInterface(WebBridge(this), "inApp")
    }

    override fun loadInitialUrl() {
        val bookId = intent.getStringExtra("book_id")

        // The !! throws at once if the intent has no "book_id" extra.
        val uri = ViewUtils2.parseUri("https://store.example/books/" + bookId!! + "/view/comments")
        val url = uri.toString()

        // On success the emitted value is cast to String and loaded; any error loads the
        // unmodified URL, so the page still opens. autoDispose ties the subscription to this
        // activity's lifecycle.
        Single.create(OtpLoginEmitter(url, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({ webViewFragment.webView.loadUrl(it as String) }, { webViewFragment.webView.loadUrl(url) })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reapplies the theme from the new uiMode, such as a switch to night mode.
        applyTheme(newConfig.uiMode) { SerialCommentsCallback(this, 0).invoke() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens in onCreate, before the activity starts, as
        // registerForActivityResult requires.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))
        val fixedOrientation = intent.getIntExtra("fixed_orientation", NO_REQUESTED_ORIENTATION)
        if (fixedOrientation != NO_REQUESTED_ORIENTATION) {
            requestedOrientation = fixedOrientation
        }

        // Posted on every onCreate, so a recreated activity logs the screen again.
        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
    }
}
