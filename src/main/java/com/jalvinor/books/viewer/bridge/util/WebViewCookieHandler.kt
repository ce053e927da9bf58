/*
 * Implements BaseCookieHandler on top of Android's WebView CookieManager, so network code and
 * WebViews share one cookie store. get turns the stored cookie string for a URI into a single
 * Cookie header, or an empty map. put saves each Set-Cookie value for that URI and then flushes.
 */
package com.jalvinor.books.viewer.bridge.util

import android.webkit.CookieManager
import com.jalvinor.books.viewer.common.util.BaseCookieHandler
import java.net.URI

object WebViewCookieHandler : BaseCookieHandler() {

    private val cookieManager by lazy(LazyThreadSafetyMode.PUBLICATION) {
        CookieManager.getInstance()
    }

    override fun get(uri: URI, headers: MutableMap<String, MutableList<String>>): Map<String, List<String>> {
        val cookie = cookieManager.getCookie(uri.toString())
        return if (cookie != null && cookie.isNotEmpty()) {
            val cookies = listOf(cookie)
            mapOf("Cookie" to cookies)
        } else {
            emptyMap()
        }
    }

    override fun put(uri: URI, headers: MutableMap<String, MutableList<String>>) {
        val uriString = uri.toString()

        headers.forEach { header ->
            val name = header.key
            val cookies = header.value

            // Header names match case-insensitively, and all other headers are ignored.
            if ("Set-Cookie".equals(name, ignoreCase = true)) {
                cookies.forEach {
                    cookieManager.setCookie(uriString, it)
                }
            }
        }

        // Flushing writes the cookies to persistent storage right away instead of waiting.
        cookieManager.flush()
    }
}
