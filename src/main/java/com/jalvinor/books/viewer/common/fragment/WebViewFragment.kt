/*
 * Base fragment that hosts the WebView from fragment_web_view, together with bound error and
 * spinner views. onCreate writes the current app theme into a store cookie. onViewCreated wires
 * focus-on-touch, long-press link sharing, the web settings and optional forced dark mode, then
 * clears the cache when the interval has passed. onDestroyView stops, detaches and destroys the
 * WebView. Subclasses change behaviour through isForceDarkEnabledIfNeeded and isLinkSharable,
 * which onViewCreated reads when it runs.
 */
package com.jalvinor.books.viewer.common.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import android.os.Build

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.util.CookieManagerProvider
import com.jalvinor.books.viewer.common.view.NetworkErrorView
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.reader.bindView

import java.util.concurrent.TimeUnit

@Keep
open class WebViewFragment : Fragment() {
    companion object {
        /** Shows [url] in the app's web view screen. */
        @JvmStatic
        fun open(activity: android.app.Activity, url: String) {
            activity.startActivity(
                android.content.Intent(activity, com.jalvinor.books.viewer.common.activity.WebViewActivity::class.java)
                    .putExtra("url", url)
            )
        }

        /**
         * Three days, which is 259,200,000 ms.
         */
        private val CACHE_CLEAR_MINIMUM_INTERVAL_MS = TimeUnit.DAYS.toMillis(3)
        
        /**
         * Uses requireActivity, so it only works while the fragment is attached; the lazy property
         * at its use site delays the call until the first image-link long press.
         */
        @JvmStatic
        private fun createImageAnchorHandler(fragment: WebViewFragment) = UrlHandler(fragment.requireActivity())

        @SuppressLint("ClickableViewAccessibility")
        private fun requestFocusOnTouch(view: View, event: MotionEvent): Boolean {
            if (!view.hasFocus()) {
                val action = event.action
                // Requesting focus on down or up lets the page receive keyboard input after a tap.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    view.requestFocus()
                }
            }
            // Returning false leaves the touch unconsumed, so the WebView still scrolls and clicks
            // normally.
            return false
        }

        // Opens the system share sheet for a long-pressed link.
        fun shareLink(activity: Activity, link: String) {
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }

    private val imageAnchorHandler: UrlHandler by lazy { createImageAnchorHandler(this) }
    var isLinkSharable = true
    open var isForceDarkEnabledIfNeeded = true

    private fun clearCacheIfNeeded() {
        val now = System.currentTimeMillis()
        // For example, with a last clear at time T, the next clear happens only once now exceeds T
        // + 259,200,000; the new timestamp is stored before clearing.
        if (now > (AppPreferences.lastWebViewCacheClearedTimestamp + CACHE_CLEAR_MINIMUM_INTERVAL_MS)) {
            AppPreferences.lastWebViewCacheClearedTimestamp = now
            webView.clearCache(true)
        }
    }

    val errorView: NetworkErrorView by bindView(R.id.network_error)

    val spinner: ProgressBar by bindView(R.id.spinner)

    val webView: WebView by bindView(R.id.web_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cookieManager = CookieManagerProvider.getCookieManager()
        val cookieAttributes = "; Secure; SameSite=Lax;"
        // themeIndex is used directly as a list index, so an out-of-range value throws here.
        val themeName = ThemeStyles.themeOptions[AppPreferences.themeIndex].name
        val baseUrl = "https://store.example"
        // The theme name goes into a Secure, SameSite=Lax cookie for the store base URL, and flush
        // writes it to persistent storage.
        cookieManager.setCookie( baseUrl, "ridi_app_theme=$themeName" + cookieAttributes)
        cookieManager.flush()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    	return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroyView() {
		webView.apply {
			// The order matters: loading stops, the WebView leaves its parent, and only then is it
			// destroyed. The cast assumes the WebView still has a ViewGroup parent.
			stopLoading()
			(parent as ViewGroup).removeView(webView)
			destroy()
		}

        // super runs last so the bound WebView can still be reached above.
        super.onDestroyView()
    }

    @SuppressLint("ObsoleteSdkInt", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.run {
            setOnTouchListener(::requestFocusOnTouch)
            setOnLongClickListener {
                if (isLinkSharable) {
                    val result = hitTestResult
                    when (result.type) {
                        // A plain link's URL comes from result.extra; an image link's href is
                        // fetched asynchronously into a message sent to imageAnchorHandler.
                        WebView.HitTestResult.SRC_ANCHOR_TYPE -> result.extra?.let { shareLink(requireActivity(), it) }
                        WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> requestFocusNodeHref(imageAnchorHandler.obtainMessage())
                        else -> return@setOnLongClickListener false
                    }
                    return@setOnLongClickListener true
                }

                return@setOnLongClickListener false
            }

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Fixed at 100 so system font scaling does not resize page text.
                textZoom = 100
                // The app's identifier is appended, so the default WebView user agent is kept and
                // extended.
                userAgentString = "$userAgentString ${RidibooksApp.userAgent}"
                saveFormData = false

                setVerticalScrollbarOverlay(true)

                savePassword = false
                pluginState = WebSettings.PluginState.ON

                // Dark mode uses algorithmic darkening on API 33 and above and FORCE_DARK_ON on
                // API 29 to 32; older versions get no forced darkening.
                if (isForceDarkEnabledIfNeeded && isDarkTheme()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        isAlgorithmicDarkeningAllowed = true
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        @Suppress("DEPRECATION")
                        forceDark = WebSettings.FORCE_DARK_ON
                    }
                }
            }
        }
        clearCacheIfNeeded()
    }
}
