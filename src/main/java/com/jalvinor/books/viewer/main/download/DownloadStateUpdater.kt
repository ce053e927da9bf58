/*
 * Records where a book was saved. n stores savedPath under bookId in h when downloadType is
 * DOWNLOAD_COMIC, otherwise in g, then hands each scope observer the pair and that whole store. j
 * sets savedPath and the downloaded flag on the book found in the given realm.
 */
package com.jalvinor.books.viewer.main.download

import io.realm.c0_2
import io.realm.d0_2
import io.sentry.C0_2
import io.sentry.D0_2
import io.sentry.f1_2
import library.findBook

class DownloadStateUpdater(val bookId: String, val savedPath: String, val downloadType: Int) : c0_2, D0_2, f1_2 {

    override fun n(app: C0_2) {
        when (downloadType) {
            DOWNLOAD_COMIC -> {
                app.h[bookId] = savedPath
                val snapshot = app.h
                app.j.scopeObservers.forEach { scopeObserver ->
                    scopeObserver.h(bookId, savedPath)
                    scopeObserver.e(snapshot)
                }
            }
            else -> {
                app.g[bookId] = savedPath
                val snapshot = app.g
                app.j.scopeObservers.forEach { scopeObserver ->
                    scopeObserver.g(bookId, savedPath)
                    scopeObserver.j(snapshot)
                }
            }
        }
    }

    override fun j(realm: d0_2) {
        // Throws IllegalArgumentException when no book has this id, so nothing is written.
        val book = requireNotNull(findBook(realm, bookId))
        book.savedPath = savedPath
        book.downloaded = true
    }

    private companion object {
        const val DOWNLOAD_COMIC = 1
    }
}
