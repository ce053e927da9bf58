/*
 * Checks that the app's React Native host registers each bridge module under its JavaScript name.
 * It starts the context, takes its catalyst instance and looks up all eight expected names.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.ReactApplicationContext
import com.jalvinor.books.viewer.MainReactNativeHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeModuleRegistrationTest {
    @Test
    fun appHostRegistersTheBridgeModulesUnderTheirJavaScriptNames() {
        val manager = MainReactNativeHost(RuntimeEnvironment.getApplication()).reactInstanceManager
        manager.createReactContextInBackground()
        val instance = (manager.currentReactContext as ReactApplicationContext).catalystInstance

        val names = listOf(
            "RNAccountManager", "RNAnalyticsManager", "RNAppPushManager", "RNConstants",
            "RNLibraryManager", "RNScreenManager", "RNSettingsManager", "RNLargeImageLoader",
        )
        // Filtering keeps the list's order, so a failure prints the expected names beside those
        // that resolved, which shows any missing or misnamed module.
        assertEquals(names, names.filter { instance.getNativeModule(it)?.name == it })
    }
}
