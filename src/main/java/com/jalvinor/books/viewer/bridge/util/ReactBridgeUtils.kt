/*
 * Bridge helpers for the React Native side. The top-level contextRef and window are shared state
 * read by getStatusBarHeight and setStatusBarStyle; until they are set, the first returns 0 and
 * the second does nothing. Other helpers read optional ReadableMap values, run work on the main or
 * IO thread, and launch an activity for a one-shot result. The converters turn Kotlin values,
 * lists, arrays, maps and Bundles into WritableNativeArray or WritableNativeMap, recursing into
 * nested containers and passing an optional keyMapper down to every nested map.
 */
package com.jalvinor.books.viewer.bridge.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.ViewUtils2

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@JvmField
var contextRef: WeakReference<Context>? = null

@JvmField
var window: Window? = null

/**
 * Returns 0 when there is no context or resources. Otherwise the height is ViewUtils2.dpToPx
 * applied to the content view's density, and 0 if there is no content view.
 */
fun getStatusBarHeight(): Int {
    val context = contextRef?.get() ?: return 0
    if (context.resources == null) return 0

    val contentView = window?.decorView?.findViewById<View>(android.R.id.content)
    val statusBarHeight = contentView?.context?.let {
        val density = ToastHelper.getViewMetrics(contentView)?.density ?: 0f
        ViewUtils2.dpToPx(it, density).toInt()
    } ?: 0

    val rect = Rect()
    window?.decorView?.getWindowVisibleDisplayFrame(rect)
    // When the visible frame starts well below the computed height, 0 is returned. For example,
    // with a height of 24, a top of 80 is above 48 and gives 0, while a top of 24 gives 24.
    return if (rect.top > statusBarHeight * 2) 0 else statusBarHeight
}

/**
 * A missing key and an explicit null both give null, so callers cannot tell them apart.
 */
fun ReadableMap.getBooleanOrNull(name: String): Boolean? {
    return when {
        hasKey(name).not() -> null
        isNull(name) -> null
        else -> getBoolean(name)
    }
}

fun RNLibraryViewManager.getFragmentManager(
    reactContext: ReactApplicationContext
): FragmentManager? {
    return (reactContext.currentActivity as? FragmentActivity)?.supportFragmentManager
}

fun ReadableMap.getIntOrNull(name: String): Int? {
    return when {
        hasKey(name).not() -> null
        isNull(name) -> null
        else -> getInt(name)
    }
}

fun ReadableMap.getStringOrNull(name: String): String? {
    return when {
        hasKey(name).not() -> null
        isNull(name) -> null
        else -> getString(name)
    }
}

/**
 * Each call builds a new scope on Dispatchers.IO and drops the Job, so the work cannot be
 * cancelled through this helper.
 */
fun ReactContextBaseJavaModule.runOnBackgroundThread(block: suspend () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch { block() }
}

/**
 * Always posts, even from the main thread, so the block runs later and never inline.
 */
fun ReactContextBaseJavaModule.runOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/**
 * DARK sets the light-status-bar bit and LIGHT clears it. Any other style picks by isDarkTheme():
 * dark theme clears the bit and light theme sets it.
 */
