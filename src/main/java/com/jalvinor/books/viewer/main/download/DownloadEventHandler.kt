/*
 * Routes download events to DownloadManager by the action type fixed at construction. Both id
 * events retry each listed book, while unit and finish events cancel every download. The companion
 * holds one prebuilt handler per type.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.common.BookIdsEvent
import com.jalvinor.books.viewer.common.BookListEvent
import com.jalvinor.books.viewer.common.FinishEvent
import com.jalvinor.books.viewer.common.UnitEvent
import functions.ValueConsumer

class DownloadEventHandler(val actionType: Int) : ValueConsumer<Any?> {

    override fun accept(param: Any?) {
        when (actionType) {
            HANDLE_STRINGS -> {
                (param as BookIdsEvent).bookIds.forEach { id ->
                    DownloadManager.retryDownload(id)
                }
            }
            // A null second list is skipped, so nothing is retried.
            HANDLE_LIST_EVENT -> {
                (param as BookListEvent).second?.forEach { id ->
                    DownloadManager.retryDownload(id)
                }
            }
            // The cast only checks the event type; nothing in the event is read.
            HANDLE_UNIT_EVENT -> {
                param as UnitEvent
                DownloadManager.cancelAll()
            }
            else -> {
                // Every type not matched above lands here, including HANDLE_FINISH_EVENT, and must
                // be given a FinishEvent.
                param as FinishEvent
                DownloadManager.cancelAll()
            }
        }
    }

    companion object {
        val handleStrings = DownloadEventHandler(HANDLE_STRINGS)
        val handleListEvent = DownloadEventHandler(HANDLE_LIST_EVENT)
        val handleUnitEvent = DownloadEventHandler(HANDLE_UNIT_EVENT)
        val handleFinishEvent = DownloadEventHandler(HANDLE_FINISH_EVENT)

        private const val HANDLE_STRINGS = 0
        private const val HANDLE_LIST_EVENT = 1
        private const val HANDLE_UNIT_EVENT = 2
        private const val HANDLE_FINISH_EVENT = 3
    }
}
