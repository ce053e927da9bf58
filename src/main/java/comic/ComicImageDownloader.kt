package comic

import app.storage.ImageSetStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads the page images of a streamed comic into its saved path, one ImageDownloadTask per
 * page on [magnifier]. [accessKey] is the comic quality the stream service is asked for.
 */
class ComicImageDownloader(
    val bookId: String,
    savedPath: String,
    format: String,
    val isFree: Boolean,
    val accessKey: String,
) {
    val store = ImageSetStore(bookId, savedPath, format)

    /** One flag per image of the book's image set: whether its file is on disk. */
    val downloadedImages: Lazy<BooleanArray> = lazy {
        val count = store.imageSet?.getImagesAll(store.getIsWebtoon())?.size ?: 0
        BooleanArray(count) { store.getImageFile(it).exists() }
    }

    val loadedPages: BooleanArray
        get() = downloadedImages.value

    /** The executor the page downloads run on; shut down when the reader closes. */
    val magnifier: Lazy<ExecutorService> = lazy { Executors.newFixedThreadPool(3) }
}
