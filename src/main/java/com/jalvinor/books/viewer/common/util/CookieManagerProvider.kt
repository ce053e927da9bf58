/*
 * Hands out a CookieManager that DependencyProvider creates on the first call; later calls reuse
 * it.
 */
package com.jalvinor.books.viewer.common.util

import android.webkit.CookieManager
import com.jalvinor.books.viewer.common.DependencyProvider

object CookieManagerProvider {
    private val cookieManager = lazy(DependencyProvider(14))

    fun getCookieManager(): CookieManager = cookieManager.value as CookieManager
}
