/*
 * Suspending task that finds the latest book of a series in the library repository and resolves
 * the promise with its details or null.
 */
package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.Promise
import app.library.AppComponentFactory

internal class RNLibraryManagerModuleGetLastReadBookClosure(
    private val seriesId: String,
    private val promise: Promise
) : suspend () -> Unit {
    override suspend fun invoke() {
        // use closes the repository when the block ends, even if it throws.
        AppComponentFactory.libraryRepository.use { repository ->
            val bookMetaData = repository.getLatestSerialBook(seriesId)
            val bookId = bookMetaData?.bookId

            // Both a missing record and a record without bookId resolve null rather than
            // rejecting.
            if (bookMetaData != null && bookId != null) {
                promise.resolve(BookMapper.bookDetailsById(bookId))
            } else {
                promise.resolve(null)
            }
        }
    }
}
