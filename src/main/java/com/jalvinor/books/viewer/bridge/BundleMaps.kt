package com.jalvinor.books.viewer.bridge

import android.os.Bundle
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils

/**
 * Builds the map handed across the React Native bridge, pairing an id with its bundle; either may
 * be null.
 */
object BundleMaps {
    fun createIdDataMap(bundle: Bundle?, id: String?): WritableNativeMap {
        val result = mapOf(
            "id" to id,
            "data" to bundle
        )
        return ReactBridgeUtils.mapToWritableMap(result, com.pspdfkit.jetpack.compose.interactors.b_2(10))
    }
}
