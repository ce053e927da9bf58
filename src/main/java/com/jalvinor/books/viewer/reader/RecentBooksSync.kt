/*
 * Keeps a queue of recently opened book positions as a JSON array in shared preferences and pushes
 * it to the reading data service. saveRecentBook appends to the queue and then always triggers a
 * sync. A sync sends the queue in chunks, and after each chunk succeeds it rewrites the stored
 * queue without that chunk.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context.MODE_PRIVATE
import androidx.core.content.edit
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.google.gson.Gson
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.api.RetryWithDelay
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.NetworkUtils
import logging.CursorUtil

object RecentBooksSync {
    fun loadRecentBooks(): List<ReadingDataApi.Position> {
        return try {
            // A missing key yields an empty string, which Gson parses to null, so toList throws.
            // The catch then returns an empty list, as it also does for malformed JSON.
            val recentBooks = Gson().fromJson(
                ViewerUtils.getInstance().getSharedPreferences("LocalRecentBooks", MODE_PRIVATE)
                    .getString("LocalRecentBooksKey", ""),
                Array<ReadingDataApi.Position>::class.java
            ).toList()
            recentBooks
        } catch (e: Throwable) {
            emptyList()
        }
    }

    fun saveRecentBook(book: Book) {
        if (!book.isLocal) {
            val sharedData = ReadingDataApi.Position(
                book.bookId,
                (System.currentTimeMillis() / 1000).toInt(),
                ReadingDataApi.SyncData(book.format)
            )
            val currentRecentBooks = loadRecentBooks().toMutableList()
            // addBook is the same list object as currentRecentBooks, so the added position is part
            // of what gets saved below. A book opened twice appears twice.
            val addBook: MutableList<ReadingDataApi.Position> = currentRecentBooks
            addBook.add(sharedData)

            val sharedPreferences = ViewerUtils.getInstance()
                .getSharedPreferences("LocalRecentBooks", MODE_PRIVATE)

            sharedPreferences.edit {
                putString("LocalRecentBooksKey", Gson().toJson(currentRecentBooks))
            }
        }
        syncRecentBooks()
    }

    fun syncRecentBooks() {
        if (!AuthManager.isLoggedIn()) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            return
        }

        // For 450 queued positions this sends three requests, of 200, 200 and 50.
        loadRecentBooks().chunked(200).forEach { chunked ->
            ReadingDataApi.progressService.push(ReadingDataApi.PushRecentBooksRequests(true, chunked))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(RetryWithDelay(3, 5))
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe({
                    // Drop the pushed positions from the local queue
                    val remainingBooks = loadRecentBooks() - chunked.toSet()
                    // The queue is reloaded rather than reused, so positions saved while the push
                    // was in flight survive the removal.
                    ViewerUtils.getInstance().getSharedPreferences("LocalRecentBooks", MODE_PRIVATE).edit {
                        putString("LocalRecentBooksKey", Gson().toJson(remainingBooks))
                    }
                }, { ex -> CursorUtil.logError(ex, RecentBooksSync::class.java) })
        }
    }

}
