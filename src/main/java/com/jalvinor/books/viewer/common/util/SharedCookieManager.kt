package com.jalvinor.books.viewer.common.util

import android.webkit.CookieManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Process-wide holder of the WebView CookieManager, fetched lazily on first access.
 */
object SharedCookieManager {

    @get:JvmName("lazyCookieManager")
    private val cookieManager by lazy { CookieManager.getInstance() }

    init {
        // Runs once, when the object is first touched, on a separate coroutine that
        // getCookieManager does not wait for.
        CoroutineScope(Dispatchers.Default).launch(block = SharedCookieManagerClosure())
    }

    fun getCookieManager(): CookieManager {
        return cookieManager
    }

    /** Writes the cookies held in memory to storage, so a new web view sees the same session. */
    fun syncCookies() {
        cookieManager.flush()
    }
}
