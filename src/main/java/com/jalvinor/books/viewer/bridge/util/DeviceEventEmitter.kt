/*
 * Sends named events from native code to JavaScript through React Native's RCTDeviceEventEmitter.
 * The module is looked up from the context on every call, and the event carries either a string or
 * a native map.
 */
package com.jalvinor.books.viewer.bridge.util

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule

internal fun getEmitter(context: ReactContext): DeviceEventManagerModule.RCTDeviceEventEmitter {
    return context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
}

internal fun ReactApplicationContext.emitString(event: String, value: String) {
    getEmitter(this).emit(event, value)
}

internal fun ReactContext.emitMap(event: String, map: WritableNativeMap) {
    getEmitter(this).emit(event, map)
}
