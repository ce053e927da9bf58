/*
 * Downloads a book page by page as separate image files into an images folder inside the book's
 * folder. run looks up the book's format, refreshes the metadata and the server's image set, and
 * wipes the images when the set has changed. It then queues only images whose files are missing
 * and fetches them three at a time through StreamDownloadSource. Every image that is fetched or
 * found already on disk goes through updateProgress, which completes the task once the count
 * reaches the total. Active calls are tracked so onStopped can cancel them.
 */
package com.jalvinor.books.viewer.main.download

import analytics.AnalyticsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.StreamApi
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.library.LibraryCompletables
import retrofit2.Call
import app.storage.ImageSetStore
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class StreamingDownloadTask(
    bookId: String,
    isFreeBook: Boolean,
    val comicQuality: String,
    listener: DownloadManager
) : DownloadTask(bookId, isFreeBook, listener), DownloadCallback {

    /**
     * Calls are added and removed from several io threads while onStopped iterates over them; a
     * copy-on-write list allows this without a ConcurrentModificationException.
     */
    val activeCalls = CopyOnWriteArrayList<Call<*>>()
    val retryCheck = DownloadRetryFunction(this, 0)
    /**
     * Assigned in run before any image request, because retryCheck reads it on each network error.
     * It holds one retry per queued image, shared by all images, e.g. 5 queued images allow 5
     * retries in total.
     */
    lateinit var retryQuota: AtomicInteger

    override fun onSuccess(request: Call<*>) {
        activeCalls.add(request)
    }

    override fun onFailure(request: Call<*>) {
        activeCalls.remove(request)
    }

    override fun onStopped() {
        for (activeCall in activeCalls) {
            activeCall.cancel()
        }
    }

    /**
     * After the base failure handling, any calls still in flight are cancelled unless the state is
     * already STOPPED or FAILED.
     */
    override fun fail(error: Error) {
        super.fail(error)
        if (state != State.STOPPED && state != State.FAILED) {
            onStopped()
        }
    }

    override fun run() {
        if (state != State.WAITING) return

        // The library lookup blocks and yields the book's format, or null when the book is absent;
        // a null is recorded and failed as NETWORK.
        val c = LibraryCompletables.maybeFromLibrary(DownloadRetryFunction(this, 1))
            .blockingGet() as String?
        if (c == null) {
            FirebaseCrashlytics.getInstance()
                .recordException(NullPointerException("bookID=$bookId not found!"))
            fail(Error.NETWORK)
            return
        }

        val zipfile = createZipFile(bookId).blockingGet()
        val set = ImageSetStore(bookId, zipfile.getPath(), c)

        val unpackDest = File(zipfile.getPath(), "images")
        unpackDest.mkdirs()
        FirebaseCrashlytics.getInstance()
            .log("StreamingDownloadTask bookId=$bookId isFreeBook=$isFreeBook")

        // A true result from fetchMetadata discards every image already on disk, so all of them
        // are fetched again.
        if (fetchMetadata(true)) {
            unpackDest.deleteRecursively()
            unpackDest.mkdirs()
        }

        if (state != State.WAITING) return

        val imageInfo: StreamApi.ImageSet
        try {
            val streamService = StreamApi.streamService
            // The image set request is retried on network errors only while the task is still
            // WAITING, so a stop ends the retries.
            imageInfo =
                (if (isFreeBook) streamService
                    .getFreeBookImageSet(bookId, comicQuality = comicQuality) else streamService
                    .getImageSet(bookId, comicQuality = comicQuality))
                    .retry { _, throwable ->
                        DownloadTask.isNetworkError(throwable) && state == State.WAITING
                    }
                    .blockingGet()
        } catch (e: Exception) {
            val firebase = FirebaseCrashlytics.getInstance()
            // A cancelled request ends run quietly, with no failure state and no report.
            if (AnalyticsLogger.isCanceled(e)) {
                return
            }
            fail(Error.NETWORK)

            val actual = AnalyticsLogger.toReportable(e)
            if (actual != null) {
                firebase.log("StreamApi error for bookId=" + bookId + " deviceId=" + ViewerUtils.getAppValue())
                firebase.recordException(actual)
            }
            return
        }

        if (state != State.WAITING) return

        val setB = set.imageSet
        // A stored set with a different lastModified, or no stored set at all, is replaced. The
        // new set is saved under the set's lock and the images folder is emptied, so images of the
        // old set are not reused.
        if (setB?.lastModified != imageInfo.lastModified) {
            val result: Result<Boolean> = try {
                set.imageSet = imageInfo
                synchronized(set) {
                    set.saveImageSet(imageInfo)
                }
                unpackDest.deleteRecursively()
                Result.success<Boolean>(unpackDest.mkdirs())
            } catch (t: Throwable) {
                Result.failure<Boolean>(t)
            }
            val error = result.exceptionOrNull()
            // A failure while saving becomes INSUFFICIENT_SPACE when the device is out of space
            // and FILE otherwise; only the FILE case is recorded.
            if (error != null) {
                if (AnalyticsLogger.isOutOfSpace(error)) {
                    fail(Error.INSUFFICIENT_SPACE)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception(error))
                    fail(Error.FILE)
                }
            }
        }

        if (state != State.WAITING) return

        val fileName = File(zipfile.getPath(), "images")

        val downloadedImages = ArrayList<String?>()
        // listFiles returns null when the folder cannot be listed; the list then stays empty and
        // every image is queued.
        val files = fileName.listFiles()
        downloadedImages.addAll(files?.map { it.name } ?: emptyList())

        val setC = set.imageSet
        // (index among all images, page number within its type, type): the file is named by the
        // first, the server is asked by the other two.
        val totalImageNamesAndIndices =
            setC!!.getDownloadInfo(set.isWebtoon)
        val b = (c == "webtoon")

        val imageNamesAndSizesToDownload = ArrayList<Triple<Int, Int, String>>()
        for (imageNameAndIndex in totalImageNamesAndIndices) {
            // Each name on disk is removed once when it is matched, so only images that have no
            // file are queued.
            if (!downloadedImages.remove(
                    imageInfo.getFileName(
                        (imageNameAndIndex!!.component1() as Number).toInt(), b)
                )
            ) {
                imageNamesAndSizesToDownload.add(imageNameAndIndex)
            }
        }

        // 받을 이미지가 없으면 하나를 목록에 넣는다.
        if (imageNamesAndSizesToDownload.isEmpty()) {
            // Index 1 is used when there are several images, otherwise index 0. Because itemIndex
            // then starts at the total minus one (e.g. 9 when all 10 images are present), the
            // single entry's existing file brings it to 10 and completes the task.
            val lastImageIndex = if (totalImageNamesAndIndices.size > 1) {
                1
            } else {
                0
            }
            imageNamesAndSizesToDownload.add(totalImageNamesAndIndices.get(lastImageIndex))
        }
        retryQuota = AtomicInteger(imageNamesAndSizesToDownload.size)

        val itemCount = imageNamesAndSizesToDownload.size
        val itemIndex = Ref.IntRef()
        // Counts the images already present as done, so progress resumes where it stopped. With 20
        // images and 5 missing it starts at 15 and reaches 20 after the five downloads.
        itemIndex.element = totalImageNamesAndIndices.size - imageNamesAndSizesToDownload.size

        if (state != State.WAITING) return

        val error = error
        error.set(null)
        state = State.DOWNLOADING

        // 세 갈래로 나눠 이미지를 받고, 결과는 한 스레드에서 진행률에 반영한다.
        Flowable.fromIterable(imageNamesAndSizesToDownload)
            .parallel(3)
            .runOn(Schedulers.io())
            .filter { state == State.DOWNLOADING }
            .filter { info ->
                val imageFile = File(fileName, imageInfo.getFileName(info!!.first!!, b))
                // A file that appeared after the listing counts as done without a request. This is
                // also how the single entry queued when nothing was missing completes the task.
                if (imageFile.exists()) {
                    updateProgress(itemIndex, this, totalImageNamesAndIndices, zipfile)
                    false
                } else {
                    true
                }
            }
            .flatMap { info ->
                Flowable.create(
                    StreamDownloadSource(
                        this,
                        info.second,
                        info.third,
                        itemCount,
                        File(fileName, imageInfo.getFileName(info.first!!, b))
                    ),
                    BackpressureStrategy.BUFFER
                )
            }
            .map { imageFile -> imageFile.name }
            .sequential()
            .observeOn(Schedulers.single())
            .takeWhile { state == State.DOWNLOADING }
            .blockingSubscribe(
                { updateProgress(itemIndex, this, totalImageNamesAndIndices, zipfile) },
                { throwable ->
                    val err = if (AnalyticsLogger.isOutOfSpace(throwable)) {
                        // Out-of-space errors map to INSUFFICIENT_SPACE, other IO errors (such as
                        // write errors from StreamDownloadSource) map to FILE, and anything else,
                        // such as network errors retryCheck declined, maps to NETWORK.
                        Error.INSUFFICIENT_SPACE
                    } else if (throwable is IOException) {
                        Error.FILE
                    } else {
                        Error.NETWORK
                    }
                    fail(err)
                }
            )
    }

    companion object {
        @JvmStatic
        fun updateProgress(
            itemIndex: Ref.IntRef,
            task: StreamingDownloadTask,
            totalImageNamesAndIndices: List<*>,
            fileName: File
        ) {
            // Each call counts one more image as done and stores the percentage of the total in
            // retryCount using integer division, e.g. 3 of 8 gives 37.
            itemIndex.element++
            var previousProgress = task.retryCount.get()
            task.retryCount.set(((itemIndex.element * 100) / totalImageNamesAndIndices.size))

            // State listeners are notified only when that percentage changes, not for every image.
            if (previousProgress != task.retryCount.get()) task.notifyStateChanged()

            // The task completes exactly when the count equals the total, and the book folder's
            // path is passed on.
            if (itemIndex.element == totalImageNamesAndIndices.size) task.onDownloadComplete(fileName.getPath())
        }
    }
}
