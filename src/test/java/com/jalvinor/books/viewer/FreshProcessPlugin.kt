package com.jalvinor.books.viewer

import co.vellezo.offerwall.VellezoInternal
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.common.util.SerialExecutor
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates the Application again for every test, in the same process; on a device each
 * start of the app is a new process. The Application locks RxJava's plugins down once they are set
 * (a second start in one process fails on purpose), so before each test's Application is created
 * they are unlocked, as a new process would find them. Likewise background tasks start on a new
 * serial queue, not behind a task that an earlier test's app left running, the event bus keeps
 * no sticky event from an earlier test's app, and the offerwall SDK is initialised again with the
 * new app (it keeps the first app's context, and starts its screens from it, for its process's life).
 */
class FreshProcessPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        RxJavaPlugins::class.java.getDeclaredMethod("unlock").apply { isAccessible = true }.invoke(null)
        RxJavaPlugins.reset()
        BackgroundTask.defaultExecutor = SerialExecutor()
        BackgroundTask.mainHandler = null
        (RxBus::class.java.getDeclaredField("stickyEvents").apply { isAccessible = true }.get(RxBus) as MutableMap<*, *>).clear()
        VellezoInternal::class.java.getDeclaredField("applicationContext").apply { isAccessible = true }.set(null, null)
    }
}
