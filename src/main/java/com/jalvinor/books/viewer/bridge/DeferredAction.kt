/*
 * Captures one of two operations at construction so that it can be run later by invoking the
 * object. The first constructor replays module.handleUserBook with the same arguments, for
 * instance after MetadataConsumer sends the user to login. The second opens a series book from a
 * reader activity.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.os.Bundle
import com.facebook.react.bridge.Promise
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import launcher.ActivityLauncher

class DeferredAction : () -> Unit {
    private val action: () -> Unit

    constructor(
        module: RNLibraryManagerModule,
        bookId: String,
        requireLogin: Boolean,
        seriesId: String,
        format: String,
        promise: Promise,
        activity: Activity
    ) {
        // The closure holds the module, promise and activity until the action runs or the object
        // is dropped.
        action = {
            module.handleUserBook(bookId, requireLogin, seriesId, format, promise, activity)
        }
    }

    constructor(
        activity: BaseReaderActivity,
        bookId: String,
        extras: Bundle,
        seriesId: String,
        openFrom: Book.SeriesBookSearchType,
        includeFirst: Boolean,
        openFromOption: Book.SeriesBookFrom
    ) {
        // BookOpener and ActivityLauncher are created only when the action runs, not at
        // construction.
        action = {
            BaseReaderActivity.openSeriesBook(
                BookOpener(activity, ActivityLauncher.from(activity), bookId, extras = extras),
                activity,
                seriesId,
                openFrom,
                includeFirst,
                openFromOption
            )
        }
    }

    override fun invoke() {
        action()
    }
}
