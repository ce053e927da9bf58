/*
 * Loads a book in the background: it looks the book up in the library, rejects missing or expired
 * books, unpacks its zip package if one is still on disk, then hands the book to the data loader.
 * The Int result is 0 on success; any other value is a string resource id for the error. Progress
 * updates are either a message text or an Int. onProgressUpdate passes them to the callback and
 * keeps the Int in maxProgress, which baseProgress exposes. onPostExecute reports either the error
 * id or success.
 */
package com.jalvinor.books.viewer.reader

import archive.ZipUtils
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.util.BackgroundTask
import app.library.AppComponentFactory
import java.io.File
import loader.LoaderProgressListener

class BookLoadTask(val bookDataLoader: BookDataLoader?, val callback: ReaderCallback?) :
    BackgroundTask<String, Any, Int>() {
    /**
     * The last Int progress shown, capped at 10000; loading a non-epub book sets it to -1.
     */
    var maxProgress = 0

    /** The progress shown so far, from which a data source's own steps count on. */
    val baseProgress: Int
        get() = maxProgress

    override fun doInBackground(vararg params: String): Int {
        // A cancelled task returns 0 without touching the library.
        if (cancelled.get()) {
            return 0
        }
        // use closes the repository on every exit from the block, including the early returns
        // below.
        AppComponentFactory.create().use { libraryRepository ->
            val libraryBook = libraryRepository.getBook(params[0])
            if (libraryBook == null) {
                return R.string.invalid_book
            }
            if (libraryBook.isExpired()) {
                return R.string.deactivate_expired_book_content
            }

            val packagePath = libraryBook.getZipFile()
            var downloadResult = 0
            // A book is unpacked only if its package zip is still on disk; otherwise loading goes
            // straight to the data loader.
            if (packagePath.exists()) {
                // Any DRM type other than the three listed stops the load before unpacking.
                if (!("ridi" == libraryBook.drmType ||
                    "free" == libraryBook.drmType ||
                    "stream" == libraryBook.drmType)
                ) {
                    return R.string.unsupported_drm_type
                }
                // This scale is passed to the progress listener: 1000 for epub books and 10000 for
                // other formats, the same cap that onProgressUpdate applies.
                val progressMax = if ("epub" == libraryBook.format) 1000 else 10000
                publishProgress("작품을 처음 열거나 임시 데이터 파일을 삭제한 경우 오래 걸릴 수 있습니다.")
                val totalLength = packagePath.length()
                ViewerUtils.getStorageDir()
                // The zip's own size is compared with the usable space on its partition; with too
                // little space the book is marked partially downloaded and is not loaded.
                val hasDownloadSpace = packagePath.getUsableSpace() >= totalLength
                if (hasDownloadSpace) {
                    val progressListener = DownloadProgressListener(this, totalLength, progressMax)
                    val savedPath = File(libraryBook.savedPath)
                    val result = ZipUtils.unzipFile(packagePath, savedPath, false, progressListener)
                    if (result) {
                        // The package is deleted only after a successful unzip, so a failed unpack
                        // runs again the next time the book opens.
                        packagePath.delete()
                    } else {
                        downloadResult = R.string.partially_downloaded
                    }
                } else {
                    downloadResult = R.string.partially_downloaded
                }
            }
            if ("epub" != libraryBook.format) {
                // -1 reaches onProgressUpdate as an Int, so maxProgress becomes -1 and
                // onPageChanged receives -1.
                publishProgress(-1)
            }
            // The data loader runs only when downloadResult is still 0; any unpack failure is
            // returned as it is.
            return if (downloadResult == 0) bookDataLoader!!.loadData(libraryBook, LoaderProgressListener(this)) else downloadResult
        }
    }

    override fun onPostExecute(result: Int) {
        if (result != 0) {
            callback!!.onProgressChanged(result)
        } else {
            callback!!.onSuccess()
        }
    }

    override fun onProgressUpdate(vararg progress: Any) {
        if (progress[0] is CharSequence) {
            callback!!.showMessage(progress[0] as CharSequence?)
        } else if (progress[0] is Int) {
            // Example: 12000 is capped to 10000, while 500 passes through unchanged.
            maxProgress = Math.min(10000, (progress[0] as Int))
            callback!!.onPageChanged(maxProgress)
        }
    }

}
