/*
 * Runs on the worker's thread and reads annotations from the book's realm. It hands the emitter a
 * frozen result, which can be read off that thread, and any exception becomes onError.
 */
package annotation

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.core.SingleEmitter

class LoadTask(
    val worker: RealmWorker,
    val emitter: SingleEmitter<Any>,
    // 0: bookmarks, 1: highlights and bookmarks, otherwise bookmarks with memo
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> runCatching {
                // The !! turns a missing collection into a NullPointerException, which runCatching
                // routes to onError.
                AnnotationUtils.getAnnotationCollection(worker.annotationRealm)!!.bookmarks.freeze()
            }.onSuccess { emitter.onSuccess(it) }
            .onFailure { emitter.onError(it) }

            // The highlights and the bookmarks are frozen separately and joined with plus, so the
            // list holds the highlights first and then the bookmarks.
            1 -> runCatching {
                (AnnotationUtils.getHighlights(worker.annotationRealm).freeze() +
                        AnnotationUtils.getAnnotationCollection(worker.annotationRealm)!!.bookmarks.freeze())
            }.onSuccess { emitter.onSuccess(it) }
            .onFailure { emitter.onError(it) }

            else -> runCatching {
                // Each bookmark is frozen on its own, so the result is a list of frozen objects.
                AnnotationUtils.getBookmarksWithMemo(worker.annotationRealm).map { it.freeze<Annotation>() }
            }.onSuccess { emitter.onSuccess(it) }
            .onFailure { emitter.onError(it) }
        }
    }
}
