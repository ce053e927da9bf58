/*
 * Routes many unrelated callbacks through one class. Each constructor stores an integer [kind] and
 * a [target] object, and each interface method casts [target] to the type its behaviour expects.
 * The single-argument accept switches on [kind] to route bus events into pager, reader,
 * React-bridge, series and download code. Each of the other methods assumes one fixed target type:
 * a binder client payload, a map, a digest buffer, a performance trace, a metadata bundle or a
 * crash controller. The casts are not checked against [kind], so calling a method on an instance
 * built with another target type throws ClassCastException.
 */
package app.viewer.dispatch

import C3.j
import D3.m_2
import J8.l_2
import V5.K_2
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import androidx.compose.foundation.gestures.Q_2
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.x
import com.google.firebase.perf.metrics.Trace
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.AccountBridge
import com.jalvinor.books.viewer.bridge.LibraryBridge
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.util.ReactEvents
import com.jalvinor.books.viewer.bridge.util.ReactMaps
import com.jalvinor.books.viewer.common.AccountChangeEvent
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.series.SeriesBooks
import com.jalvinor.books.viewer.main.PageRequestEvent
import com.jalvinor.books.viewer.main.download.BookIdMatcher
import com.jalvinor.books.viewer.main.download.DownloadBatchRunnable
import com.jalvinor.books.viewer.main.download.DownloadJob
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadQueue
import com.jalvinor.books.viewer.main.download.DownloadStartRunnable
import com.jalvinor.books.viewer.main.download.DownloadTask.Error
import com.jalvinor.books.viewer.main.fragment.MainTabFragment
import com.jalvinor.books.viewer.reader.BookClosedEvent
import com.jalvinor.books.viewer.reader.ReaderPageEvent
import com.jalvinor.books.viewer.reader.activity.ReaderActivityHelper
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import io.reactivex.rxjava3.core.SingleEmitter
import library.BookRepository
import pager.ViewPagerHost
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeoutException

