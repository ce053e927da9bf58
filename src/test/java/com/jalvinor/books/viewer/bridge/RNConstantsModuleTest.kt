/*
 * Checks that RNConstants' getUserAgent answers with the WebView's default user agent, which each
 * test sets through Robolectric's ShadowWebSettings before the call.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNConstantsModuleTest {
    private val js = JsSide(BridgeReactPackage(3))

    @Test
    fun userAgentIsTheWebViewsDefault() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) TestWebView")

        assertEquals("Mozilla/5.0 (Linux; Android 15) TestWebView", js.await("RNConstants", "getUserAgent").value)
    }

    @Test
    fun emptyUserAgentReachesJavaScriptAsNull() {
        // An empty default is expected to settle as true with a null value, not as an empty
        // string.
        ShadowWebSettings.setDefaultUserAgent("")

        assertEquals(JsSide.Settled(true, null), js.await("RNConstants", "getUserAgent"))
    }
}
