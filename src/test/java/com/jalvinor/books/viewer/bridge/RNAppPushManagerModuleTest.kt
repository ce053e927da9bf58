/*
 * Drives the push module through JsSide and checks three paths. A launch push stored on the module
 * class reaches JavaScript once, and token refreshes posted on RxBus become events. Notification
 * taps become pushTouched events, with repeats inside a short window dropped.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.TokenHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNAppPushManagerModuleTest {
    /**
     * Built once per test, because JUnit makes a new instance for each test method.
     */
    private val js = JsSide(BridgeReactPackage(2))

    @Test
    fun pushThatOpenedTheAppIsHandedToJavaScriptOnce() {
        // Both calls set state on the module class itself, and they run before JavaScript asks for
        // the launch push.
        RNAppPushManagerModule.isBeforeInitialization = true
        val action = "com.jalvinor.books.viewer.action.FCM_NOTIFICATION"
        RNAppPushManagerModule.setInitialAppPush(Intent(action).putExtra("url", "https://example.invalid/b"))

        val first = js.await("RNAppPushManager", "getInitialAppPush")
        val second = js.await("RNAppPushManager", "getInitialAppPush")

        // The intent's action becomes id and its extras become a nested data map.
        assertEquals(mapOf("id" to action, "data" to mapOf("url" to "https://example.invalid/b")), first.value)
        assertNull(second.value)
    }

    @Test
    fun refreshedTokenReachesJavaScript() {
        RxBus.post(TokenHolder("token-1"))

        assertEquals(listOf(mapOf("token" to "token-1")), js.eventsNamed("appPushTokenRefreshed", 1))
    }

    @Test
    fun notificationTapsWithinTheWindowReachJavaScriptOnce() {
        val tap = Intent("com.jalvinor.books.viewer.action.DOWNLOAD_NOTIFICATION").putExtra("book_id", "100")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        js.context.onNewIntent(null, tap)
        js.context.onNewIntent(null, tap)
        js.context.onNewIntent(null, Intent(Intent.ACTION_VIEW))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        js.context.onNewIntent(null, tap)

        val touched = mapOf("id" to tap.action, "data" to mapOf("bookId" to "100"))
        // The same tap twice at one instant gives one event, and ACTION_VIEW gives none. The tap
        // 1.5 s later gives another, so there are two in all.
        assertEquals(listOf(touched, touched), js.eventsNamed("pushTouched", 2))
    }
}
