/*
 * Checks that with no user signed in, JavaScript's getUser call on RNAccountManager settles
 * through JsSide as true with a null value, meaning no account rather than an error.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNAccountManagerModuleTest {
    @Test
    fun signedOutUserIsNoAccountForJavaScript() {
        val js = JsSide(BridgeReactPackage(0))

        val user = js.await("RNAccountManager", "getUser")

        assertEquals(JsSide.Settled(true, null), user)
    }
}
