/*
 * Gives React Native exactly one native module per package instance, chosen by moduleIndex, and
 * never any view managers.
 */
package com.jalvinor.books.viewer.bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Indices 0 to 5 pick a specific module, and any other value, including negative ones, falls
 * through to the settings module.
 */
class BridgeReactPackage(val moduleIndex: Int) : ReactPackage {
    /**
     * Every branch returns an empty list, so the index has no effect here.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return when (moduleIndex) {
            0 -> listOf<ViewManager<*, *>>()
            1 -> listOf<ViewManager<*, *>>()
            2 -> listOf<ViewManager<*, *>>()
            3 -> listOf<ViewManager<*, *>>()
            4 -> listOf<ViewManager<*, *>>()
            5 -> listOf<ViewManager<*, *>>()
            else -> listOf<ViewManager<*, *>>()
        }
    }

    /**
     * Each call builds a new module bound to reactContext. For example, index 4 yields the library
     * manager module and index 9 the settings module.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return when (moduleIndex) {
            0 -> listOf<NativeModule>(RNAccountManagerModule(reactContext))
            1 -> listOf<NativeModule>(RNAnalyticsManagerModule(reactContext))
            2 -> listOf<NativeModule>(RNAppPushManagerModule(reactContext))
            3 -> listOf<NativeModule>(RNConstantsModule(reactContext))
            4 -> listOf<NativeModule>(RNLibraryManagerModule(reactContext))
            5 -> listOf<NativeModule>(RNScreenManagerModule(reactContext))
            else -> listOf<NativeModule>(RNSettingsManagerModule(reactContext))
        }
    }
}
