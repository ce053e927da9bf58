/*
 * A single Consumer type does two jobs, chosen by kind. Kind 0 treats each event as a
 * BookDelegation and deletes the cached data file of every delegated series id that no stored Book
 * still has. Any other kind logs the event as a Throwable. The companion holds one shared instance
 * of each, and orphanCleaner is the one that ReaderCacheFiles subscribes.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.BookDelegation
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.service.FileClearWorkManager
import io.reactivex.rxjava3.functions.Consumer
import library.LibraryRepositories
import logging.CursorUtil

class ReadingEventConsumer(val kind: Int) : Consumer<Any> {
    override fun accept(event:Any)
        {
        when (kind) {
            /* Clears the data file of a series that no book refers to any more */
            0 -> {
                event as BookDelegation
                LibraryRepositories.open().use { repository ->
                    for (seriesId in event.delegateIds.map { it as String }) {
                        val countOfBook = repository.realm.where(Book::class.java)
                            .equalTo("seriesId", seriesId)
                            .findFirst()

                        // findFirst gives null only when no Book has this seriesId, so a file
                        // still used by any book is kept.
                        if (countOfBook == null) {
                            val dataFile = ReaderCacheFiles.getDataFile(seriesId)
                            if (dataFile.exists()) {
                                FileClearWorkManager.deleteFile(dataFile)
                            }
                        }
                    }
                }
            }

            else -> {
                event as Throwable
                CursorUtil.logError(event, RecentBooksSync::class.java)
            }
        }
    }
companion object{
    val orphanCleaner= ReadingEventConsumer(0)
    val errorLogger = ReadingEventConsumer(1)
}
}
