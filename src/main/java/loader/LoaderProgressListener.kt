package loader

import com.jalvinor.books.viewer.reader.BookLoadTask
import com.jalvinor.books.viewer.reader.ReaderListener

/** The listener a book load task hands its data source: each step goes to the task's progress. */
class LoaderProgressListener(val task: BookLoadTask) : ReaderListener {
    override fun onProgress(progress: Any?) {
        task.publishProgress(progress)
    }
}
