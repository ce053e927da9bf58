/*
 * Forwards a successful response to the callback, cast to LibraryApi.Items; any other type throws
 * ClassCastException.
 */
package com.jalvinor.books.viewer.bridge

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

internal class ItemsConsumer(private val callback: (LibraryApi.Items?) -> Unit) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        callback(value as LibraryApi.Items)
    }
}
