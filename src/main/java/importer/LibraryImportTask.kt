package importer

import app.library.ShelfSyncTask
import com.jalvinor.books.viewer.main.viewModel.PaginationCompletionCallback
import io.reactivex.rxjava3.core.l_2

class LibraryImportTask(
    val emitter: l_2, val context: ReaderFragment,
    val bookId: String, val bookTitle: String, val bookAuthors: String,
    val savedPath: String, val format: String
) : Runnable {
    override fun run() {
        val source = ShelfSyncTask(
            savedPath, context.library, bookId, bookTitle, bookAuthors, format
        )
        val request = io.reactivex.rxjava3.internal.operators.single.b_2(source, 0)
            .a(PaginationCompletionCallback(emitter, 5), ResourceAdapter(emitter))
        // Tying the request to the emitter means disposing the emitter disposes the request.
        emitter.setDisposable(request)
    }

}
