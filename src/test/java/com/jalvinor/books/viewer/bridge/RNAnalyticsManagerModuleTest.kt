/*
 * Checks that analytics events posted on RxBus are held until JavaScript adds a listener for
 * dispatch. Once it does, the event is sent with its method name and its arguments as a list.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNAnalyticsManagerModuleTest {
    @Test
    fun eventsWaitUntilJavaScriptListensForDispatch() {
        val js = JsSide(BridgeReactPackage(1))
        val event = AnalyticsEvents.LogScreenView("library")
        RxBus.post(event)
        // The pause gives any delivery time to arrive, so an empty list shows the event was held,
        // not merely late.
        Thread.sleep(200)
        assertTrue(js.eventsNamed("dispatch").isEmpty())

        js.call("RNAnalyticsManager", "addListener", "dispatch")

        val dispatched = js.eventsNamed("dispatch", 1).single() as Map<*, *>
        assertEquals(event.methodName, dispatched["methodName"])
        assertEquals(listOf("library"), dispatched["args"])
    }
}
