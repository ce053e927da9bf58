/*
 * Builds the maps that describe books to the React Native side and fetches item data from the
 * library API. loadItems is asynchronous: the result reaches the callback on the Android main
 * thread through ItemsConsumer, or as null through ItemsErrorConsumer. bookDetails reads one book
 * from the local database and flattens it, with its annotation counts, download task and
 * ownership, into a single WritableNativeMap. bookDetailsById is the same lookup without a known
 * task.
 */
package com.jalvinor.books.viewer.bridge

import annotations.AnnotationCounter
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.download.BookDownloadTask
import com.jalvinor.books.viewer.main.download.DownloadManager
import database.LibraryDatabaseProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import util.DateUtils
import java.util.Locale

object BookMapper {
    /**
     * The callback runs on the main thread because of observeOn, and the UNBOUND scope ties the
     * subscription to no lifecycle.
     */
    fun loadItems(bookIds: List<String>, callback: (LibraryApi.Items?) -> Unit) {
        val request = LibraryApi.itemService.getItems(
                LibraryApi.ItemsRequest(bookIds)
            ).observeOn(AndroidSchedulers.mainThread())

        // Subscribes without a bound scope; a failure is reported to the callback as null.
        request.to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(ItemsConsumer(callback), ItemsErrorConsumer(callback))
    }
    fun bookDetailsById(id: String): WritableNativeMap? {
        return bookDetails(id, null)
    }

    fun bookDetails(id: String, task: BookDownloadTask?): WritableNativeMap? {
        // use closes the database when the block exits, including on the early return, and a
        // missing row falls through to return null.
        LibraryDatabaseProvider.getInstance().use { database ->
            val book = database.getBook(id)
            if (book != null) {
                val annotation = AnnotationCounter.getCounts(id)
                // A task passed in takes precedence over DownloadManager.getTask(id), and
                // downloadTask is null when both are null. delegateTitle falls back to the title
                // when displayUnit or its title is null. isComic and isWebtoon match the format
                // string exactly.
                return ReactBridgeUtils.pairsToWritableMap(
                    "id" to book.bookId,
                    "seriesId" to book.seriesId,
                    "title" to book.title,
                    "delegateTitle" to (book.displayUnit?.title ?: book.title),
                    "genre" to book.genre,
                    "isDownloaded" to book.isDownloaded,
                    "downloadTask" to (task ?: DownloadManager.getTask(id))?.run(BookMapper::downloadTaskMap),
                    "isUseSeries" to book.isUseSeries,
                    "isStreamingAvailable" to book.isStreamingAvailable(),
                    "readingProgress" to book.readingProgress,
                    "lastOpenDate" to book.lastOpenDate?.toString(),
                    "annotation" to ReactBridgeUtils.pairsToWritableMap(
                        "bookmarkCount" to annotation.bookmarkCount,
                        "highlightCount" to annotation.highlightCount,
                        "memoCount" to annotation.memoCount
                    ),
                    "ownership" to book.ownershipMap,
                    "isTrial" to book.isTrial,
                    "isComic" to (book.format == "comic"),
                    "isWebtoon" to (book.format == "webtoon"),
                    "isLocal" to book.isLocal
                )
            }
        }

        return null
    }

    /**
     * Null when the book has no purchase date or has any invalidatedType. A serviceType of
     * "normal" maps to "purchase", "ridiselect" is kept as it is, and every other value becomes
     * "rental"; hidden is always false.
     */
    private val Book.ownershipMap: WritableNativeMap?
        get() {
            val purchaseDate = purchaseDate ?: return null
            if (invalidatedType != null) {
                return null
            }

            return ReactBridgeUtils.pairsToWritableMap(
                "bookId" to bookId,
                "type" to when (serviceType) {
                    "normal" -> "purchase"
                    "ridiselect" -> "ridiselect"
                    else -> "rental"
                },
                "purchaseDate" to DateUtils.formatDate(purchaseDate),
                "expirationDate" to expDate?.let(DateUtils::formatDate),
                "hidden" to false
            )
        }


    /**
     * State names are lowercased with Locale.ENGLISH so the result doesn't depend on the device
     * locale, and error is null when the task reports none.
     */
    private fun downloadTaskMap(task: BookDownloadTask) =
        ReactBridgeUtils.pairsToWritableMap(
            "id" to task.bookId,
            "progress" to task.retryCount.get(),
            "state" to task.currentState().name.lowercase(Locale.ENGLISH),
            "error" to task.currentError()?.description
        )
}
