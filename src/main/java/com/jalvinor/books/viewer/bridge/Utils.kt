package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson

/**
 * JSON for the scripts the bridge hands to JavaScript.
 */
object Utils {
    private val gson = Gson()

    /** A React map is written as the object it holds; anything else as Gson writes it. */
    fun toJson(value: Any?): String = gson.toJson(if (value is ReadableMap) value.toHashMap() else value)
}
