/*
 * Handles reader lifecycle events for one BaseReaderActivity, with the type given at construction
 * choosing the branch. Type 0 forwards an IntentHolder to handleExternalIntent, and type 2 closes
 * the overlay fragment. Any other type treats a BookIdList as books being removed and shuts the
 * reader down. The predicate ignores type and passes a PaginationFinishedEvent only while the book
 * is loaded.
 */
package com.jalvinor.books.viewer.reader.activity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.BookIdList
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.ReaderLayoutConstants
import com.jalvinor.books.viewer.reader.viewModel.BookDataState
import functions.Predicate
import functions.ValueConsumer

internal class ReaderEventConsumer2(private val activity: BaseReaderActivity, private val type: Int) : ValueConsumer<Any?>, Predicate<Any?> {
    override fun accept(o: Any?) {
        when (type) {
            0 -> {
                o as IntentHolder
                activity.handleExternalIntent(o)
            }
            2 -> {
                o as ReaderLayoutConstants
                activity.closeOverlayFragment()
            }
            else -> {
                o as BookIdList
                // The shutdown order matters: log, notify onReaderReady, drop the pending
                // callbacks, detach the data source, mark the state UNLOADED, then finish.
                FirebaseCrashlytics.getInstance().log("Events.BooksWillBeRemoved -> finishWithCleanup()")
                activity.logCloseEvent()
                activity.onReaderReady()
                activity.pendingCallbacks.clear()
                val viewModel = activity.readerViewModel
                viewModel.dataSource = null
                viewModel.logState(BookDataState.UNLOADED, "")
                // LiveData.postValue delivers to observers on the main thread later, so they may
                // see UNLOADED after finish has been requested.
                viewModel.dataState.postValue(BookDataState.UNLOADED)
                activity.finish()
            }
        }
    }

    override fun test(o: Any?): Boolean {
        o as PaginationFinishedEvent
        return activity.isBookLoaded()
    }
}
