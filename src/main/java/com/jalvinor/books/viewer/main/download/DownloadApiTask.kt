/*
 * Downloads a whole book as one zip package into the book's folder. run confirms that the library
 * holds the book and refreshes the metadata, then switches to DOWNLOADING. It copies the response
 * body of the free or paid endpoint into the package file and reports either completion or a FILE,
 * INSUFFICIENT_SPACE or NETWORK failure. The task is passed to createDownloadObservable as its
 * DownloadCallback, so it tracks the in-flight call that onStopped cancels.
 */
package com.jalvinor.books.viewer.main.download

import analytics.AnalyticsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.DownloadApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.functions.Consumer
import com.jalvinor.books.helper.io.FileHelper
import app.library.LibraryCompletables
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class DownloadApiTask(bookId: String, isFreeBook: Boolean, listener: DownloadManager) :
    DownloadTask(bookId, isFreeBook, listener), DownloadCallback {
    /**
     * Holds the latest reported request. onFailure clears it only when the failed call is this
     * same one, so a late failure of an older call leaves a newer call cancellable.
     */
    var activeCall: Call<*>? = null
    /**
     * Starts true and is spent by the first retry through retryFilter, so the download retries a
     * network error only once.
     */
    val canRetry = AtomicBoolean(true)
    val retryFilter = DownloadTaskFunction(this, 0)

    override fun onSuccess(request: Call<*>) {
        activeCall = request
    }

    override fun onFailure(request: Call<*>) {
        if (activeCall === request) {
            activeCall = null
        }
    }

    override fun onStopped() {
        activeCall?.cancel()
    }

    override fun run() {
        if (state != State.WAITING) return

        // The hasBook check through DownloadTaskFunction kind 1 blocks until the library answers;
        // a missing book is recorded in Crashlytics and failed as NETWORK.
        val c = LibraryCompletables.singleFromLibrary(DownloadTaskFunction(this, 1))
            .blockingGet() as Boolean
        val book = bookId
        if (!c) {
            FirebaseCrashlytics.getInstance()
                .recordException(NullPointerException("bookID=$book not found!"))
            fail(Error.NETWORK)
            return
        }

        fetchMetadata(false)
        // Stops here if the state left WAITING while the metadata was being fetched, so nothing is
        // requested after a stop.
        if (state != State.WAITING) return

        val error = error
        // Clears any error kept from an earlier attempt before the state becomes DOWNLOADING.
        error.set(null)
        state = State.DOWNLOADING

        // Blocks for the book's folder; the package is written into it as <book id>.zip, which the
        // reader unpacks on the first open.
        val zipFile = createZipFile(book).blockingGet()
        FileHelper.setupDirectory(zipFile)
        val rawUnpack = Book.getZipFile(zipFile.path, book)
        val downloadService = DownloadApi.downloadService
        createDownloadObservable(
            if (isFreeBook) downloadService.downloadFree(bookId) else downloadService.download(bookId),
            this,
            retryFilter
        )
            .subscribe(Consumer<ResponseBody> { responseBody ->
                try {
                    responseBody.byteStream().use { input ->
                        rawUnpack.outputStream().use { output -> input.copyTo(output) }
                    }
                } catch (e: IOException) {
                    var err = Error.FILE
                    // Out-of-space errors are reported only as INSUFFICIENT_SPACE; every other IO
                    // error is also recorded in Crashlytics and reported as FILE.
                    if (AnalyticsLogger.isOutOfSpace(e)) {
                        err = Error.INSUFFICIENT_SPACE
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    fail(err)
                    return@Consumer
                }

                onDownloadComplete(zipFile.path)
            }, Consumer<Throwable> { fail(Error.NETWORK) })

        // Any state other than COMPLETED at this point, such as failed or stopped, removes the
        // whole book folder so no partial package is left behind.
        if (state != State.COMPLETED) {
            zipFile.deleteRecursively()
        }
    }
}
