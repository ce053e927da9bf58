package com.jalvinor.books.viewer.main.download

import app.library.AppComponentFactory
import io.realm.Realm

/**
 * Write that records where a downloaded book was saved and marks it downloaded. A missing book
 * fails the transaction rather than leaving no record of the download.
 */
class SavedPathTransaction(private val bookId: String, private val savedPath: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val book = requireNotNull(AppComponentFactory.findBookById(realm, bookId))
        book.savedPath = savedPath
        book.isDownloaded = true
    }
}
