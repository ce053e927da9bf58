/*
 * Carries out one of the worker's lifecycle steps on its thread: opening the book's realm (from
 * RealmWorker's init), closing it (from RealmWorker.close), or posting the annotation counts (from
 * AnnotationComparable.close).
 */
package annotation

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.BookCountsHolder

class WorkerTask(val worker: RealmWorker, val action: Int) : Runnable {
    // 0: post annotation counts, 1: close the realm and the thread, otherwise open the realm
    override fun run() {
        when (action) {
            0 -> AnnotationUtils.getAnnotationCounts(worker.annotationRealm)
                .let { RxBus.postSticky(BookCountsHolder(worker.bookId, it)) }

            1 -> {
                // runCatching covers a realm that was never assigned; the scheduler and the thread
                // are still shut down.
                runCatching { worker.annotationRealm }.getOrNull()?.close()
                worker.scheduler().shutdown()
                // quitSafely lets messages that are already due run before the looper stops.
                worker.handlerThread.value.quitSafely()
            }

            else -> {
                worker.annotationRealm = AnnotationUtils.getRealmForBookId(worker.bookId)!!
            }
        }
    }
}
