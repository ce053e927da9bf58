/*
 * Suspend function object that ignores its scope and calls SharedCookieManager.syncCookies.
 */
package com.jalvinor.books.viewer.common.util

import kotlinx.coroutines.CoroutineScope

internal class SharedCookieManagerClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SharedCookieManager.syncCookies()
    }
}
