/*
 * Runs the in-app checkout page on top of WebViewFragment. onViewCreated reads the book id, theme,
 * last order type and source from the arguments, then subscribes to RxBus events, configures the
 * web view and loads it, in that order. loadWebView relies on bookId already being set. Loading
 * first blanks the page, then fetches attribution parameters on an IO coroutine. It then switches
 * to the main thread, where the book's metadata stream is mapped by FirstMetadataMapper and
 * consumed by CheckoutUrlLoader, bound to the lifecycle. The page calls back through
 * CheckoutJsBridge under the name "inApp". The fragment talks to the page with window.postMessage
 * and announces purchase outcomes as BookState on RxBus.
 */
package com.jalvinor.books.viewer.common.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ProgressBar

import androidx.annotation.Keep

import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose

import app.reader.ui.DispatchingFunction

import com.jalvinor.books.viewer.common.view.ChromeClient as h_2
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.AttributionToolParamsLoader
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.common.BookState
import com.jalvinor.books.viewer.common.view.Toast.Position

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.viewer.zoom.ToastMessage

@Keep
class InAppCheckoutFragment(val onCloseListener: ActionCallback) : WebViewFragment() {

    internal lateinit var bookId: String
    internal lateinit var theme: String
    internal lateinit var lastOrderType: String
    private lateinit var from: String
    /**
     * Overrides the base default of true, so the base class's onViewCreated does not force dark
     * rendering on the checkout page.
     */
    override var isForceDarkEnabledIfNeeded: Boolean = false

    private fun initWebView() {
        webView.run {
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = h_2(null as ProgressBar?)
            webViewClient = object : WebViewClient() {
                // Web pages stay in the checkout; any other scheme (a payment app, a store link)
                // goes to the app that handles it.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val uri = request.url
                    // Returning false lets the WebView load http and https pages itself.
                    if (uri.scheme == "http" || uri.scheme == "https") return false
                    // An intent: URI becomes a browsable intent with component and selector
                    // cleared, so it can only resolve to activities that accept browsable links. A
                    // parse failure gives null and nothing is launched.
                    val intent = if (uri.scheme == "intent") {
                        runCatching {
                            Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                component = null
                                selector = null
                            }
                        }.getOrNull()
                    } else {
                        Intent(Intent.ACTION_VIEW, uri)
                    }
                    // A launch failure, such as no app handling the scheme, is swallowed; either
                    // way the WebView does not load the URL.
                    intent?.let { runCatching { startActivity(it) } }
                    return true
                }
            }
            addJavascriptInterface(CheckoutJsBridge(this@InAppCheckoutFragment), "inApp")
        }
    }

    fun loadWebView() {
        // The blank page replaces any earlier content while the attribution parameters are being
        // fetched.
        webView.loadUrl("about:blank")
        // Attribution parameters are resolved in the background; the page itself is loaded on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val attributionToolParams = AttributionToolParamsLoader.fetchAttributionToolParams()
            // loadWebViewInternal touches the WebView and lifecycle, so it must run on the main
            // thread.
            withContext(Dispatchers.Main) { loadWebViewInternal(attributionToolParams) }
        }
    }

    private fun loadWebViewInternal(attributionToolParams: String?) {
        val firstMetadata = BookApi.metadataService
            .getMetadatas(bookId)
            .map(FirstMetadataMapper)
            .observeOn(AndroidSchedulers.mainThread())

        // The subscription is disposed with the fragment's lifecycle, so a late metadata response
        // does not reach CheckoutUrlLoader.
        firstMetadata.autoDispose(lifecycle.scope())
            .subscribe(CheckoutUrlLoader(this, attributionToolParams))
    }

    /**
     * Holds the latest system-bar insets in place. It is updated only on API 35 and above;
     * otherwise it stays an all-zero Rect.
     */
    var insets: Rect = Rect()

    @SuppressLint("NewApi")
    private fun onWindowsInsetUpdated(windowInsets: WindowInsets) {
        windowInsets.getInsets(WindowInsets.Type.systemBars()).run {
            insets.top = top
            insets.left = left
            insets.right = right
            insets.bottom = bottom
        }
    }

    /**
     * Both flags default to false, so a bare call announces an unsuccessful purchase that does not
     * open the book.
     */
    fun postBookPurchaseProcessedEvent(isSuccess: Boolean = false, needsOpenBook: Boolean = false) {
        RxBus.post(BookState(bookId, isSuccess, needsOpenBook))
    }

    private fun postMessage(name: String, args: String) {
        // name is wrapped in single quotes, but args is inserted as a raw JavaScript expression.
        // For example, purchaseResume produces name 'purchaseResume' with args [{ needsRefresh:
        // true }], sent to any origin ('*').
        val script = """
            window.postMessage(
              {
                inApp: true,
                name: '$name',
                args: $args,
              },
              '*'
            );
            """.trimIndent()

        // No result callback is passed, so the script's return value is ignored.
        webView.evaluateJavascript(script, null)
    }

    private fun purchaseResume() {
        postMessage("purchaseResume", "[{ needsRefresh: true }]")
    }

    /**
     * An Activity extension, so show receives the Activity as its host.
     */
    internal fun Activity.showToast(message: String) {
        ToastMessage().apply {
            text = message
            setPosition(Position.TOP)
            textColor = Color.parseColor("#787878")
            backgroundColor = Color.parseColor("#141414")
            alpha = 0.95f
        }.also { it.show(this) }
    }

    private fun subscribeEvents() {
        // BaseMarker events from RxBus are handled on the main thread by DispatchingFunction and
        // stop with the lifecycle.
        RxBus.observe(BaseMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe(DispatchingFunction(this, 22))
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after the view is created, so the
        // page is told to refresh after returning from another app.
        purchaseResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DeferredResultUnused")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            // The book id, last order type and source are required and throw if absent; a missing
            // theme defaults to "light".
            bookId = getString("checkout_book_id")!!
            theme = getString("checkout_theme") ?: "light"
            lastOrderType = getString("checkout_last_order_type")!!
            from = getString("open_book_from")!!
        }

        subscribeEvents()
        initWebView()
        loadWebView()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The current insets are read once, then the listener tracks later changes. It returns
            // the insets unchanged, so child views still receive them.
            view.rootWindowInsets?.let { windowInsets ->
                onWindowsInsetUpdated(windowInsets)
            }
            view.setOnApplyWindowInsetsListener { _, windowInsets ->
                onWindowsInsetUpdated(windowInsets)
                windowInsets
            }
        }
    }
}
