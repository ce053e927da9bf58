/*
 * Starts the deletion without waiting for it; the result is observed on the main thread, and any
 * failure is ignored.
 */
package com.jalvinor.books.viewer.common.util

import android.app.Activity
import android.app.ProgressDialog
import app.library.LibraryRepository
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/** Deletes the books from the library while a progress dialog shows on the activity. */
@Suppress("DEPRECATION")
fun removeBooksWithProgress(activity: Activity?, bookIds: List<String>) {
    // Without an activity no dialog shows, but the books are still deleted.
    val dialog = activity?.let { ProgressDialog.show(it, null, "작품을 삭제하는 중입니다...") }
    val repository = LibraryRepository.getInstance()
    repository.deleteBooks(bookIds.mapNotNull { repository.getBook(it) })
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally {
            // After success or failure alike, the dialog goes and the repository is closed.
            dialog?.dismiss()
            repository.close()
        }
        .autoDispose(ScopeProvider.UNBOUND)
        .subscribe({}, {})
}
