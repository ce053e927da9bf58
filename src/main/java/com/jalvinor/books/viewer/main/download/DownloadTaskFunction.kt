package com.jalvinor.books.viewer.main.download

import app.library.LibraryRepository

/**
 * DownloadApiTask 에서 쓰는 함수들.
 *   kind 0: { DownloadTask.isNetworkError(t) && isDownloading() && canRetry.getAndSet(false) }
 *   kind 1: { library -> library.hasBook(bookId) }
 *   그 밖:  { it == target }
 */
class DownloadTaskFunction(
    val target: Any,
    val kind: Int
) : Function1<Any, Any> {

    /**
     * kind 0 consumes the single retry: the first network error returns true and clears canRetry,
     * so every later error returns false. A task that is no longer downloading (stopped or paused,
     * whose call was cancelled) does not retry.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val task = target as DownloadApiTask
            DownloadTask.isNetworkError(p1 as Throwable) && task.isDownloading() &&
                task.canRetry.getAndSet(false)
        }
        // kind 1 is true only when the library holds a book with this task's bookId.
        1 -> {
            val task = target as DownloadApiTask
            (p1 as LibraryRepository).hasBook(task.bookId)
        }
        else -> {
            // Any kind other than 0 or 1 treats target as a String and tests plain equality.
            val targetText = target as String
            (p1 as String) == targetText
        }
    }
}
