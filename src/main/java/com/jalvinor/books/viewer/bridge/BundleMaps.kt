/*
 * Wraps an optional id and an optional Bundle into one React map under "id" and "data", passing
 * ReactBridgeUtils a function that rewrites keys.
 */
package com.jalvinor.books.viewer.bridge

import android.os.Bundle
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.util.StringPatterns
import java.util.Locale

object BundleMaps {
    fun createIdDataMap(bundle: Bundle?, id: String?): WritableNativeMap {
        val result = mapOf(
            "id" to id,
            "data" to bundle
        )
        // Only the separator fragments matched by the regex are rewritten, so a key with no match
        // passes through unchanged.
        return ReactBridgeUtils.toWritableMap(result) { key ->
            // Keys are camel-cased: each "_x" or "-x" becomes "X".
            StringPatterns.separatorRegex.replace(key) { it.value.replace("_", "").replace("-", "").uppercase(Locale.ENGLISH) }
        }
    }
}
