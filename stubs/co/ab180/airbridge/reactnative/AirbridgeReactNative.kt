// Stand-in for the attribution SDK's React Native entry point (not served): no attribution
// service is reached, so starting it and tracking a deeplink do nothing.
package co.ab180.airbridge.reactnative

import android.app.Application
import android.content.Intent

class AirbridgeReactNative {
    companion object {
        @JvmStatic
        fun initializeSDK(application: Application, name: String, token: String) {
        }

        @JvmStatic
        fun trackDeeplink(intent: Intent?) {
        }
    }
}
