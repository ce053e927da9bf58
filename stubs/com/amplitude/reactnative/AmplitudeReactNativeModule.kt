// Stand-in for @amplitude/analytics-react-native (a React Native module shipped in npm, no Maven artifact): the native module
// registered under its JavaScript name; its JavaScript side is not part of this project.
package com.amplitude.reactnative

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class AmplitudeReactNativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "AmplitudeReactNative"
}
