/*
 * Function object run against a LibraryRepository: mode 0 returns the books found for the ids, and
 * any other mode deletes the books found. Ids with no match are skipped in both modes.
 */
package com.jalvinor.books.viewer.common.util

import io.reactivex.rxjava3.core.Completable
import android.app.Activity
import android.content.Context
import app.library.AppComponentFactory
import app.library.LibraryRepository

class BookListAction(val ids: List<String>, val mode: Int) : (LibraryRepository) -> Any {
    override fun invoke(library: LibraryRepository): Any {
        return when (mode) {
            0 -> {
                ids.mapNotNull { AppComponentFactory.findBookById(library.realm, it) }
            }
            else -> {
                ids.mapNotNull { library.getBook(it) }
                    .let {
                        // When no book is found, deleteBooks is not called and an already
                        // completed Completable is returned.
                        if (it.isEmpty()) Completable.complete() else library.deleteBooks(it)
                    }
            }
        }
    }

    companion object {
        /** Deletes the books (their files and library entries), with a progress dialog on an activity. */
        @JvmStatic
        fun deleteBooks(context: Context, bookIds: List<String>) = removeBooksWithProgress(context as? Activity, bookIds)
    }
}
