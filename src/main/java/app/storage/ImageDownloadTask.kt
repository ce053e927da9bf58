/*
 * Downloads one comic page image and publishes it once it is complete on disk. Creating the page's
 * temp file works as a claim, because createNewFile succeeds for only one caller. The task then
 * looks up the page's number and key in the store's image set and fetches the bytes through the
 * free or paid stream endpoint. It streams them into the temp file and renames that file to the
 * final name. The failure paths delete the temp file so the page can be claimed again. On success
 * the downloader's shared downloaded-images flag is set and the book position is posted on the
 * bus.
 */
package app.storage

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StreamApi
import com.jalvinor.books.viewer.common.BookFileDownloader.InsufficientSpaceException
import com.jalvinor.books.viewer.common.BookFileStorage
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.reader.BookPosition
import comic.ComicImageDownloader
import logging.Logger
import analytics.AnalyticsLogger
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.Date

class ImageDownloadTask(
    private val downloader: ComicImageDownloader,
    private val imageIndex: Int,
    private val date: Date
) : Runnable {
    /** When the page was asked for; the newest request is downloaded first. */
    val requestDate: Date get() = date

    override fun run() {
        val bookId = downloader.bookId as String
        val store = downloader.store as ImageSetStore
        val imageFile = store.getImageFile(imageIndex)
        val tempImageFile = store.getTempImageFile(imageIndex)

        try {
            // Returns early when the final image already exists, or when createNewFile returns
            // false because the temp file is already there, meaning another task holds the claim.
            if (imageFile.exists() || !tempImageFile.createNewFile()) return
        } catch (e: Exception) {
            // Drops any partial claim so a later run can retry; the failure is logged and
            // recorded, not thrown.
            tempImageFile.delete()
            FirebaseCrashlytics.getInstance().log("ComicBookImageDownloadTask failed createNewFile for bookId=$bookId at index=$imageIndex")
            FirebaseCrashlytics.getInstance().recordException(e)
            return
        }

        val downloadInfo = try {
            // Uses the cached image set, or loads it and caches it on the store; a load that
            // yields null fails the !! here.
            val imageSet = (store.imageSet ?: store.loadImageSet().also { store.imageSet = it })!!

            // The download list depends on the store's webtoon flag; an index outside the list
            // throws.
            imageSet.getDownloadInfo(store.getIsWebtoon())[imageIndex]
        } catch (e: Throwable) {
            // Unlike the later failures, this one is rethrown, after the temp file is removed so
            // the claim is released.
            tempImageFile.delete()
            throw e
        }
        // The entry's second and third fields are the page number and key sent with the request;
        // the first field is not used here.
        val imageNo = downloadInfo.second
        val imageKey = downloadInfo.third

        val response = try {
            val downloadService = StreamApi.downloadService
            (if (downloader.isFree) {
                downloadService.downloadFree(bookId, imageNo, imageKey, downloader.accessKey as String)
            } else {
                downloadService.download(bookId, imageNo, imageKey, downloader.accessKey as String)
            }).execute()
        } catch (e: Throwable) {
            tempImageFile.delete()
            FirebaseCrashlytics.getInstance().log("ComicBookImageDownloadTask failed newCall for bookId=$bookId at index=$imageIndex")
            // A failure is recorded, wrapped as unhandled, only when the analytics helper returns
            // a reportable throwable; otherwise it is only logged, and run returns through the
            // elvis below.
            val rootThrowable = AnalyticsLogger.toReportable(e)
            if (rootThrowable != null) {
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(rootThrowable as Throwable))
            }
            null
        } ?: return

        if (response.isSuccessful) {
            try {
                response.body()!!.use { body ->
                    val contentLength = body.contentLength()

                    RidibooksApp.getInstance()
                    val parentFile = tempImageFile.parentFile!!
                    val usableSpace = parentFile.usableSpace
                    // Refuses to write when the free space in the image folder is below the
                    // announced length; an unknown length (-1) never trips this check.
                    if (usableSpace < contentLength) {
                        Logger.log(
                            BookFileStorage::class.java,
                            "Insufficient space for book file (Book: $contentLength / Usable: $usableSpace)",
                            null
                        )
                        throw InsufficientSpaceException()
                    }

                    body.byteStream().use { inputStream ->
                        BufferedOutputStream(FileOutputStream(tempImageFile), 8192).use { outputStream ->
                            val buffer = ByteArray(8192)
                            var totalRead = 0L
                            var bytesRead: Int
                            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                                totalRead += bytesRead

                                try {
                                    outputStream.write(buffer, 0, bytesRead)
                                } catch (e: Throwable) {
                                    // Write errors that the analytics helper recognises as a full
                                    // disk become InsufficientSpaceException, and both kinds end
                                    // in the catch below.
                                    if (AnalyticsLogger.isOutOfSpace(e)) {
                                        throw InsufficientSpaceException()
                                    }
                                    throw e
                                }

                                val progress = 100L * totalRead / contentLength
                            }
                            outputStream.flush()
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure while reading the body or writing the file discards the partial temp
                // file, so a partial file is never renamed into place.
                tempImageFile.delete()
                FirebaseCrashlytics.getInstance().log("ComicBookImageDownloadTask failed downloadFile for bookId=$bookId at index=$imageIndex")
                FirebaseCrashlytics.getInstance().recordException(e)
                return
            }

            // The rename comes only after the stream is flushed and closed, so the final name
            // appears only for a fully written image.
            tempImageFile.renameTo(imageFile)
            (downloader.downloadedImages as Lazy<BooleanArray>).value[imageIndex] = true

            // The position is posted after the flag is set, so subscribers reacting to it find
            // this page already marked.
            RxBus.post(BookPosition(bookId, imageIndex))
        } else {
            // A non-success HTTP status releases the claim without logging.
            tempImageFile.delete()
        }
    }
}
