package com.jalvinor.books.viewer.bridge

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * What the tests play of the JavaScript front end: the app's React instance made from the given
 * packages, native methods called by module and method name, and the device events sent to it.
 */
class JsSide(vararg packages: ReactPackage) {
    private val manager = ReactInstanceManager(RuntimeEnvironment.getApplication(), packages.toList())
    val context: ReactApplicationContext
    val events = mutableListOf<Pair<String, Any?>>()

    init {
        manager.createReactContextInBackground()
        context = manager.currentReactContext as ReactApplicationContext
        context.catalystInstance.addJSReceiver(Callback { args ->
            if (args[0] == "RCTDeviceEventEmitter" && args[1] == "emit") {
                val emitted = args[2] as ReadableArray
                synchronized(events) { events += emitted.getString(0) to emitted.toArrayList()[1] }
            }
        })
    }

    fun call(module: String, method: String, vararg args: Any?): Any? =
        context.catalystInstance.callNativeMethod(module, method, *args)

    /** Calls a promise method and waits for it to settle: the resolved value, or the rejection's message. */
    fun await(module: String, method: String, vararg args: Any?): Settled {
        val done = CountDownLatch(1)
        var settled: Settled? = null
        call(module, method, *args,
            Callback { settled = Settled(true, plain(it[0])); done.countDown() },
            Callback { settled = Settled(false, plain(it[0])); done.countDown() })
        val deadline = System.currentTimeMillis() + 5_000
        while (done.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            done.await(10, TimeUnit.MILLISECONDS)
        }
        return settled ?: throw AssertionError("$module.$method did not settle")
    }

    /** The payloads of the events of that name, once at least `count` have come (or after 5 s). */
    fun eventsNamed(name: String, count: Int = 0): List<Any?> {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val found = synchronized(events) { events.filter { it.first == name }.map { it.second } }
            if (found.size >= count || System.currentTimeMillis() > deadline) return found
            Thread.sleep(10)
        }
    }

    /** A settled promise; maps and arrays as JavaScript sees them, plain objects and lists. */
    data class Settled(val resolved: Boolean, val value: Any?)

    private fun plain(value: Any?): Any? = when (value) {
        is ReadableMap -> value.toHashMap()
        is ReadableArray -> value.toArrayList()
        else -> value
    }
}
