/*
 * Acts on one book according to mode, ignoring the string it receives.
 */
package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.common.util.BookListAction
import com.jalvinor.books.viewer.main.download.DownloadManager

class BookActionHandler(
    private val opener: BookOpener,
    private val bookId: String,
    private val mode: Int,
) : (String) -> Unit {

    override fun invoke(value: String) {
        // Mode 0 cancels every download and then starts this book's download, mode 1 deletes the
        // book, and any other mode fetches its metadata with an empty completion.
        when (mode) {
            0 -> {
                DownloadManager.cancelAll()
                opener.startDownloadWithProgress(bookId)
            }

            1 -> {
                BookListAction.deleteBooks(opener.context, listOf(bookId))
            }

            else -> {
                opener.fetchMetadata(bookId, true) {}
            }
        }
    }
}
