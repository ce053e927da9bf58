/*
 * Decides from fetched book metadata how to open a book. A free book goes straight to
 * module.handleFreeBook. Any other book is put behind login with a DeferredAction that later calls
 * module.handleUserBook with the same arguments. The value must be a BookApi.Metadata, or the cast
 * throws.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.jalvinor.books.viewer.api.BookApi
import functions.ValueConsumer

internal class MetadataConsumer(
    private val module: RNLibraryManagerModule,
    private val bookId: String,
    private val requireLogin: Boolean,
    private val seriesId: String,
    private val format: String,
    private val promise: Promise,
    private val activity: Activity
) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        val metadata = value as BookApi.Metadata
        // A book is free when either the buy or the rent price is exactly 0. When price info is
        // missing for both, the result is false and the login path is taken.
        val freeBook =
            (metadata.priceInfo?.buy?.price == 0 || metadata.priceInfo?.rent?.price == 0)
        if (freeBook) {
            module.handleFreeBook(bookId, requireLogin, seriesId, format, promise, activity)
        } else {
            module.openLoginActivity(
                DeferredAction(
                    module,
                    bookId,
                    requireLogin,
                    seriesId,
                    format,
                    promise,
                    activity
                )
            )
        }
    }
}
