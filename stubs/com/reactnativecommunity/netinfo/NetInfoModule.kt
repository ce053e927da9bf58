// Stand-in for @react-native-community/netinfo (a React Native module shipped in npm, no Maven artifact): the native module
// registered under its JavaScript name; its JavaScript side is not part of this project.
package com.reactnativecommunity.netinfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCNetInfo"
}
