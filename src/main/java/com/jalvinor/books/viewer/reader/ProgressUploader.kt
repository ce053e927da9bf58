package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.library.models.Book

/** Keeps the book's position among the recent books, to be synced when sync is possible. */
object ProgressUploader {
    fun upload(book: Book) = RecentBooksSync.saveRecentBook(book)
}
