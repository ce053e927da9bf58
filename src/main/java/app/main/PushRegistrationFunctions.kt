/*
 * Bundles small Rx-style callbacks into one class, and kind picks what accept, apply and test do.
 * The companion holds one shared instance for each kind from 0 to 8. For push registration, a task
 * is checked and its String result is taken. That token is sent with the device id, and only
 * successful responses pass. Other kinds check tab routes and unhandled intents, post or schedule
 * refresh work, or log registration failures.
 */
package app.main

import androidx.appcompat.app.l_2
import com.google.android.gms.tasks.Task
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.StoreLegacyNoAuthApi
import com.jalvinor.books.viewer.api.response.SimpleResponse
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.EmptyMarkerSeven
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.main.MainMarkerX
import com.jalvinor.books.viewer.main.TabBarRouteHolder
import com.jalvinor.books.viewer.main.activity.SplashActivity
import functions.Predicate
import functions.ValueConsumer
import functions.ValueFunction
import logging.CursorUtil
import runnables.ActionRunnable
import rx.AppSchedulers

class PushRegistrationFunctions(val kind: Int) : ValueConsumer<Any>, Predicate<Any>, ValueFunction<Any, Any> {

    // The activity argument is not used.
    constructor(activity: l_2?, kind: Int) : this(kind)

    /**
     * Kinds 0 and 9 only cast the event and do nothing more. Each unlisted kind, 8 among them,
     * expects a Throwable and logs it under SplashActivity. An event of the wrong type throws
     * ClassCastException.
     */
    override fun accept(event: Any) {
        when (kind) {
            0 -> {
                event as Throwable
            }
            3 -> {
                event as ConcreteMarker
                // When tryPost returns false, ActionRunnable(27) is scheduled instead.
                if (!RxBus.tryPost(event)) AppSchedulers.scheduler().scheduleDirect(ActionRunnable(27))
            }
            4 -> {
                event as EmptyMarkerSeven
                AppSchedulers.scheduler().scheduleDirect(ActionRunnable(27))
            }
            9 -> {
                event as MainMarkerX
            }
            else -> {
                event as Throwable
                val cls = SplashActivity::class.java
                CursorUtil.logError(cls, "Firebase Cloud Messaging server registration failed : $event", null)
            }
        }
    }

    override fun apply(statusCode: Any): Any {
        return when (kind) {
            // Kind 7 expects a task and reads its result as a String. A null result throws.
            7 -> {
                (statusCode as Task<*>).result!! as String
            }
            else -> {
                statusCode as String
                val service = StoreLegacyNoAuthApi.pushDeviceService
                // Responses are filtered by the kind-8 instance, so a response whose isSuccess is
                // false emits nothing. ignoreElement then keeps only completion or error.
                val obs = service.registerPushDevice(ViewerUtils.getDeviceId(), statusCode).filter(IS_RESPONSE_SUCCESS)
                obs.ignoreElement()
            }
        }
    }

    override fun test(statusCode: Any): Boolean {
        return when (kind) {
            // Kinds 1 and 5 make the same route check, and kind 6 needs both m() and a non-null
            // result.
            1 -> (statusCode as TabBarRouteHolder).tabBarRouteName == "MyRidi"
            2 -> {
                statusCode as IntentHolder;
                !statusCode.handled
            }
            5 -> (statusCode as TabBarRouteHolder).tabBarRouteName == "MyRidi"
            6 -> (statusCode as Task<*>).m() && statusCode.result != null
            else -> {
                statusCode as SimpleResponse
                statusCode.isSuccess()
            }
        }
    }

    companion object {
        @JvmField val IGNORE_ERROR = PushRegistrationFunctions(0)
        @JvmField val IS_MY_RIDI_TAB = PushRegistrationFunctions(1)
        @JvmField val IS_UNHANDLED = PushRegistrationFunctions(2)
        @JvmField val REFRESH_IF_NOT_POSTED = PushRegistrationFunctions(3)
        @JvmField val REFRESH_ON_EVENT = PushRegistrationFunctions(4)
        @JvmField val IS_MY_RIDI_ROUTE = PushRegistrationFunctions(5)
        @JvmField val IS_TASK_SUCCESSFUL = PushRegistrationFunctions(6)
        @JvmField val TASK_RESULT = PushRegistrationFunctions(7)
        @JvmField val IS_RESPONSE_SUCCESS = PushRegistrationFunctions(8)
    }
}
