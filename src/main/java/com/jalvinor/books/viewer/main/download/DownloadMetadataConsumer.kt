/*
 * Handles the library's unit-id response for a free book. When the book id maps to a unit id, the
 * book is saved and the completion consumers run on the main thread. Otherwise a message is shown
 * and the task list is enqueued by book id instead.
 */
package com.jalvinor.books.viewer.main.download

import android.widget.Toast
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class DownloadMetadataConsumer(
    private val bookId: String,
    private val metadata: BookApi.Metadata,
    private val resultList: ArrayList<BookDownloadTask>,
) : Consumer<LibraryApi.UnitItemsResponse> {
    override fun accept(response: LibraryApi.UnitItemsResponse) {
        val unitId = response.result[bookId]
        if (unitId != null) {
            // The UNBOUND scope ties this subscription to no lifecycle; errors are dropped by
            // IgnoreErrorConsumer and completion runs the cleanup runnable.
            DownloadManager.saveFreeBook(metadata, unitId)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe(BookCompleteConsumer(resultList), IgnoreErrorConsumer, DownloadCleanupRunnable(4, resultList))
        } else {
            Toast.makeText(ViewerUtils.getInstance(), "작품 정보를 확인할 수 없습니다.", Toast.LENGTH_LONG).show()
            DownloadManager.enqueueBooksById(resultList)
        }
    }
}
