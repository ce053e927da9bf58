// Stand-in for React Native (com.facebook.react:react-android, not served): the new architecture's
// switches. The old architecture (the bridge) is what runs here, so Fabric is off.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    @JvmStatic
    val fabricEnabled: Boolean = false
}
