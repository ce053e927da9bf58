// Stand-in for React Native (com.facebook.react:react-android, not served): the app's one React
// host, here backed by the React Native host's instance manager.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext

object DefaultReactHost {
    private var reactHost: ReactHost? = null

    @JvmStatic
    fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost, jsRuntimeFactory: Any? = null): ReactHost =
        synchronized(this) {
            reactHost ?: object : ReactHost {
                override fun getCurrentReactContext(): ReactContext? =
                    reactNativeHost.reactInstanceManager.currentReactContext
            }.also { reactHost = it }
        }
}
