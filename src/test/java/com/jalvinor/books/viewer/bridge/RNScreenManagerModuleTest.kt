/*
 * Checks RNScreenManager's links in both directions. RxBus login changes and a resumed main screen
 * become JavaScript events, and updateLastTabBar from JavaScript is stored in AppPreferences.
 */
package com.jalvinor.books.viewer.bridge

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.LoginStateChangedEvent
import com.jalvinor.books.viewer.main.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RNScreenManagerModuleTest {
    private val js = JsSide(BridgeReactPackage(5))

    @Test
    fun loginStateChangeReachesJavaScriptAsItsEvent() {
        RxBus.post(LoginStateChangedEvent(true))

        assertEquals(listOf(mapOf("isLoggedIn" to true)), js.eventsNamed("loginStateChanged", 1))
    }

    @Test
    fun theResumedMainScreenTellsJavaScriptItCameBackAndHowTheDeviceIsTurned() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Starts the main screen from the launcher intent. Robolectric's device is in portrait, so
        // the resume is expected to report portrait.
        com.jalvinor.books.viewer.AppLaunch.start(app, com.jalvinor.books.viewer.AppLaunch.launcherIntent(app))

        assertEquals("portrait", js.eventsNamed("deviceRotation", 1).firstOrNull())
        assertTrue(js.eventsNamed("activityResumed", 1).isNotEmpty())
    }

    @Test
    fun lastTabBarFromJavaScriptIsTheTabTheMainScreenStartsWith() {
        js.call("RNScreenManager", "updateLastTabBar", "Library")

        assertEquals("Library", AppPreferences.lastTabBar)
    }
}
