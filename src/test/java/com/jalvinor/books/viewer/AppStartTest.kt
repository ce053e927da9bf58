/*
 * Starts the app from its launcher intent and checks three things: the screen that stays is the
 * main screen and still open, the app is a RidibooksApp, and the React host holds a live context
 * with each of seven named native modules.
 */
package com.jalvinor.books.viewer

import com.facebook.react.ReactApplication
import com.jalvinor.books.viewer.main.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherBringsUpTheReactScreenWithTheBridgeModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RidibooksApp)

        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app))

        assertTrue(screen.javaClass.name, screen is MainActivity)
        assertFalse(screen.isFinishing)
        // Read from the application's React host after start has returned; null here means no
        // React context existed by then.
        val reactContext = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext
        assertNotNull(reactContext)
        for (name in listOf("RNAccountManager", "RNAnalyticsManager", "RNAppPushManager", "RNConstants",
                "RNLibraryManager", "RNScreenManager", "RNSettingsManager")) {
            assertNotNull(name, reactContext!!.catalystInstance.getNativeModule(name))
        }
    }
}
