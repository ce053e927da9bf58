/*
 * Checks SharedCookieStore used as a java.net.CookieHandler. Set-Cookie values put for a URI come
 * back as a Cookie header for the same host whatever its letter case, and not for another host.
 * Through OkHttp's JavaNetCookieJar, a cookie saved twice is loaded once with its latest value.
 */
package com.jalvinor.books.viewer.common.util

import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.JavaNetCookieJar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class SharedCookieStoreTest {

    /**
     * The domain map is set to an empty ConcurrentHashMap before use, so each test starts with no
     * stored cookies.
     */
    private val store = SharedCookieStore().apply { domainCookies = ConcurrentHashMap() }

    @Test
    fun setCookieIsSentBackToTheSameHostWhateverItsCase() {
        // The duplicate a=1 is expected to be sent once, and the header not named Set-Cookie is
        // expected to be ignored.
        store.put(URI("https://Books.example.com/login"), mapOf("Set-Cookie" to listOf("a=1", "a=1", "b=2"), "Other" to listOf("x")))

        val sent = store.get(URI("https://books.EXAMPLE.com/"), emptyMap())

        assertEquals(mapOf("Cookie" to listOf("a=1", "b=2")), sent)
        assertTrue(store.get(URI("https://other.example.com/"), emptyMap()).isEmpty())
    }

    @Test
    fun anUpdatedCookieGoesBackAsItsNewValueWithoutItsAttributes() {
        val url = "https://books.example.com/login".toHttpUrl()
        val jar = JavaNetCookieJar(store)
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "a=1; Path=/; HttpOnly")!!))
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "a=2; Path=/; HttpOnly")!!))

        assertEquals(listOf("a=2"), jar.loadForRequest(url).map { "${it.name}=${it.value}" })
    }
}
