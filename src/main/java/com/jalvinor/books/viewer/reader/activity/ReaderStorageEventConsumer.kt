/*
 * Reacts to storage and settings events for one BaseReaderActivity, with the type fixed at
 * construction choosing the branch. Type 2 clears the series-loading flag, and type 1 refreshes
 * the reader view. Type 0 handles an SD card removal, and any other type handles invalidated book
 * ids. Both of those branches run the same shutdown: log, call onReaderReady, clear pending
 * callbacks, detach the data source, post UNLOADED and finish. Only the SD card branch shows a
 * toast, which tells the user the book is closing because the external card was unmounted or
 * removed.
 */
package com.jalvinor.books.viewer.reader.activity

import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.ListPair
import com.jalvinor.books.viewer.common.UnusedHolder
import com.jalvinor.books.viewer.reader.PathHolder
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.viewModel.BookDataState
import functions.ValueConsumer

internal class ReaderStorageEventConsumer(private val activity: BaseReaderActivity, private val type: Int) : ValueConsumer<Any?> {
    override fun accept(o: Any?) {
        when (type) {
            2 -> {
                o as UnusedHolder
                activity.isSeriesBookLoading = false
            }
            1 -> {
                o as ReaderSettingsChangedEvent
                activity.refreshReaderView()
            }
            0 -> {
                o as PathHolder
                Toast.makeText(activity, "외장 SD 카드가 마운트 해제 혹은 제거되어 작품을 닫습니다.", Toast.LENGTH_LONG).show()
                FirebaseCrashlytics.getInstance().log("Events.SDCardRemoved -> finishWithCleanup()")
                activity.logCloseEvent()
                activity.onReaderReady()
                activity.pendingCallbacks.clear()
                val viewModel = activity.readerViewModel
                viewModel.dataSource = null
                viewModel.logState(BookDataState.UNLOADED, "")
                viewModel.dataState.postValue(BookDataState.UNLOADED)
                activity.finish()
            }
            else -> {
                // The ListPair contents are not read; receiving the event is enough to close the
                // reader.
                o as ListPair
                FirebaseCrashlytics.getInstance().log("Events.BooksIdsMarkedAsInvalidated -> finishWithCleanup()")
                activity.logCloseEvent()
                activity.onReaderReady()
                activity.pendingCallbacks.clear()
                val viewModel = activity.readerViewModel
                viewModel.dataSource = null
                viewModel.logState(BookDataState.UNLOADED, "")
                viewModel.dataState.postValue(BookDataState.UNLOADED)
                activity.finish()
            }
        }
    }
}
