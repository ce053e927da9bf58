package storage

import app.storage.ImageDownloadTask
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import functions.BackgroundTask
import java.util.Date

/**
 * Loads the page once its bookmark lookup has ended: a page of the book's image set (a streamed
 * comic) that is not on disk yet is downloaded, and drawn when it arrives. A comic without an
 * image set (an imported one) has its pages on disk already, so nothing is downloaded.
 */
internal class PageLoadCompleteAction(private val activity: ComicBookReaderActivity, private val pageIndex: Int) : BackgroundTask {
    override fun run() {
        val loader = activity.getImageLoader() ?: return
        if (loader.loadedPages.getOrNull(pageIndex) == false) {
            loader.magnifier.value.execute(ImageDownloadTask(loader, pageIndex, Date()))
        }
    }
}
