// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): passes the
// application's creation and configuration changes to the listeners of the Expo packages.
package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener

object ApplicationLifecycleDispatcher {
    private var listeners: List<ApplicationLifecycleListener>? = null

    private fun listeners(application: Application): List<ApplicationLifecycleListener> = synchronized(this) {
        listeners ?: ExpoModulesPackageList.getPackageList()
            .flatMap { it.createApplicationLifecycleListeners(application) }
            .also { listeners = it }
    }

    @JvmStatic
    fun onApplicationCreate(application: Application) {
        listeners(application).forEach { it.onCreate(application) }
    }

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) {
        listeners(application).forEach { it.onConfigurationChanged(newConfig) }
    }
}
