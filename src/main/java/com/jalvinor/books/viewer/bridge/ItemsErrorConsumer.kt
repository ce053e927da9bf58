/*
 * Discards the error value and calls the callback with null, reporting failure as a missing
 * result.
 */
package com.jalvinor.books.viewer.bridge

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

internal class ItemsErrorConsumer(private val errorCallback: (LibraryApi.Items?) -> Unit) :
    ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        errorCallback(null)
    }
}
