package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.fragment.WebViewFragment
import com.jalvinor.books.viewer.common.setActionBarTitle
import com.jalvinor.books.viewer.main.activity.BaseActivity

/**
 * Shows the intent's "url" in a web view. The intent may fix the title ("title"), block hosts
 * ("denied_host_suffixes") and name hosts that close the screen ("finishing_host_suffixes").
 */
open class WebViewActivity : BaseActivity() {

    @get:JvmName("webViewFragmentValue")
    val webViewFragment: WebViewFragment by lazy(WebViewActivityProvider(this, 0)) as Lazy<WebViewFragment>

    fun getWebViewFragment(): WebViewFragment = webViewFragment

    val deniedHostSuffixes: Lazy<Array<String>?> = lazy(WebViewActivityProvider(this, 1)) as Lazy<Array<String>?>

    val finishingHostSuffixes: Lazy<Array<String>?> = lazy(WebViewActivityProvider(this, 2)) as Lazy<Array<String>?>

    /** The title given by the intent; without one the page titles are shown. */
    var fixedTitle: String? = null

    open val linkSharable: Boolean = true

    open val layoutId: Int get() = R.layout.activity_web_view

    var toolbarTitle: String?
        get() = fixedTitle
        @JvmName("toolbarTitleValue") set(value) = setToolbarTitle(value)

    fun setToolbarTitle(title: String?) {
        fixedTitle = title
        setActionBarTitle(title, null, WebViewClickListener(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        fixedTitle = intent.getStringExtra("title")
        fixedTitle?.let { setActionBarTitle(it, null, WebViewClickListener(this, 0)) }
        backCallback()?.let { onBackPressedDispatcher.addCallback(this, it) }
        setupWebView()
        loadInitialUrl()
    }

    open fun setupWebView() {
        webViewFragment.isLinkSharable = linkSharable
        webViewFragment.webView.webChromeClient = TitleChromeClient(this, webViewFragment.spinner)
        webViewFragment.webView.webViewClient = createWebViewClient()
    }

    open fun createWebViewClient(): WebViewUrlClient = WebViewUrlClient(this)

    open fun loadInitialUrl() {
        intent.getStringExtra("url")?.let { webViewFragment.webView.loadUrl(it) }
    }

    /** Goes back in the page history first, and closes the screen at its start. */
    open fun backCallback(): OnBackPressedCallback? = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val webView = webViewFragment.webView
            if (webView.canGoBack()) webView.goBack() else finish()
        }
    }

    override fun createBackCallback(): OnBackPressedCallback? = backCallback()

    companion object {
        @JvmField
        var defaultValue = 0

        /** Whether the host is one of the suffixes or ends with ".suffix". */
        fun getWebType(host: String?, suffixes: Array<String>?): Boolean =
            host != null && suffixes != null && suffixes.any { host == it || host.endsWith(".$it") }
    }
}

typealias BaseWebViewClient = WebViewUrlClient

typealias WebViewHandler = WebViewUrlClient

typealias ActivityWebViewHandler = UrlRedirectWebViewClient

typealias CallbackWebViewClient = UrlRedirectWebViewClient
