// Stand-in for @react-native-firebase/app (a React Native module shipped in npm, no Maven artifact): the native module
// registered under its JavaScript name; its JavaScript side is not part of this project.
package io.invertase.firebase.utils

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ReactNativeFirebaseUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNFBUtilsModule"
}
