/*
 * Picks books whose download is paused: downloadable, not a sample, and not currently being
 * downloaded by BookDownloader.DownloadManager.
 */
package com.jalvinor.books.viewer.main.view.library

import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.common.library.models.Book

internal object ShelfPageViewDownloadPausedBooksFilterClosure1x1 : (Book) -> Boolean {
    override fun invoke(book: Book): Boolean {
        val isDownloading = BookDownloader.DownloadManager.isDownloading(book)
        val isDownloadPausedBook = book.isDownloadable && book.isSample.not()
        return isDownloading.not() && isDownloadPausedBook
    }
}
