/*
 * Wraps two StreamingDownloadTask checks in a single Function1 chosen by kind. Kind 0 draws from a
 * retry quota shared by every image, e.g. quota 2 gives true, true, then false. Any other kind is
 * the format lookup, where null means the book is missing.
 */
package com.jalvinor.books.viewer.main.download

import app.library.LibraryRepository

/**
 * StreamingDownloadTask 에서 쓰는 함수들.
 *   kind 0: { DownloadTask.isNetworkError(e) && retryQuota.getAndDecrement() > 0 }
 *   kind 1: { library -> library.getBook(bookId)?.format }
 */
class DownloadRetryFunction(
    val task: StreamingDownloadTask,
    val kind: Int
) : Function1<Any, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any): Any? = when (kind) {
        0 -> DownloadTask.isNetworkError(p1 as Throwable) &&
            task.retryQuota.getAndDecrement() > 0
        else -> (p1 as LibraryRepository).getBook(task.bookId)?.format
    }
}
