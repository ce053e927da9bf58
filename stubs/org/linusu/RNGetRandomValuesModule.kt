// Stand-in for react-native-get-random-values (a React Native module shipped in npm, no Maven artifact): the native module
// registered under its JavaScript name; its JavaScript side is not part of this project.
package org.linusu

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNGetRandomValuesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNGetRandomValues"
}