fun setStatusBarStyle(style: StatusBarStyle, color: Int?) {
    val window = window ?: return
    val decorView = window.decorView

    // From API 30 the inset controller is used, and the mask argument 8 limits the change to that
    // one bit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.insetsController?.let { controller ->
            // 8: light status bar appearance
            controller.setSystemBarsAppearance(
                when (style) {
                    StatusBarStyle.DARK -> controller.systemBarsAppearance or 8
                    StatusBarStyle.LIGHT -> controller.systemBarsAppearance and 8.inv()
                    else -> if (isDarkTheme()) {
                        controller.systemBarsAppearance and 8.inv()
                    } else {
                        controller.systemBarsAppearance or 8
                    }
                },
                8
            )
        }
    } else {
        // Before API 30 the same bit is toggled through systemUiVisibility, keeping the other
        // flags as they are.
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = when (style) {
            StatusBarStyle.DARK -> decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            StatusBarStyle.LIGHT -> decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else -> if (isDarkTheme()) {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    // Fully transparent black or white when no color is given
    val statusBarColor = color ?: if (AppPreferences.themeIndex == 1) 0 else 0x00FFFFFF
    // Without this flag, statusBarColor writes have no visible effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // Fades from the current color to the target over 300 ms. ArgbEvaluator blends the channels
    // and each frame writes straight to the window.
    ValueAnimator.ofObject(ArgbEvaluator(), window.statusBarColor, statusBarColor).apply {
        addUpdateListener { animator -> window.statusBarColor = animator.animatedValue as Int }
        duration = 300L
        startDelay = 0L
        start()
    }
}

fun ReactContextBaseJavaModule.startActivityForResult(
    reactContext: ReactApplicationContext,
    intent: Intent,
    requestCode: Int,
    completion: (Int, Intent?) -> Unit
) {
    val activity = reactContext.currentActivity
    if (activity != null) {
        // Declared first so the object below can refer to itself when unregistering.
        lateinit var listener: ActivityEventListener
        // Removes itself after the first result it receives
        listener = object : BaseActivityEventListener() {
            // The first result to arrive is handed to completion, whatever its requestCode.
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                reactContext.removeActivityEventListener(listener)
                completion(resultCode, data)
            }
        }

        // The listener is registered before the launch on the same main-thread post, so no result
        // can arrive unheard.
        runOnMainThread {
            reactContext.addActivityEventListener(listener)
            activity.startActivityForResult(intent, requestCode)
        }
    } else {
        // With no current activity, completion runs at once on the caller's thread.
        completion(Activity.RESULT_CANCELED, null)
    }
}

/**
 * Because of type erasure, the cast checks only that the value is a List, not that its elements
 * are strings.
 */
@Suppress("UNCHECKED_CAST")
fun ReadableArray.toList(): List<String>? = toArrayList().toList() as? List<String>

@Suppress("UNCHECKED_CAST")
fun toWritableArray(vararg values: Any?, keyMapper: ((String) -> String?)?): WritableNativeArray {
    val params = WritableNativeArray()
    values.forEach {
        when (it) {
            null -> params.pushNull()
            is Boolean -> params.pushBoolean(it)
            is Double -> params.pushDouble(it)
            is Int -> params.pushInt(it)
            is String -> params.pushString(it)
            is Array<*> -> params.pushArray(toWritableArray(*it, keyMapper = keyMapper))
            is List<*> -> params.pushArray(toWritableArray(*it.toTypedArray(), keyMapper = keyMapper))
            is Map<*, *> -> (it as? Map<String, Any?>)?.let { map ->
                params.pushMap(toWritableMap(map, keyMapper))
            }
            is Bundle -> params.pushMap(it.toWritableMap(keyMapper))
            is WritableArray -> params.pushArray(it)
            is WritableMap -> params.pushMap(it)
            else -> throw IllegalArgumentException("Unsupported type ${it::class.java.name}")
        }
    }
    return params
}

@Suppress("DEPRECATION")
private fun Bundle.toWritableMap(keyMapper: ((String) -> String?)?): WritableNativeMap {
    val writableMap = WritableNativeMap()
    keySet().forEach { key ->
        val newKey = keyMapper?.invoke(key) ?: key
        // There is no else branch, so unsupported values are dropped silently, unlike the other
        // converters, which throw.
        when (val value = get(key)) {
            null -> writableMap.putNull(newKey)
            is Boolean -> writableMap.putBoolean(newKey, value)
            is Double -> writableMap.putDouble(newKey, value)
            is Int -> writableMap.putInt(newKey, value)
            is String -> writableMap.putString(newKey, value)
            is Array<*> -> writableMap.putArray(newKey, toWritableArray(*value, keyMapper = keyMapper))
            is List<*> -> writableMap.putArray(newKey, toWritableArray(*value.toTypedArray(), keyMapper = keyMapper))
            is Bundle -> writableMap.putMap(newKey, value.toWritableMap(keyMapper))
        }
    }
    return writableMap
}

@Suppress("UNCHECKED_CAST")
fun toWritableMap(map: Map<String, Any?>, keyMapper: ((String) -> String?)?): WritableNativeMap {
    val writableMap = WritableNativeMap()
    map.entries.forEach { (_key, value) ->
        val key = keyMapper?.invoke(_key) ?: _key
        when (value) {
            null -> writableMap.putNull(key)
            is Boolean -> writableMap.putBoolean(key, value)
            is Double -> writableMap.putDouble(key, value)
            is Int -> writableMap.putInt(key, value)
            is String -> writableMap.putString(key, value)
            is Array<*> -> writableMap.putArray(key, toWritableArray(*value, keyMapper = keyMapper))
            is List<*> -> writableMap.putArray(key, toWritableArray(*value.toTypedArray(), keyMapper = keyMapper))
            is Map<*, *> -> (value as? Map<String, Any?>)?.let {
                writableMap.putMap(key, toWritableMap(it, keyMapper))
            }
            is Bundle -> writableMap.putMap(key, value.toWritableMap(keyMapper))
            is WritableMap -> writableMap.putMap(key, value)
            is WritableArray -> writableMap.putArray(key, value)
            else -> throw IllegalArgumentException("Unsupported value type ${value::class.java.name} for key [$_key]")
        }
    }
    return writableMap
}

/**
 * No key mapping is applied. Kotlin's toMap keeps the last pair when keys repeat, so ("a" to 1,
 * "a" to 2) yields a = 2.
 */
fun pairsToWritableMap(vararg values: Pair<String, Any?>): WritableNativeMap {
    return toWritableMap(values.toMap(), null)
}
