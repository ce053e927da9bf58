/*
 * Bridges analytics between native code and JavaScript. Analytics events posted on the bus are
 * emitted to JS as "dispatch" events. Attribution parameter requests become an
 * "attributionToolParamsRequired" event, and JS sends the parameters back through
 * sendAttributionToolParams onto the bus. Events that arrive before JS registers a "dispatch"
 * listener are held in pendingEventArgs and flushed in arrival order when addListener sees that
 * name, and the flag and queue are only touched under the module's lock. The other methods resolve
 * device identifiers, toggle in-app message suppression and record crash reports, and their
 * failure paths resolve fallback values instead of rejecting.
 */
package com.jalvinor.books.viewer.bridge

import autodispose2.ScopeProvider
import autodispose2.autoDispose

import com.braze.Braze
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.InAppMessageGate
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvent
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.bridge.util.emitMap
import com.jalvinor.books.viewer.main.AttributionToolParams
import com.jalvinor.books.viewer.main.AttributionToolParamsRequest

import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class RNAnalyticsManagerModule(val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    override fun getName() = "RNAnalyticsManager"

    /**
     * Each label is exposed under its upper-cased name, so "recent_home" becomes the key
     * "RECENT_HOME" with the value "recent_home". Locale.ENGLISH keeps the casing fixed under
     * locales such as Turkish, where "i" would otherwise upper-case to a dotted capital.
     */
    override fun getConstants(): MutableMap<String, Any> = mutableMapOf(
        "OpenFromLabels" to listOf(
            "downloaded_books",
            "purchased_books",
            "interest_contents",
            "searched_books",
            "shelf_default",
            "shelf_books",
            "shelf_category",
            "recent_home",
            "recent_book_bar",
            "recent_book_list",
            "shortcut",
            "widget",
            "downloaded_notification",
            "previous_book_bar",
            "next_book_bar",
            "next_book_popup",
            "next_book_auto",
            "ridiselect",
            "contents_home_list",
            "contents_home_preview",
            "contents_home_discount_section",
            "contents_home_cta",
            "contents_preference",
            "in_app_message",
            "notification_center",
            "selectable_product_list",
            "product_list",
            "contents_home_read_serial"
        ).associate { it.uppercase(Locale.ENGLISH) to it }
    )

    override fun initialize() {
        super.initialize()

        // This runs on the io scheduler and is never disposed, since UNBOUND gives no scope end.
        // Each request emits the event with a map built from no pairs, for JS to answer through
        // sendAttributionToolParams. The empty error handler keeps a stream error from reaching
        // RxJava's global error handler.
        RxBus.observe(AttributionToolParamsRequest::class.java)
            .observeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({
                context.emitMap(ATTRIBUTION_TOOL_PARAMS_REQUIRED, ReactBridgeUtils.pairsToWritableMap())
            }) {}

        // Events arriving before JS subscribes are queued and replayed in addListener.
        RxBus.observe(AnalyticsEvent::class.java)
            .observeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({ event ->
                synchronized(this) {
                    if (isDispatchListenerAdded) {
                        try {
                            sendEvent(event)
                        } catch (e: Exception) {
                            // A failed emit is reported and that event is dropped, not re-queued.
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    } else {
                        // Queued events are replayed once addListener receives "dispatch"; the
                        // queue is cleared after each replay.
                        pendingEventArgs.add(event)
                    }
                }
            }) {}

        // Every host pause notifies AnalyticsManager that the app is going to the background.
        context.addLifecycleEventListener(object :
            BaseLifecycleEventListener() {
            override fun onHostPause() {
                AnalyticsManager.applicationWillEnterBackground()
            }
        })
        // Listeners are cleared with the host, so delivery waits for the next addListener.
        context.addLifecycleEventListener(LifecycleDispatcher(this, 0))
    }

    @ReactMethod
    fun getVendor(promise: Promise) {
        // All three outcomes resolve the promise. Success gives the id and mapped scope, while
        // failure and cancellation both give a null id with scope "app".
        val task = AppSet.getClient(context).appSetIdInfo

        task.addOnSuccessListener { info ->
            resolveVendorInfo(promise, info)
        }
        task.addOnFailureListener {
            resolveVendorError(promise, it)
        }
        task.addOnCanceledListener {
            resolveEmptyVendor(promise)
        }
    }

    @ReactMethod
    fun sendAttributionToolParams(params: String) {
        RxBus.post(AttributionToolParams(params))
    }

    @ReactMethod
    fun removeListeners(count: Int?) {}

    @ReactMethod
    fun getAdvertisingState(promise: Promise) {
        // Any exception from the ad-id lookup resolves this fallback of a null id and a false flag
        // instead of rejecting, including Play Services being absent or repairable.
        val defaultResult = ReactBridgeUtils.pairsToWritableMap("id" to null, "isEnabled" to false)
        try {
            val advertisingIdInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(this.context)
            val adIdInfo: WritableNativeMap = ReactBridgeUtils.pairsToWritableMap(
                "id" to advertisingIdInfo.id,
                "isEnabled" to advertisingIdInfo.isLimitAdTrackingEnabled
            )
            promise.resolve(adIdInfo)
        } catch (ignored: IOException) {
            promise.resolve(defaultResult)
        } catch (ignored: GooglePlayServicesNotAvailableException) {
            promise.resolve(defaultResult)
        } catch (ignored: GooglePlayServicesRepairableException) {
            promise.resolve(defaultResult)
        } catch (ignored: Exception) {
            promise.resolve(defaultResult)
        }
    }

    @ReactMethod
    fun getBrazeDeviceId(promise: Promise) {
        promise.resolve(Braze.getInstance(context).deviceId)
    }

    @ReactMethod
    fun setOnboardingActive(active: Boolean) {
        InAppMessageGate.setSuppressed(active)
    }

    @ReactMethod
    fun recordCrashlytics(userInfo: ReadableMap, name: String) {
        // The key is set first so it is attached to the report recorded next. The exception is
        // created here only to carry name as its message.
        FirebaseCrashlytics.getInstance().setCustomKey("user_info", userInfo.toString())
        FirebaseCrashlytics.getInstance().recordException(Exception(name))
    }

    /**
     * These fields are written from the io scheduler in the RxBus subscriber and read from the
     * bridge thread in addListener, both under the module's lock.
     */
    internal var isDispatchListenerAdded = false
    private var pendingEventArgs = ArrayList<AnalyticsEvent>()

    /**
     * Emits one "dispatch" event whose map holds the event's methodName and its args converted to
     * a list.
     */
    private fun sendEvent(event: AnalyticsEvent) {
        context.emitMap(
            ANALYTICS_DISPATCH,
            ReactBridgeUtils.pairsToWritableMap(
                "methodName" to event.methodName,
                "args" to event.args.toArrayList()
            )
        )
    }

    @ReactMethod
    fun addListener(eventName: String?) {
        // Only the "dispatch" name enables delivery, and other names are ignored. Replay happens
        // inside the lock, so a concurrent subscriber callback waits until the queue has been
        // flushed and cleared.
        if (eventName == ANALYTICS_DISPATCH) {
            synchronized(this) {
                isDispatchListenerAdded = true
                for (event in pendingEventArgs) {
                    sendEvent(event)
                }
                pendingEventArgs.clear()
            }
        }
    }

    companion object {
        private fun resolveVendorInfo(promise: Promise, it: AppSetIdInfo) {
            // Scope 1 and 2 are the AppSet app and developer scopes. Any other value, such as 3,
            // falls back to "app".
            val scope: String = when (it.scope) {
                1 -> {
                    "app"
                }
                2 -> {
                    "developer"
                }
                else -> "app"
            }
            promise.resolve(
                ReactBridgeUtils.pairsToWritableMap(
                    "id" to it.id,
                    "scope" to scope
                )
            )
        }

        /**
         * The error is not inspected, so the result matches the cancelled case.
         */
        private fun resolveVendorError(promise: Promise, e: Exception?) {
            promise.resolve(ReactBridgeUtils.pairsToWritableMap("id" to null, "scope" to "app"))
        }

        private fun resolveEmptyVendor(promise: Promise) {
            promise.resolve(
                ReactBridgeUtils.pairsToWritableMap(
                    "id" to null,
                    "scope" to "app"
                )
            )
        }

        private const val ANALYTICS_DISPATCH = "dispatch"
        const val ATTRIBUTION_TOOL_PARAMS_REQUIRED: String = "attributionToolParamsRequired"
    }
}
