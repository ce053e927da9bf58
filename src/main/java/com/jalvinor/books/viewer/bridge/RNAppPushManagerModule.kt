/*
 * Bridges push notifications to JavaScript. Push bundles and token refreshes posted on the bus
 * become "appPushReceived" and "appPushTokenRefreshed" events, and JS can query permission state,
 * the push token and the push intent that launched the app. setInitialAppPush only stores an
 * intent while isBeforeInitialization is true, which the first host resume turns false.
 * getInitialAppPush hands that intent over once and then clears it. Permission checks and the
 * settings request run on the main thread.
 */
package com.jalvinor.books.viewer.bridge

import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import autodispose2.ScopeProvider
import autodispose2.autoDispose

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BundleHolder
import com.jalvinor.books.viewer.common.TokenHolder
import com.jalvinor.books.viewer.common.requestNotificationPermission
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.bridge.util.emitMap

class RNAppPushManagerModule(val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    override fun getName() = "RNAppPushManager"

    /**
     * REMOTE_PUSH_REGEX matches the remote push action, and LOCAL_PUSH_REGEX uses "|" so that
     * either local action matches.
     */
    override fun getConstants() = mutableMapOf<String, String>().apply {
        put("REMOTE_PUSH_REGEX", "com.jalvinor.books.viewer.action.FCM_NOTIFICATION")
        put(
            "LOCAL_PUSH_REGEX",
            "com.jalvinor.books.viewer.action.DOWNLOAD_NOTIFICATION|com.jalvinor.books.viewer.action.ACTION_APP_UPDATE_NOTIFICATION"
        )
    }

    override fun initialize() {
        super.initialize()

        // Live pushes are sent with a null action, unlike getInitialAppPush, which passes the
        // intent's action.
        RxBus.observe(BundleHolder::class.java)
            .autoDispose(ScopeProvider.UNBOUND).subscribe {
                context.emitMap("appPushReceived", BundleMaps.createIdDataMap(it.bundle, null))
            }
        RxBus.observe(TokenHolder::class.java)
            .autoDispose(ScopeProvider.UNBOUND).subscribe {
                context.emitMap("appPushTokenRefreshed", ReactBridgeUtils.pairsToWritableMap("token" to it.token))
            }
        context.addLifecycleEventListener(object : BaseLifecycleEventListener() {
            // Nothing shown sets the flag back to true, so after the first resume any later launch
            // intents are no longer stored.
            override fun onHostResume() {
                isBeforeInitialization = false
            }
        })

        context.addActivityEventListener(PushTouchListener(this))
    }

    @ReactMethod
    fun hasAppPushPermission(promise: Promise) {
        ReactBridgeUtils.runOnMainThread(this) { resolvePushPermission(promise, this) }
    }

    @ReactMethod
    fun openAppPushPermissionSettings() {
        ReactBridgeUtils.runOnMainThread(this) { openNotificationSettings(this) }
    }

    @ReactMethod
    fun getAppPushToken(promise: Promise) {
        // Resolves with the token, or with null if the task failed or was cancelled, and never
        // rejects.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { resolveAppPushToken(promise, it) }
    }

    // 초기 Intent 정보를 리액트가 가져갈수 있게 해준다.
    @ReactMethod
    fun getInitialAppPush(promise: Promise) {
        // Yields null when there is no stored intent, when it has no action, or when the action is
        // not one of the three push actions. For example, a launcher intent resolves null.
        val action = initialAppPushIntent?.let { intent ->
            intent.action?.let { action ->
                if (action in arrayOf(
                        "com.jalvinor.books.viewer.action.FCM_NOTIFICATION",
                        "com.jalvinor.books.viewer.action.DOWNLOAD_NOTIFICATION",
                        "com.jalvinor.books.viewer.action.ACTION_APP_UPDATE_NOTIFICATION"
                    )
                ) {
                    BundleMaps.createIdDataMap(
                        intent.extras,
                        intent.action
                    )
                } else null
            }
        }
        promise.resolve(action)
        // Clearing after resolving makes a second call resolve null.
        initialAppPushIntent = null
    }

    @ReactMethod
    fun addListener(eventName: String?) {}

    @ReactMethod
    fun removeListeners(count: Int?) {}

    companion object {
        /**
         * JvmField exposes this as a plain static field, so Java code can read and set it
         * directly.
         */
        @JvmField
        var isBeforeInitialization = true

        private fun resolveAppPushToken(promise: Promise, task: Task<String>) {
            if (task.isSuccessful) {
                promise.resolve(task.result)
            } else {
                promise.resolve(null)
            }
        }

        private fun resolvePushPermission(promise: Promise, module: RNAppPushManagerModule) {
            promise.resolve(NotificationManagerCompat.from(module.context).areNotificationsEnabled())
        }

        private fun openNotificationSettings(module: RNAppPushManagerModule) {
            // With no current activity the call does nothing.
            module.currentActivity?.requestNotificationPermission()
        }

        var initialAppPushIntent: Intent? = null

        fun setInitialAppPush(intent: Intent?) {
            // 리액트 네이트브가 초기화되기 전에만 initialAppPushIntent 저장
            if (isBeforeInitialization) {
                initialAppPushIntent = intent
            }
        }
    }
}
