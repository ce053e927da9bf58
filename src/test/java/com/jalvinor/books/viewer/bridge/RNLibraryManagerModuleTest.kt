/*
 * Checks that tabMoveRequired from JavaScript posts a CodeHolder on RxBus whose code is the tab
 * index. The 2.0 sent from JavaScript arrives as 2.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.CodeHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNLibraryManagerModuleTest {
    @Test
    fun tabMoveFromJavaScriptIsPostedWithTheTabIndex() {
        val js = JsSide(BridgeReactPackage(4))
        val codes = mutableListOf<Int>()
        val subscription = RxBus.observe(CodeHolder::class.java).subscribe { codes += it.code }

        // JavaScript numbers arrive as doubles; the method takes the tab index as an Int.
        js.call("RNLibraryManager", "tabMoveRequired", 2.0)
        // The subscription is disposed right after the call, yet the code is still seen. This
        // shows the post had happened by the time call returned.
        subscription.dispose()

        assertEquals(listOf(2), codes)
    }
}
