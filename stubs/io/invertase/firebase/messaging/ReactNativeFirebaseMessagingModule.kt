// Stand-in for @react-native-firebase/messaging (a React Native module shipped in npm, no Maven artifact): the native module
// registered under its JavaScript name; its JavaScript side is not part of this project.
package io.invertase.firebase.messaging

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ReactNativeFirebaseMessagingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNFBMessagingModule"
}
