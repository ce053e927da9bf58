/*
 * Starts a one-shot load of the book's annotations: on subscription a LoadTask is scheduled on the
 * worker's thread, and it emits the result or the error to the Single.
 */
package annotation

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class AnnotationSource(
    val worker: RealmWorker,
    val loadMode: Int,
) : SingleOnSubscribe<Any> {
    override fun subscribe(emitter: SingleEmitter<Any>) {
        when (loadMode) {
            0 ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 0))
            // The numbering differs from LoadTask's: load mode 1 maps to task mode 2 (bookmarks
            // with memo), and any other value maps to task mode 1 (highlights and bookmarks).
            1 ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 2))
            else ->
                worker.scheduler().scheduleDirect(LoadTask(worker, emitter, 1))
        }
    }
}
