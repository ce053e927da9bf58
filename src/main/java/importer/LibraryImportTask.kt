/*
 * Runnable that runs a ShelfSyncTask as a Single and forwards its success or error to the supplied
 * MaybeEmitter.
 */
package importer

import app.library.ShelfSyncTask
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Single

class LibraryImportTask(
    val emitter: MaybeEmitter<Any>, val context: BookImportTask,
    val bookId: String, val bookTitle: String, val bookAuthors: String,
    val savedPath: String, val format: String
) : Runnable {
    override fun run() {
        val source = ShelfSyncTask(
            savedPath, context.library, bookId, bookTitle, bookAuthors, format
        )
        val request = Single.create(source)
            .subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
        // Registering the subscription with the emitter means disposing the Maybe also disposes
        // the running ShelfSyncTask subscription.
        emitter.setDisposable(request)
    }

}
