// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): a React Native host
// that takes the app's packages and settings from the host it wraps.
package expo.modules

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) : ReactNativeHost(application) {
    override fun getPackages(): List<ReactPackage> = host.packages

    override fun getJSMainModuleName(): String = host.jsMainModuleName

    override fun getUseDeveloperSupport(): Boolean = host.useDeveloperSupport
}
