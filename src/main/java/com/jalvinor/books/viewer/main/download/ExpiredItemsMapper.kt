/*
 * Trims a library response to the items that have not expired by the server's own date. Each
 * expired book is removed from the task list, from DownloadManager and from the download counter.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueMapper

class ExpiredItemsMapper(val tasks: ArrayList<BookDownloadTask>) : ValueMapper<Any?, Any> {

    override fun apply(response: Any?): Any {
        val items = response as LibraryApi.Items
        val origin = items.items
        val expiredItems = mutableListOf<LibraryApi.Items.Item>()
        items.items.forEach {
            val expirationDate = it.expireDate
            // Items with no expiry date are kept, and so is one dated exactly at the server date.
            if (expirationDate != null && expirationDate < items.serverInfo.serverDate) {
                expiredItems.add(it)
            }
        }
        // Expired books are dropped from the queue and from the download total
        expiredItems.forEach {
            val task = tasks.firstOrNull { task -> task.bookId == it.bookId }
            if (task != null) {
                tasks.remove(task)
            }
            DownloadManager.removeTask(it.bookId)
            val counter = DownloadManager.counter
            // Each expired book lowers the queued count; e.g. queued 4, completed 3: one expiry
            // makes them equal and resets every counter to 0.
            if (--counter.queuedCount == counter.completedCount) {
                counter.failedCount = 0
                counter.completedCount = 0
                counter.queuedCount = 0
                counter.notifyChanged()
            }
            counter.notifyChanged()
        }
        // Subtracting the set keeps the response's order for the items that remain.
        return origin - expiredItems.toSet()
    }
}
