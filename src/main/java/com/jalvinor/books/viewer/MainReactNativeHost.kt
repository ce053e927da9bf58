/*
 * Sets up the React Native host: the autolinked packages with the bridge packages appended,
 * "index" as the JS entry module, developer support off, the new architecture off and Hermes on.
 */
package com.jalvinor.books.viewer

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.jalvinor.books.viewer.bridge.BridgeReactPackage
import app.solsara.BridgePackage

class MainReactNativeHost(application: Application) :
    DefaultReactNativeHost(application) {
    override fun getPackages(): MutableList<ReactPackage> {
        val packages = PackageList(this).packages
        // The extra packages go after the autolinked ones, in the order listed, and each instance
        // gets its own integer argument.
        packages += listOf<ReactPackage>(
            BridgeReactPackage(0),
            BridgeReactPackage(1),
            BridgeReactPackage(2),
            BridgeReactPackage(3),
            BridgePackage(11),
            BridgeReactPackage(4),
            BridgePackage(12),
            BridgePackage(13),
            BridgeReactPackage(5),
            BridgeReactPackage(6)
        )
        return packages
    }

    override fun getJSMainModuleName(): String = "index"

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean
        get() = false

    override val isHermesEnabled: Boolean?
        get() = true
}
