// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): an activity delegate
// that hands every step to the delegate it wraps.
package expo.modules

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost

/**
 * Hands each step only to the wrapped delegate; Expo's own wrapper also calls the packages'
 * activity lifecycle listeners, which this stub never does.
 */
class ReactActivityDelegateWrapper(
    activity: ReactActivity,
    private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {
    override fun getLaunchOptions(): Bundle? = delegate.launchOptions

    override fun composeLaunchOptions(): Bundle? = delegate.composeLaunchOptions()

    override fun getReactNativeHost(): ReactNativeHost = delegate.reactNativeHost

    override fun getReactInstanceManager(): ReactInstanceManager = delegate.reactInstanceManager

    override fun getMainComponentName(): String? = delegate.mainComponentName

    override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

    override fun loadApp(appKey: String?) = delegate.loadApp(appKey)

    override fun onResume() = delegate.onResume()

    override fun onPause() = delegate.onPause()

    override fun onDestroy() = delegate.onDestroy()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        delegate.onActivityResult(requestCode, resultCode, data)

    override fun onNewIntent(intent: Intent?): Boolean = delegate.onNewIntent(intent)

    override fun onBackPressed(): Boolean = delegate.onBackPressed()

    override fun onConfigurationChanged(newConfig: Configuration?) = delegate.onConfigurationChanged(newConfig)
}
