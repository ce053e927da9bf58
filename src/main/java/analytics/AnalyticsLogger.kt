package analytics

import app.library.AppLazyHolder
import app.library.DeferredAction
import com.jalvinor.books.viewer.reader.RecentBooksSync
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * Helpers the app's background jobs share: the scheduler they answer on, the sync requests of the
 * library screens, and which errors are worth a crash report (lost connections, cancelled calls and
 * a full disk are not).
 */
object AnalyticsLogger {

    @JvmStatic
    fun scheduler(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun getScheduler(): Scheduler = scheduler()

    @JvmStatic
    fun mainScheduler(): Scheduler = scheduler()

    /** Asks for a shelf sync, when the shelf sync is set up (the library's "shelf sync" action). */
    @JvmStatic
    fun logEvent() {
        if (AppLazyHolder.instance != null) scheduler().scheduleDirect(DeferredAction(2))
    }

    /** Pushes the reading positions waiting to be sent (when the library shows or hides, or changes). */
    @JvmStatic
    fun flush() = RecentBooksSync.syncRecentBooks()

    @JvmStatic
    fun flushEvents() = flush()

    @JvmStatic
    fun update() = flush()

    @JvmStatic
    fun onSyncCompleted() = flush()

    /** Whether shelf changes are waiting to be synced. */
    @JvmStatic
    fun isInitialized(): Boolean = AppLazyHolder.instance?.hasPendingOperations == true

    private fun causes(t: Throwable): Sequence<Throwable> = generateSequence(t) { it.cause?.takeIf { c -> c !== it } }

    /** True when [t] or one of its causes is a call or thread that was cancelled. */
    @JvmStatic
    fun isCanceled(t: Throwable): Boolean = causes(t).any {
        it is InterruptedIOException || it is InterruptedException || it is CancellationException ||
            (it is IOException && it.message.equals("Canceled", ignoreCase = true))
    }

    /** True when [t] or one of its causes says the device has no space left. */
    @JvmStatic
    fun isOutOfSpace(t: Throwable): Boolean = causes(t).any {
        val message = it.message ?: return@any false
        message.contains("ENOSPC") || message.contains("No space left", ignoreCase = true)
    }

    @JvmStatic
    fun isStorageFull(t: Throwable): Boolean = isOutOfSpace(t)

    /**
     * The error to report for [t]: wrappers added by RxJava or an executor are taken off, and null
     * is returned for the expected failures of a device that lost its connection or a cancelled call.
     */
    @JvmStatic
    fun toReportable(t: Throwable): Throwable? {
        var error = t
        while ((error is UndeliverableException || error is OnErrorNotImplementedException || error is ExecutionException) &&
            error.cause != null && error.cause !== error
        ) {
            error = error.cause!!
        }
        val expected = isCanceled(error) || causes(error).any {
            it is UnknownHostException || it is ConnectException || it is SocketException
        }
        return if (expected) null else error
    }

    @JvmStatic
    fun unwrapError(t: Throwable): Throwable? = toReportable(t)

    @JvmStatic
    fun unhandledCause(t: Throwable): Throwable? = toReportable(t)

    @JvmStatic
    fun isExpectedError(t: Throwable): Boolean = toReportable(t) == null
}

fun Throwable.toReportable(): Throwable? = AnalyticsLogger.toReportable(this)
