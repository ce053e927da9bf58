/*
 * Suspending task that resolves a promise with a map from each requested book id to its details
 * from BookMapper.
 */
package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils

internal class RNLibraryManagerModuleFetchBooksClosure(
    private val bookIds: ReadableArray,
    private val promise: Promise
) : suspend () -> Unit {
    override suspend fun invoke() {
        val bookDetails = Arguments.createMap()
        // A null list skips the loop and still resolves an empty map, and a repeated id overwrites
        // its earlier entry.
        ReactBridgeUtils.toList(bookIds)?.forEach { bookId ->
            bookDetails.putMap(bookId, BookMapper.bookDetailsById(bookId))
        }

        promise.resolve(bookDetails)
    }
}