// Shared handler whose behaviour is selected by [kind].
class ActionDispatcher : j9.g_2<Any?>, j<Any?, Any?>, l_2, androidx.compose.foundation.gestures.snapping.b_2,
    c4.b_2<Any?, Any?>, o2.f_2<Any?>, j9.i<Any?> {

    /**
     * Selects the branch in accept(value) and in toString; constructors fix it, for example 25 for
     * the interactor constructor, 17 for lists, 6 for maps and 21 for the context bundle.
     */
    val kind: Int

    /**
     * Holds the object each behaviour acts on, and its runtime type must match the cast in the
     * method used; it is a var so the kind-only constructor can assign a fresh container.
     */
    var target: Any?

    constructor(target: com.pspdfkit.jetpack.compose.interactors.b_2) {
        // Kind 25 makes accept(value) forward every value to this interactor's invoke.
        this.kind = 25
        this.target = target
    }

    /**
     * Marshals the interface token and the optional target into a parcel and sends it to the
     * client's service with transaction code 1 and a null reply parcel, then calls the completion
     * source with null.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val gmsClient = client as F3.d_2
        val completionSource = taskSource as c4.g_2<Any?>
        val service = gmsClient.s() as F3.a_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.c)
        // A presence flag precedes the payload: 0 when target is null, otherwise 1 followed by the
        // target's own parcel form, so the reader checks the flag before unmarshalling.
        val data = target as m_2?
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        }
        // One-way transaction to the remote service
        try {
            service.b.transact(1, parcel, null, 1)
        } finally {
            // Recycling in finally returns the pooled parcel even if transact throws; in that case
            // the completion call below is never reached.
            parcel.recycle()
        }
        completionSource.b(null)
    }

    /**
     * General constructor; buildTraceMetric uses it with kind 7 to wrap each subtrace.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 17 keeps the list as is; h copies it into a new ArrayList on every call.
     */
    constructor(list: List<*>) {
        this.kind = 17
        this.target = list
    }

    constructor(map: Map<String, *>) {
        this.kind = 6
        for (key in map.keys) {
            a.a_2.i(key)
        }
        // The map is wrapped as a read-only view, not copied, so later changes to the caller's map
        // stay visible through get and c.
        this.target = Collections.unmodifiableMap(map)
    }

    constructor(context: Context) {
        this.kind = 21
        // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled;
        // when the app has no meta-data the value is null, and Bundle.EMPTY is stored instead so
        // getSessionsEnabled never casts null.
        val metaData = context.packageManager.getApplicationInfo(context.packageName, 128).metaData
        this.target = metaData ?: Bundle.EMPTY
    }

    /**
     * Kinds without a branch, including 0, 2 and the kinds set by the other constructors, fall
     * into the else branch and are treated as a main tab fragment.
     */
    override fun accept(value: Any?) {
        when (kind) {
            1 -> (target as ViewPagerHost).viewPager.setCurrentItem(0)

            // Kind 3 ignores value and completes the emitter with false.
            3 -> (target as SingleEmitter<Boolean>).onSuccess(false)

            4 -> {
                val event = value as ReaderPageEvent
                val activity = target as ComicBookReaderActivity
                // Mode 3 is applied and the activity refreshed before the jump, so the page move
                // happens in the refreshed view; event.value must be an Int or the cast throws.
                ReaderActivityHelper.applyMode(activity, 3)
                activity.refresh()
                activity.moveToPage(event.value as Int)
            }

            22 -> {
                val event = value as AccountChangeEvent
                val context = (target as RNAccountManagerModule).context
                // The user map is rebuilt at emit time, so change listeners get the current user
                // together with the event's isUserChanged flag.
                val userMap = AccountBridge.createUserMap(RNAccountManagerModule.Companion)
                ReactEvents.emit(
                    context,
                    "change",
                    ReactMaps.writableMapOf("user" to userMap, "isUserChanged" to event.isUserChanged)
                )
            }

            23 -> {
                val event = value as BookClosedEvent
                ReactEvents.emit(
                    (target as RNLibraryManagerModule).context,
                    "bookClosed",
                    LibraryBridge.createBookMap(RNLibraryManagerModule.Companion, event.book)
                )
            }

            24 -> {
                val event = value as PageRequestEvent
                val context = (target as RNScreenManagerModule).context
                ReactEvents.emit(context, "eventPageRequest", ReactMaps.writableMapOf("id" to event.id))
                // The request is passed to RxBus.remove only after the React event has been
                // emitted.
                RxBus.remove(event)
            }

            25 -> (target as com.pspdfkit.jetpack.compose.interactors.b_2).invoke(value)

            26 -> {
                // Expects a Pair of two Book values. A book with an empty bookId leaves its slot
                // unchanged; for example, ids ("", "b7") replace only secondBook, with the result
                // of U(book2, 0).
                val pair = value as Pair<*, *>
                val book = pair.component1() as Book
                val book2 = pair.component2() as Book
                val length = book.bookId.length
                val seriesBooks = target as SeriesBooks
                if (length > 0) {
                    seriesBooks.firstBook = com.bumptech.glide.d_2.U(book, 0) as Book
                }
                if (book2.bookId.length > 0) {
                    seriesBooks.secondBook = com.bumptech.glide.d_2.U(book2, 0) as Book
                }
            }

            27 -> {
                // Kind 27: value holds the newly requested ids and target the pending jobs. Batch
                // runnables with arguments 0 and 1 bracket the loop, and removeIf mutates the
                // caller's list.
                val newBookIds = value as MutableList<String>
                i9.b_2.b().scheduleDirect(DownloadBatchRunnable(0))
                val list = ArrayList<String>()
                for (task in target as ArrayList<DownloadJob>) {
                    val bookId: String = task.bookId
                    val matcher = BookIdMatcher(bookId, 2)
                    // removeIf drops every id that matches this job at once. A job with no match
                    // is kept only if the repository knows the book and it is not yet downloaded;
                    // otherwise it is marked METADATA and skipped without being reported.
                    if (!newBookIds.removeIf { matcher.invoke(it) }) {
                        val book = BookRepository.getInstance().findBook(bookId)
                        if (book == null || book.isDownloaded) {
                            task.setError(Error.METADATA)
                            continue
                        }
                    }
                    // A streaming-capable book gets a new streaming task at its comic quality in
                    // place of the queued job. Only a missing book or a null disposable from
                    // scheduleDirect reaches the lines below, which mark METADATA and collect the
                    // id.
                    val book = BookRepository.getInstance().findBook(bookId)
                    if (book != null) {
                        val disposable = if (book.isStreamingAvailable) {
                            val streamingTask = DownloadManager.createTask(bookId, book.comicQuality, true, false)
                            i9.b_2.b().scheduleDirect(DownloadStartRunnable(streamingTask, 0))
                        } else {
                            i9.b_2.b().scheduleDirect(DownloadStartRunnable(task, 1))
                        }
                        if (disposable != null) {
                            continue
                        }
                    }
                    task.setError(Error.METADATA)
                    list.add(bookId)
                }

                if (!list.isEmpty()) {

                    // Unscheduled ids are reported together as one non-fatal exception; for
                    // example, ids a and b give the message "bookIdsNotFound: a, b".
                    val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                    val exception = NullPointerException("bookIdsNotFound: " + list.joinToString())
                    crashlytics.recordException(exception)
                }
                i9.b_2.b().scheduleDirect(DownloadBatchRunnable(1))
            }

            else -> {
                val fragment = target as MainTabFragment
                if (fragment.canScrollToTop()) {
                    fragment.scrollToTop()
                }
            }
        }
    }

    /**
     * Picks the container from kind: 18 gives a HashMap, 19 a four-byte buffer sized for the one
     * Int written in d, and any other kind a LinkedHashMap, which keeps insertion order for the
     * text c builds.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> target = HashMap<Any?, Any?>()
            19 -> target = ByteBuffer.allocate(4)
            else -> target = LinkedHashMap<Any?, Any?>()
        }
    }

    /**
     * Passes the offset's magnitude with the velocity's sign, alongside the raw offset; for
     * example, offset -40 and velocity 300 give 40.0 and -40.0. target must be castable to
     * g_2<Float>.
     */
    override suspend fun a(
        scope: Q_2,
        offset: Float,
        velocity: Float,
        onAnimationStep: (Float) -> Unit
    ): androidx.compose.foundation.gestures.snapping.a_2<Float, *> {
        val state = androidx.compose.animation.core.b_2.b(28, 0.0f, velocity)
        val abs = Math.abs(offset)
        return androidx.compose.foundation.gestures.snapping.d_2.b(
            scope,
            Math.signum(velocity) * abs,
            offset,
            state,
            target as androidx.compose.animation.core.g_2<Float>,
            onAnimationStep
        )
    }

    /**
     * Writes each entry as its key followed either by its params, when value.get() is TRUE, or by
     * "=" and the value's own text. The separator starts empty so no comma comes first; for
     * example, keys a and b give "a…, b…".
     */
    override fun c(stringBuilder: StringBuilder): StringBuilder {
        var separator = ""

        for (entry in (target as Map<*, *>).entries) {
            stringBuilder.append(separator)
            val key = entry.key as String
            val value = entry.value as J8.g_2
            stringBuilder.append(key)
            if (java.lang.Boolean.TRUE == value.get()) {
                value.getParams().a(stringBuilder)
            } else {
                stringBuilder.append("=")
                value.c(stringBuilder)
            }
            separator = ", "
        }

        return stringBuilder
    }

    /**
     * Feeds the key bytes, then the Int's four big-endian bytes, into the digest; a null value
     * adds nothing, not even the key bytes.
     */
    override fun d(bytes: ByteArray, value: Any?, messageDigest: MessageDigest) {
        val integer = value as Int?
        if (integer != null) {
            messageDigest.update(bytes)
            synchronized(target as ByteBuffer) {
                (target as ByteBuffer).position(0)
                messageDigest.update((target as ByteBuffer).putInt(integer).array())
            }
        }
    }

    /**
     * Builds one nested K_2 from the target Trace: counters, subtraces converted recursively
     * through kind-7 wrappers, attributes and sessions are all added through the builder.
     */
    fun buildTraceMetric(): K_2 {
        val trace = target as Trace

        val builder = K_2.O()
        builder.p(trace.d)
        builder.n(trace.k.a)
        builder.o(trace.k.b(trace.l))
        for (counter in trace.e.values) {
            builder.m(counter.b.get(), counter.a)
        }
        val subtraces = trace.h
        if (!subtraces.isEmpty()) {
            for (subtrace in subtraces) {
                builder.k(ActionDispatcher(subtrace, 7).buildTraceMetric())
            }
        }
        val attributes = trace.attributes
        builder.i()
        K_2.z(builder.b as K_2).putAll(attributes)

        // Null sessions are filtered while holding the lock on the session list, so a concurrent
        // change cannot disturb the iteration; the snapshot returned is read-only.
        val sessions = synchronized(trace.g) {
            val arrayList = ArrayList<S5.a_2>()
            for (perfSession in trace.g) {
                if (perfSession != null) {
                    arrayList.add(perfSession)
                }
            }
            Collections.unmodifiableList(arrayList)
        }
        val sessionProtos = S5.a_2.b(sessions)
        // A null conversion result leaves the metric without sessions.
        if (sessionProtos != null) {
            val asList = Arrays.asList(*sessionProtos)
            builder.i()
            K_2.B(builder.b as K_2, asList)
        }
        return builder.g() as K_2
    }

    /**
     * Returns null when the key is absent, so callers can tell "not set" apart from an explicit
     * false.
     */
    fun getSessionsEnabled(): Boolean? {
        val metaData = target as Bundle
        return if (metaData.containsKey("firebase_sessions_enabled")) {
            metaData.getBoolean("firebase_sessions_enabled")
        } else {
            null
        }
    }

    /**
     * Runs under the controller's lock, so concurrent crashes are handled one at a time. A
     * TimeoutException from x.a is logged as a settings timeout and any other exception as a
     * handling error; neither is rethrown.
     */
    fun onUncaughtException(
        settingsProvider: com.google.firebase.crashlytics.internal.settings.b_2,
        thread: Thread,
        throwable: Throwable
    ) {
        val controller = target as com.google.firebase.crashlytics.internal.common.l_2
        synchronized(controller) {
            val message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.name
            // Level 3 is Log.DEBUG; the message is logged only when that level is enabled for the
            // tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val currentTimeMillis = System.currentTimeMillis()
            val worker = controller.e.a
            val handler = com.google.firebase.crashlytics.internal.common.j(
                controller,
                currentTimeMillis,
                throwable,
                thread,
                settingsProvider
            )
            // The new task replaces worker.c inside the lock on worker.b, so two callers cannot
            // both build on the same previous task.
            val task = synchronized(worker.b) {
                val newTask = worker.c.g(worker.a, H4.i(handler, 15))
                worker.c = newTask
                newTask
            }
            try {
                x.a(task)
            } catch (e: TimeoutException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Cannot send reports. Timed out while fetching settings.",
                    null
                )
            } catch (e2: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2)
            }
        }
    }

    override fun get(): Any? {
        // Returns the stored map itself: the read-only view for kind 6, and the mutable container
        // for kinds from the kind-only constructor.
        return target as Map<*, *>?
    }

    override fun h(task: Task<Any?>): Any? {
        val arrayList = ArrayList<Any?>()
        // The task argument is ignored; the result wraps a fresh copy, so callers cannot change
        // target through it.
        arrayList.addAll(target as List<*>)
        return c4.i.e(arrayList)
    }

    override fun test(value: Any?): Boolean {
        // The value is cast before the queue is checked, so a null value throws; the test passes
        // only when the value is true and the queue is active.
        val isSuccess = value as Boolean
        return (target as DownloadQueue).isActive() && isSuccess
    }

    override fun toString(): String {
        // Kind 0 reports the class name, the identity hash in hex and the target's cancellation
        // flag; every other kind uses the inherited text.
        if (this.kind == 0) {
            var locale = Locale.US
            return "${ActionDispatcher::class.java.getName()}@${
                Integer.toHexString(
                    hashCode()
                )
            }[cancellationRequested=${
                (target as CancellationSource).isCancellationRequested()
            }]"
        }
        return super.toString()
    }

}
