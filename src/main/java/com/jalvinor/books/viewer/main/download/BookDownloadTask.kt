/*
 * Base of a single book download. Its state, error and retry count sit in atomic fields that
 * worker threads write and the main thread reads. Every state change goes through updateState,
 * which reports it to the DownloadManager listener on the main looper. fetchMetadata,
 * handleOwnershipHeader and onDownloadComplete block the calling thread on library work.
 * createDownloadObservable wraps a Retrofit call in a retrying Single. Once the task is STOPPED or
 * FAILED, stop and fail change nothing.
 */
package com.jalvinor.books.viewer.main.download

import android.os.Handler
import android.os.Looper
import app.library.LibraryCompletables
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.internal.bind.util.ISO8601Utils
import com.jalvinor.books.viewer.api.DownloadApi
import com.jalvinor.books.viewer.bridge.BridgeLambda
import io.reactivex.rxjava3.core.Single
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.UnknownHostException
import java.text.ParsePosition
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

abstract class BookDownloadTask(
    val bookId: String,
    val isFree: Boolean,
    val listener: DownloadManager,
) : Runnable {

    /**
     * Starts as PENDING; changes go through updateState so that the retry counter resets and the
     * listener is notified.
     */
    private val state = AtomicReference(DownloadTask.State.PENDING)
    val error = AtomicReference<DownloadTask.Error>()
    /**
     * Reset to 0 by every updateState call, even when the state does not change.
     */
    val retryCount = AtomicInteger(0)
    /**
     * Holds the URL-decoded remain_time from the ownership header once that header has been
     * parsed.
     */
    val ownership = AtomicReference<String>()

    /**
     * Set only after both ownership values parse, so later responses keep being checked until one
     * carries a complete header.
     */
    var ownershipHandled = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single reused instance, so that notifyStateChanged can remove a pending post before
     * posting again.
     */
    private val updateRunnable = DownloadRunnable(this, 3)
    /**
     * Gson is obtained from the provider on first use, when the first ownership header is parsed.
     */
    private val gsonLazy: Lazy<Gson> = lazy { DownloadDependencyProvider(2).invoke() as Gson }

    companion object {
        /**
         * Returns `true` for transient network failures. Other errors, except unknown hosts,
         * cancellations and server errors, are reported to Crashlytics.
         */
        @JvmStatic
        fun Throwable.isNetworkError(): Boolean {
            // Only the exception and its direct cause are checked, so a timeout wrapped two levels
            // deep is not counted as a network error.
            if (this is SocketTimeoutException || cause is SocketTimeoutException ||
                this is SocketException || cause is SocketException ||
                this is ConnectionShutdownException || cause is ConnectionShutdownException
            ) {
                return true
            }
            // Example: an HttpException with 404 is recorded and returns false, 503 returns false
            // unrecorded, UnknownHostException returns false unrecorded, and an IOException whose
            // message contains "canceled" is not recorded.
            if (this !is UnknownHostException && cause !is UnknownHostException) {
                val isCanceled = this is IOException && message?.contains("Cancel", ignoreCase = true) == true
                val isServerError = this is HttpException && code() >= 500
                if (!isCanceled && !isServerError) {
                    FirebaseCrashlytics.getInstance().recordException(Exception(this))
                }
            }
            return false
        }
    }

    abstract fun onStopped()

    fun onDownloadComplete(savedPath: String) {
        // The state becomes COMPLETED before the saved path is stored; the call blocks until the
        // library step completes and then posts to the main thread.
        updateState(DownloadTask.State.COMPLETED)
        LibraryCompletables.completable(BridgeLambda(2, bookId, savedPath)).blockingAwait()
        handler.post(DownloadRunnable(this, 4))
    }

    fun handleOwnershipHeader(response: Response<*>) {
        if (ownershipHandled) {
            return
        }
        // A response without the header leaves ownershipHandled false.
        val header = response.headers()["ridi-ownership"] ?: return
        val json = JsonParser.parseString(header).asJsonObject
        val map = gsonLazy.value.fromJson(json, Map::class.java)
        val remainTime = (map["remain_time"] as? String)?.let { URLDecoder.decode(it, "UTF-8") }
        // Parsing starts at index 0; a malformed date makes ISO8601Utils throw ParseException out
        // of this method.
        val expDate = (map["exp_date"] as? String)?.let { ISO8601Utils.parse(it, ParsePosition(0)) }
        if (remainTime != null && expDate != null) {
            ownership.set(remainTime)
            ownershipHandled = true
            val pair = Pair(remainTime, expDate)
            LibraryCompletables.completable(BridgeLambda(3, bookId, pair)).blockingAwait()
        }
    }

    /**
     * Runs a copy of the call on the subscribing thread. The callback hears of the call when it
     * starts (onSuccess), so a stop cancels it until its body is read, and when it fails
     * (onFailure); retryFilter decides whether an error retries.
     */
    fun <T : Any> createDownloadObservable(
        call: Call<T>,
        listener: DownloadCallback,
        retryFilter: (Any) -> Any?,
    ): Single<T> {
        // retry resubscribes only when the filter returns exactly Boolean true; null or any other
        // value passes the error downstream.
        return Single.fromCallable {
            // Each subscription, including each retry, clones the call, because a Retrofit Call
            // can be executed only once.
            val request = call.clone()
            listener.onSuccess(request)
            try {
                val response = request.execute()
                // Non-2xx responses become HttpException, so the failure callback and retryFilter
                // see the status code.
                if (!response.isSuccessful) throw HttpException(response)
                handleOwnershipHeader(response)
                response.body()!!
            } catch (e: Throwable) {
                listener.onFailure(request)
                throw e
            }
        }.retry { e -> retryFilter(e) == true }
    }

    fun fetchMetadata(refresh: Boolean): Boolean {
        // Free and paid books use different endpoints; blockingGet waits on the current thread,
        // and runCatching captures any failure.
        val result = runCatching {
            val metadataService = DownloadApi.metadataService
            (if (isFree) metadataService.getFreeBookMetadata(bookId, refresh)
            else metadataService.getMetadata(bookId, refresh)).blockingGet()
        }
        if (result.isSuccess) {
            val metadata = result.getOrThrow()
            // The library step decides the result, so this returns true only when that step yields
            // true.
            return LibraryCompletables.single<Boolean>(BridgeLambda(4, bookId, metadata)).blockingGet()
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            // A 403 reports the book as forbidden and stops the task instead of failing it, so no
            // error is recorded for it.
            if ((e as? HttpException)?.code() == 403) {
                listener.handleForbidden(bookId)
                stop()
            } else {
                fail(DownloadTask.Error.METADATA)
            }
        }
        return false
    }

    fun currentError(): DownloadTask.Error? {
        return error.get()
    }

    fun currentState(): DownloadTask.State {
        return state.get()
    }

    /** Queued, not yet downloading. */
    val isPendingOrWaiting: Boolean
        get() = state.get() == DownloadTask.State.PENDING || state.get() == DownloadTask.State.WAITING

    fun isDownloading(): Boolean {
        return currentState() == DownloadTask.State.DOWNLOADING
    }

    fun isWaiting(): Boolean {
        return currentState() == DownloadTask.State.PENDING || currentState() == DownloadTask.State.WAITING
    }

    /**
     * Off the main thread, removing the pending post first folds a burst of changes into a single
     * pending post of updateRunnable.
     */
    fun notifyStateChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.notifyTaskChanged(this)
        } else {
            handler.removeCallbacks(updateRunnable)
            handler.post(updateRunnable)
        }
    }

    open fun fail(error: DownloadTask.Error) {
        // Keeps the first outcome: a stopped or already failed task ignores later errors.
        if (currentState() != DownloadTask.State.STOPPED && currentState() != DownloadTask.State.FAILED) {
            this.error.set(error)
            updateState(DownloadTask.State.FAILED)
        }
    }

    fun updateState(value: DownloadTask.State) {
        state.set(value)
        retryCount.set(0)
        notifyStateChanged()
    }

    fun stop() {
        // onStopped runs only on an actual transition into STOPPED.
        if (currentState() != DownloadTask.State.STOPPED && currentState() != DownloadTask.State.FAILED) {
            updateState(DownloadTask.State.STOPPED)
            onStopped()
        }
    }
}
