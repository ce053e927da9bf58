/*
 * Gives Java callers static entry points that forward to this package's top-level properties and
 * extension functions, passing the receiver as the first argument. The object also sends bridge
 * events through a module's application context and encodes strings as JavaScript literals.
 * BridgeEvent is the contract those events keep. The file ends with extensions for React maps and
 * arrays and for Kotlin arrays and maps. contextRef and window live only in the package-level
 * properties, which the object's accessors read and write.
 */
package com.jalvinor.books.viewer.bridge.util

import android.content.Context
import android.content.Intent
import android.view.Window
import androidx.fragment.app.FragmentManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import java.lang.ref.WeakReference

/**
 * The bridge helpers of ReactBridgeUtils.kt and DeviceEventEmitter.kt under one name, for callers
 * that pass the receiver as the first argument.
 */
object ReactBridgeUtils {
    @JvmStatic
    var contextRef: WeakReference<Context>?
        get() = com.jalvinor.books.viewer.bridge.util.contextRef
        set(value) {
            // Fully qualified because a bare contextRef inside the object means this property
            // itself, and the setter would call itself without end.
            com.jalvinor.books.viewer.bridge.util.contextRef = value
        }

    @JvmStatic
    var window: Window?
        get() = com.jalvinor.books.viewer.bridge.util.window
        set(value) {
            // Qualified for the same reason: a bare window here resolves to the object's own
            // property.
            com.jalvinor.books.viewer.bridge.util.window = value
        }

    @JvmStatic
    fun getBooleanOrNull(map: ReadableMap, name: String): Boolean? = map.getBooleanOrNull(name)

    @JvmStatic
    fun getIntOrNull(map: ReadableMap, name: String): Int? = map.getIntOrNull(name)

    @JvmStatic
    fun getStringOrNull(map: ReadableMap, name: String): String? = map.getStringOrNull(name)

    @JvmStatic
    fun getFragmentManager(viewManager: RNLibraryViewManager, reactContext: ReactApplicationContext): FragmentManager? =
        viewManager.getFragmentManager(reactContext)

    @JvmStatic
    fun runOnBackgroundThread(module: ReactContextBaseJavaModule, block: suspend () -> Unit) =
        module.runOnBackgroundThread(block)

    @JvmStatic
    fun runOnMainThread(module: ReactContextBaseJavaModule, block: () -> Unit) = module.runOnMainThread(block)

    /**
     * Qualified so the call reaches the top-level function rather than this same-named method,
     * which would recurse.
     */
    @JvmStatic
    fun setStatusBarStyle(style: StatusBarStyle, color: Int?) =
        com.jalvinor.books.viewer.bridge.util.setStatusBarStyle(style, color)

    @JvmStatic
    fun startActivityForResult(
        module: ReactContextBaseJavaModule,
        reactContext: ReactApplicationContext,
        intent: Intent,
        requestCode: Int,
        completion: (Int, Intent?) -> Unit
    ) = module.startActivityForResult(reactContext, intent, requestCode, completion)

    @JvmStatic
    fun toList(array: ReadableArray): List<String>? = array.toList()

    /**
     * The top-level function is named to avoid calling this overload again; a null keyMapper is
     * passed on as it is.
     */
    @JvmStatic
    fun toWritableMap(map: Map<String, Any?>, keyMapper: ((String) -> String?)?): WritableNativeMap =
        com.jalvinor.books.viewer.bridge.util.toWritableMap(map, keyMapper)

    @JvmStatic
    fun pairsToWritableMap(vararg values: Pair<String, Any?>): WritableNativeMap =
        com.jalvinor.books.viewer.bridge.util.pairsToWritableMap(*values)

    @JvmStatic
    fun getEmitter(context: ReactContext): DeviceEventManagerModule.RCTDeviceEventEmitter =
        com.jalvinor.books.viewer.bridge.util.getEmitter(context)

    @JvmStatic
    fun emitString(context: ReactApplicationContext, event: String, value: String) = context.emitString(event, value)

    @JvmStatic
    fun emitMap(context: ReactContext, event: String, map: WritableNativeMap) = context.emitMap(event, map)

    /** Sends the event to JavaScript under its name, with its parameters as payload. */
    @JvmStatic
    fun emitEvent(module: ReactContextBaseJavaModule, event: BridgeEvent) =
        getEmitter(module.reactApplicationContext).emit(event.eventName, event.params)

    /**
     * The JavaScript string literal of value: double-quoted, with quotes, backslashes, control
     * characters and the line and paragraph separators escaped, so it can be placed in a script.
     */
    @JvmStatic
    fun wrapJsString(value: String?): String {
        // A null value becomes the bare JavaScript keyword null, not the quoted text "null".
        if (value == null) return "null"
        // The capacity covers the two quotes; escapes grow the builder past it.
        val literal = StringBuilder(value.length + 2).append('"')
        for (c in value) {
            // Quote, backslash, newline, carriage return and tab take their short escapes before
            // the else branch, even though the last three are also below space.
            when (c) {
                '"' -> literal.append("\\\"")
                '\\' -> literal.append("\\\\")
                '\n' -> literal.append("\\n")
                '\r' -> literal.append("\\r")
                '\t' -> literal.append("\\t")
                else -> if (c < ' ' || c == '\u2028' || c == '\u2029') {
                    literal.append(String.format("\\u%04x", c.code))
                } else {
                    // Every other character, non-ASCII included, is copied unchanged; a surrogate
                    // pair passes through as its two halves.
                    literal.append(c)
                }
            }
        }
        // For example, a"b plus a newline becomes "a\"b\n" with the outer quotes.
        return literal.append('"').toString()
    }
}

/** An event the bridge sends to JavaScript: its name there and its payload. */
interface BridgeEvent {
    val eventName: String
    /**
     * May be null for an event without a payload; emitEvent passes it on as it is.
     */
    val params: WritableMap?
}

/**
 * Null when the key is missing or holds null; otherwise the value is read as a double.
 */
fun ReadableMap.getDoubleOrNull(name: String): Double? = if (!hasKey(name) || isNull(name)) null else getDouble(name)

/**
 * Null for an index outside 0 until size() or for an element that is not a map. For example, index
 * 2 of a two-element array gives null instead of a read error.
 */
fun ReadableArray.getMapOrNull(index: Int): ReadableMap? =
    if (index in 0 until size() && getType(index) == ReadableType.Map) getMap(index) else null

/**
 * keyMapper is named because it follows the vararg; null means no key mapping.
 */
fun Array<Any?>.toWritableArray(): WritableNativeArray = toWritableArray(*this, keyMapper = null)

/**
 * Converts with a null key mapper.
 */
fun Map<String, Any?>.toWritableMap(): WritableNativeMap = toWritableMap(this, null)
