/*
 * Runs one DownloadManager step picked by actionType, casting param to what that step needs. Both
 * start actions begin a single task. The permission-denied action cancels everything and opens
 * login with the pending ids. Reset re-notifies a task, and task success cleans up after a
 * finished book. Every other type takes param as a task list and fails its metadata.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils.Companion.getInstance
import storage.BookFileManager

class DownloadRunnable(val param: Any?, val actionType: Int) : Runnable {

    override fun run() {
        when (actionType) {
            RUN_BY_ADDTOTHEFRONTLIST -> {
                DownloadManager.startTask(param as BookDownloadTask)
            }
            RUN_BY_ENQUEUE -> {
                DownloadManager.startTask(param as BookDownloadTask)
            }
            RUN_BY_PERMISSION_DENIED -> {
                param as BookDownloadTask
                // The ids are copied into an array before cancelAll runs, so login gets the ids
                // pending at this moment.
                val ids = DownloadManager.pendingBookIds.toTypedArray()
                DownloadManager.cancelAll()
                RidibooksApp.startLoginActivity(getInstance(), null, ids, 1)
            }
            RUN_BY_RESET -> {
                param as BookDownloadTask
                DownloadManager.notifyTaskChanged(param)
            }
            RUN_BY_TASK_SUCCESS -> {
                param as BookDownloadTask
                val library = DownloadManager.bookStore
                val bookId = param.bookId
                // A book missing from the library gets no cleanup and no counter update.
                library.getBook(bookId)?.let { book ->
                    BookFileManager.deleteBookMetadata(getInstance(), book, null)
                    if (book.remoteThumbnailUri != null) {
                        BookFileManager.deleteThum(getInstance(), book, null)
                    }
                    DownloadManager.removeTask(bookId)
                    // Notification id 1 is cancelled only when notifications are enabled and no
                    // book is still pending.
                    if (DownloadManager.notificationManager.areNotificationsEnabled() &&
                        DownloadManager.pendingBookIds.isEmpty()
                    ) {
                        DownloadManager.notificationManager.cancel(1)
                    }
                    DownloadManager.showNotification(book, param)
                    val counter = DownloadManager.counter
                    counter.completedCount++
                    counter.notifyChanged()
                    // Start over once every counted download has finished
                    if (counter.queuedCount == counter.completedCount) {
                        // E.g. queued 3, completed goes from 2 to 3: all three counters drop to 0,
                        // and observers hear a second change.
                        counter.failedCount = 0
                        counter.completedCount = 0
                        counter.queuedCount = 0
                        counter.notifyChanged()
                    }
                    // Books without a subject are skipped; otherwise subscribers get the finished
                    // task, then completion.
                    DownloadManager.bookSubjects[bookId]?.apply {
                        onNext(param as DownloadTask)
                        onComplete()
                    }
                }
            }
            else -> {
                DownloadManager.failMetadata(param as ArrayList<BookDownloadTask>)
            }
        }
    }

    companion object {
        const val RUN_BY_ADDTOTHEFRONTLIST = 0
        const val RUN_BY_ENQUEUE = 1
        const val RUN_BY_PERMISSION_DENIED = 2
        const val RUN_BY_RESET = 3
        const val RUN_BY_TASK_SUCCESS = 4
        const val RUN_BY_BOOKCOMPLETE_AND_TASK_RETRY = 5
    }
}
