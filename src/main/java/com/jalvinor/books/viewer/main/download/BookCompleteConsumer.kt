/*
 * Takes a fetched Book, queues its download, then queues the listed tasks by book id; any other
 * response fails the cast.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.common.library.models.Book
import functions.ValueConsumer

class BookCompleteConsumer(val tasks: ArrayList<BookDownloadTask>) : ValueConsumer<Any?> {

    override fun accept(response: Any?) {
        val book = response as Book
        DownloadManager.enqueue(book)
        DownloadManager.enqueueBooksById(tasks)
    }
}
