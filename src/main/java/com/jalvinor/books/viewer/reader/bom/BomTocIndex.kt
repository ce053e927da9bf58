/*
 * Bundles many unrelated callback roles into one class: each constructor fixes kind and puts into
 * first and second the values that the matching interface methods cast and use, so a method works
 * only on an instance built by a constructor that stored the types it expects. In the
 * table-of-contents role, a plist-style XML file is parsed into BomTocItem entries at
 * construction, and findTocIndex maps a reading location to an entry index. Other roles acquire
 * and release a cross-process file lock, handle billing setup callbacks, adapt Retrofit calls and
 * JSON bodies, encode bitmaps, cache computed values per class, pass loader results into
 * coroutines and read a cached content-resolver store.
 */
package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.StopWorkRunnable
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import billing.IapResults
import cache.TripleCache
import cache.TripleValue
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.google.android.gms.internal.measurement.C1
import com.google.android.gms.internal.measurement.I1_2
import com.google.android.gms.internal.measurement.j2
import com.google.android.gms.internal.measurement.y1_2
import com.google.android.gms.internal.measurement.z1
import com.google.android.gms.internal.measurement.zzgt
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.jalvinor.books.viewer.common.iap.IapBillingClient
import com.jalvinor.books.viewer.common.iap.IapBillingSetupError
import com.jalvinor.books.viewer.common.iap.IapSetupTask
import com.jalvinor.books.viewer.common.viewModel.IapConnectedEvent
import com.jalvinor.books.viewer.common.viewModel.IapErrorEvent
import com.jalvinor.books.viewer.main.fragment.DispatchFunction0
import com.jalvinor.books.viewer.reader.activity.ReviewActivity
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.sentry.x1_2
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellableContinuation
import log.AppLog
import logging.Logger
import okhttp3.ResponseBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import report.ErrorReporter
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import strings.StringDecoder

/**
 * Shared implementation whose behaviour is selected by [kind];
 * [first] and [second] hold the values each kind works on.
 */
class BomTocIndex : Saver<Any?, Any>, ResourceEncoder<BitmapDrawable>, io.reactivex.rxjava3.functions.BiConsumer<Any?, Any?>,
    BillingClientStateListener, io.reactivex.rxjava3.functions.Consumer<Any?>, expo.modules.updates.loader.h_2, Converter<ResponseBody, Any?>,
    SingleObserver<Any>, CallAdapter<Any?, Any?> {

    /**
     * Selects the branch in the constructor that takes only a kind and in accept(error); the other
     * methods ignore it and just cast the fields.
     */
    val kind: Int
    /**
     * Untyped and mutable, and every method casts it, so an instance of the wrong role fails with
     * ClassCastException when the method is called, not when the object is built.
     */
    var first: Any? = null
    var second: Any? = null

    /**
     * Used where both values are supplied directly; for example, acquireLock builds kind 2 with
     * the channel first and the lock second.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Caches the outcome under the String key in first, then hands the same value to the observer
     * in second, so the cache already holds it when the observer runs. A null triple is stored as
     * TripleCache.EMPTY, and error is never read.
     */
    override fun accept(triple: Any?, error: Any?) {
        val value = if (triple != null) {
            triple as Triple<*, *, *>
            // Each component may be any Number and is truncated by toInt, so 2.9 becomes 2.
            TripleValue(
                (triple.first as Number).toInt(),
                (triple.second as Number).toInt(),
                (triple.third as Number).toInt()
            )
        } else {
            TripleCache.EMPTY
        }
        TripleCache.entries.put(first as String, value)
        (second as io.reactivex.rxjava3.core.A_2<Any?>).onSuccess(value)
    }

    /**
     * Leaves first and second null; the Boolean only keeps this overload apart from
     * constructor(kind).
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(logger: Logger) {
        kind = 3
        first = logger
    }

    constructor(context: ContextWrapper) {
        kind = 21
        first = context
        // The Lazy runs DispatchFunction0 built from this instance and 24 only on its first read,
        // not during construction.
        second = lazy(DispatchFunction0(this, 24))
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 10 gets two counters starting at zero. Every other kind gets an empty
        // AtomicReference in first and an f_2 built with 0 in second.
        when (kind) {
            10 -> {
                first = AtomicInteger()
                second = AtomicInteger()
            }
            else -> {
                first = AtomicReference<Any?>()
                second = androidx.collection.f_2(0)
            }
        }
    }

    /**
     * Both branches ignore the argument. Kind 11 passes false to the callback in first and then
     * completes the subject in second. Every other kind loads the URL string in second into the
     * web view of the ReviewActivity in first.
     */
    override fun accept(error: Any?) {
        when (kind) {
            11 -> {
                (first as Function1<Any?, Any?>).invoke(false)
                (second as io.reactivex.rxjava3.subjects.d_2<*>).onComplete()
            }
            else -> {
                (first as ReviewActivity).webView.loadUrl(second as String)
            }
        }
    }

    constructor(first: Any?) {
        kind = 20
        this.first = first
        // Captures the thread that ran the constructor, not the thread that later calls into the
        // instance.
        second = Thread.currentThread()
    }

    constructor(compute: (Any?) -> Any?) {
        kind = 19
        first = compute
        // Backs getOrCreate, which fills this map by calling the function in first.
        second = ConcurrentHashMap<Class<*>, Any?>()
    }

    constructor(book: BomBook, tocFile: File) {
        kind = 0
        first = book
        // The TOC is parsed on the constructing thread. Because parseTocFile reports and swallows
        // errors, a missing or malformed file gives an empty or partial list rather than an
        // exception.
        second = parseTocFile(tocFile)
    }

    constructor(processor: Processor, workTaskExecutor: TaskExecutor) {
        kind = 7
        first = processor
        second = workTaskExecutor
    }

    /**
     * Parameters arrive as second then first, the reverse of the field order.
     */
    constructor(second: x1_2, first: x1_2) {
        kind = 18
        this.second = second
        this.first = first
    }

    /**
     * Calls the two-argument function in first with the scope and value; restore calls the
     * one-argument function in second, so this role needs both.
     */
    override fun SaverScope.save(value: Any?): Any? {
        return (first as Function2<SaverScope, Any?, Any?>).invoke(this, value)
    }

    /**
     * Retrofit reads the body type from first.
     */
    override fun responseType(): Type {
        return first as Type
    }

    override fun restore(value: Any): Any? {
        return (second as Function1<Any?, Any?>).invoke(value)
    }

    /**
     * Resumes only while the continuation is active. A result that arrives after cancellation, or
     * after onFailure has already resumed it, is dropped instead of throwing on a second resume.
     */
    override fun d(loaderResult: expo.modules.updates.loader.i) {
        val continuation = first as CancellableContinuation<Any?>
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(loaderResult))
        }
    }

    /**
     * Progress counts are ignored; only d and onFailure complete the continuation.
     */
    override fun e(asset: M8.a_2, successCount: Int, failureCount: Int, totalCount: Int) {
    }

    /**
     * With no executor in second the call is returned unchanged; otherwise it is wrapped by
     * retrofit2.j together with that executor.
     */
    override fun adapt(call: Call<Any?>): Any? {
        val executor = second as Executor?
        return if (executor != null) retrofit2.j(executor, call) else call
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // TRANSFORMED makes Glide pass the transformed resource to encode.
        return EncodeStrategy.TRANSFORMED
    }

    override fun encode(data: Resource<BitmapDrawable>, file: File, options: Options): Boolean {
        // Wraps the drawable's bitmap with the pool in first so that the BitmapEncoder in second
        // can write it; the result is that encoder's success flag.
        val bitmapResource = BitmapResource(data.get().bitmap, first as BitmapPool)
        return (second as BitmapEncoder).encode(bitmapResource, file, options)
    }

    /**
     * Returns one shared value per class, but under contention the function in first can run more
     * than once: two threads that both miss each compute a value, putIfAbsent keeps whichever was
     * stored first, and both return that one. ConcurrentHashMap rejects null values, so a null
     * result throws NullPointerException.
     */
    fun getOrCreate(key: Class<*>): Any? {
        val map = second as ConcurrentHashMap<Class<*>, Any?>
        var value: Any? = map[key]
        if (value == null) {
            value = (first as Function1<Any?, Any?>).invoke(key)
            val previous = map.putIfAbsent(key, value)
            if (previous != null) {
                value = previous
            }
        }
        return value
    }

    override fun convert(value: ResponseBody): Any? {
        // The body is closed in finally, whether reading succeeds or throws.
        val charReader = value.charStream()
        val jsonReader = (first as Gson).newJsonReader(charReader)
        val result: Any?
        try {
            result = (second as TypeAdapter<Any?>).read(jsonReader)
            // Content after the first JSON value, such as a second object in "{}{}", fails the
            // conversion instead of being ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
        } finally {
            value.close()
        }
        return result
    }

    /** Returns the index of the TOC entry that covers [location], or -1. */
    fun findTocIndex(location: BomLocation): Int {
        // Rebuilds the list of resolved locations on every call, converting each item's stored
        // offset through the book, so the cost grows with the TOC size.
        val locations = ArrayList<Any?>()
        val book = first as BomBook
        for (item in second as ArrayList<*>) {
            locations.add(book.getLocation((item as BomTocItem).location))
        }
        // First pass: the earliest entry whose location is on the same page as the target wins, so
        // several entries on one page all resolve to the first of them.
        val page = book.engine.findPageByLocation(location)
        for (i in locations.indices) {
            if (book.engine.findPageByLocation(locations[i] as BomLocation) == page) {
                return i
            }
        }
        // Second pass runs only when no entry shares the page. It finds i with locations[i] <=
        // target < locations[i+1], and the last entry covers everything from its start on. With
        // entries at 10, 20 and 30, a target at 25 gives 1, a target at 35 gives 2 and a target at
        // 5 gives -1; an empty TOC also gives -1.
        for (i in locations.indices) {
            if (i < locations.size - 1) {
                if (location.compareTo(locations[i] as BomLocation) >= 0 &&
                    location.compareTo(locations[i + 1] as BomLocation) < 0
                ) {
                    return i
                }
            } else if (location.compareTo(locations[i] as BomLocation) >= 0) {
                return i
            }
        }
        return -1
    }

    /**
     * Releases the lock and then closes its channel. An IOException from either call is logged and
     * dropped, and if release throws, close is not reached.
     */
    fun releaseLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Any directive in the response means the update is not loaded, whichever of the two directive
     * types it is.
     */
    override fun o(updateResponse: expo.modules.updates.loader.w_2): expo.modules.updates.loader.j {
        val directive = updateResponse.c?.c
        if (directive != null) {
            return when (directive) {
                is expo.modules.updates.loader.v_2 -> expo.modules.updates.loader.j(false)
                is expo.modules.updates.loader.u_2 -> expo.modules.updates.loader.j(false)
            }
        }
        // With no directive, the manifest decides: the selection policy of the procedure in second
        // judges the update against procedure.h and the header filters, which are null when there
        // is no header part.
        val manifestPart = updateResponse.b
        if (manifestPart != null) {
            val manifest = manifestPart.c
            val procedure = second as expo.modules.updates.procedures.c_2
            val selectionPolicy = procedure.g
            val update = manifest.c()
            val headerData = updateResponse.a
            val filters: JSONObject? = headerData?.a()
            val shouldLoad = selectionPolicy.j(update, procedure.h, filters)
            return expo.modules.updates.loader.j(shouldLoad)
        }
        // A response with neither a directive nor a manifest loads nothing.
        return expo.modules.updates.loader.j(false)
    }

    override fun onBillingServiceDisconnected() {
        AppLog.debug("onBillingServiceDisconnected")
        // Only logs and posts an error event to the listener's view model when one is attached; no
        // reconnect is attempted here.
        val listener = (first as IapBillingClient).listener
        if (listener != null) {
            listener.viewModel.iapEvent.k(IapErrorEvent("Play Service \uc5f0\uacb0\uc774 \ub04a\uacbc\uc2b5\ub2c8\ub2e4."))
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val result = IapResults.from(billingResult)
        AppLog.debug("onBillingSetupFinished: " + result.responseName() + ", " + result.debugMessage())
        val wrapped = result.billingResult
        val responseCode = wrapped.responseCode
        val callback = second as Function2<Any?, Any?, Any?>
        val client = first as IapBillingClient
        // Code 0 queues the setup task on the client, posts a connected event to any listener and
        // passes true with the result to the callback in second.
        if (responseCode == 0) {
            client.enqueue(IapSetupTask(client))
            val listener = client.listener
            if (listener != null) {
                listener.viewModel.iapEvent.k(IapConnectedEvent)
            }
            callback.invoke(true, result)
        } else {
            // Code 5 gets no report and no event. Code 3 is reported and posts a fixed message,
            // and any other code is reported and posts a message that includes the code.
            if (wrapped.responseCode != 5) {
                AppLog.report(IapBillingSetupError(wrapped.responseCode))
                if (wrapped.responseCode == 3) {
                    val listener = client.listener
                    if (listener != null) {
                        listener.viewModel.iapEvent.k(
                            IapErrorEvent("Play Service\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.")
                        )
                    }
                } else {
                    val listener = client.listener
                    if (listener != null) {
                        val code = wrapped.responseCode
                        val message =
                            "Play Service\uc5d0 \uc5f0\uacb0\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4. (\uc624\ub958 \ucf54\ub4dc : " +
                                code + ")"
                        listener.viewModel.iapEvent.k(IapErrorEvent(message))
                    }
                }
            }
            // Every non-zero code ends with false, after any event has been posted.
            callback.invoke(false, result)
        }
    }

    /**
     * Passes the error unchanged to the observer in first.
     */
    override fun onError(e: Throwable) {
        (first as SingleObserver<Any>).onError(e)
    }

    /**
     * Same active-check as d, so a failure after completion or cancellation is dropped.
     */
    override fun onFailure(e: Exception) {
        val continuation = first as CancellableContinuation<Any?>
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onSubscribe(d: Disposable) {
        // setOnce accepts only the first disposable; a later one is disposed and reported by
        // RxJava as a protocol violation.
        DisposableHelper.setOnce(second as AtomicReference<Disposable>, d)
    }

    override fun onSuccess(t: Any) {
        (first as SingleObserver<Any>).onSuccess(t)
    }

    @Throws(RemoteException::class)
    fun sendMessage(what: Int, bundle: Bundle?, replyTo: Messenger?) {
        // arg1 is always 1, and bundle and replyTo may be null. send goes to the Messenger in
        // first and throws RemoteException when its target can no longer be reached.
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.data = bundle
        message.replyTo = replyTo
        (first as Messenger).send(message)
    }

    fun stopWork(workSpecId: StartStopToken, reason: Int) {
        // The stop runs on the task executor's thread rather than the caller's.
        val runnable = StopWorkRunnable(first as Processor, workSpecId, false, reason)
        (second as TaskExecutor).executeOnTaskThread(runnable)
    }

    /** Looks up a Gservices value, filling the shared cache for the key's prefix when needed. */
    fun readGservicesValue(): Any? {
        val source = first as I1_2
        val key = second as String
        // Reads the context from source.b; a null content resolver throws before the cache is
        // touched.
        val contentResolver = (source.b as Context).contentResolver
        val cache = z1.a
        if (contentResolver == null) {
            throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
        }
        var version: Any? = null
        var result: String? = null
        // All cache reads and writes happen under the cache's monitor. On first use the maps are
        // created and a content observer is registered. Later, when flag a was true, it is reset,
        // maps b through f are cleared, g gets a fresh token and h is cleared.
        synchronized(cache) {
            if (cache.b == null) {
                cache.a.set(false)
                cache.b = HashMap(16, 1.0f)
                cache.g = Any()
                contentResolver.registerContentObserver(y1_2.a, true, C1(cache, 0))
            } else if (cache.a.getAndSet(false)) {
                cache.b.clear()
                cache.c.clear()
                cache.d.clear()
                cache.e.clear()
                cache.f.clear()
                cache.g = Any()
                cache.h = false
            }
            // Saves the token so the write at the end can be skipped if the cache was reset while
            // the lock was released.
            version = cache.g
            result = null
            // A cached entry ends the lookup even when its value is null, so missing keys are
            // remembered too.
            if (cache.b.containsKey(key)) {
                val cached = cache.b[key] as String?
                if (cached != null) {
                    result = cached
                }
                return result
            }
            // If the key starts with any prefix in cache.i, the whole prefix set is loaded in bulk
            // at most once, with h marking success, and the key is answered from b. A key under a
            // prefix that the load did not return yields null without a single-key query.
            for (prefix in cache.i) {
                if (key.startsWith(prefix)) {
                    if (!cache.h) {
                        try {
                            val map = j2.e(contentResolver, cache.i, j2(2))
                            if (!map.isEmpty()) {
                                // Removes keys already held in maps c through f through the loaded
                                // map's live key set, so they are not merged into b.
                                val keys = map.keys
                                keys.removeAll(cache.c.keys)
                                keys.removeAll(cache.d.keys)
                                keys.removeAll(cache.e.keys)
                                keys.removeAll(cache.f.keys)
                            }
                            if (!map.isEmpty()) {
                                if (cache.b.isEmpty()) {
                                    cache.b = map
                                } else {
                                    cache.b.putAll(map)
                                }
                            }
                            // A zzgt failure skips this line, so h stays false and the next lookup
                            // under a prefix tries the bulk load again.
                            cache.h = true
                        } catch (e: zzgt) {
                        }
                        if (cache.b.containsKey(key)) {
                            val cached = cache.b[key] as String?
                            if (cached != null) {
                                result = cached
                            }
                            return result
                        }
                    }
                    return result
                }
            }
        }
        // Keys under no prefix are queried one at a time outside the lock; a failed query returns
        // null and caches nothing.
        var value: String?
        try {
            value = j2.d(contentResolver, key)
        } catch (e: zzgt) {
            return result
        }
        if (value != null && value.equals(null)) {
            value = null
        }
        synchronized(cache) {
            // Stored only if no reset replaced the token since it was read; otherwise the value is
            // still returned but not cached.
            if (version === cache.g) {
                cache.b.put(key, value)
            }
        }
        if (value != null) {
            result = value
        }
        return result
    }

    companion object {
        @JvmStatic
        fun acquireLock(context: Context): BomTocIndex? {
            var channel: FileChannel? = null
            var fileLock: FileLock? = null
            var failure: Throwable? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                fileLock = channel.lock()
                // Channel first and lock second, the order in which releaseLock casts them.
                return BomTocIndex(2, channel, fileLock)
            } catch (e: IOException) {
                failure = e
            } catch (e: Error) {
                failure = e
            } catch (e: OverlappingFileLockException) {
                failure = e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            if (fileLock != null) {
                try {
                    fileLock.release()
                } catch (ignore: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignore: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun parseTocFile(tocFile: File): ArrayList<BomTocItem?> {
            val result = ArrayList<BomTocItem?>()
            // A missing file gives an empty list, not an error.
            if (!tocFile.exists()) {
                return result
            }

            try {
                val inputStream = FileInputStream(tocFile)
                val factory = XmlPullParserFactory.newInstance()
                val parser = factory.newPullParser()
                parser.setInput(inputStream, null)
                var curr: BomTocItem? = null
                var tag: String? = null
                var key: String? = null
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.name
                        if (tag != null && tag.equals("dict", ignoreCase = true)) {
                            curr = BomTocItem()
                            // Titles default to empty, so an item without a title key still has a
                            // non-null title.
                            curr.title = ""
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.name.equals("dict", ignoreCase = true)) {
                            result.add(curr)
                            curr = null
                        }
                        // Clearing the tag at every end tag keeps whitespace text between elements
                        // from being read as a value.
                        tag = null
                    } else if (eventType == XmlPullParser.TEXT) {
                        val text: String? = parser.text
                        if (text != null && tag != null) {
                            if (tag.equals("key", ignoreCase = true)) {
                                // The key stays set until the next key element, so value text only
                                // applies while a location or title key is current.
                                key = text
                            } else if (key != null && (tag.equals(
                                    "integer",
                                    ignoreCase = true
                                ) || tag.equals("string", ignoreCase = true))
                            ) {
                                if (key.equals("location", ignoreCase = true)) {
                                    // A non-numeric location throws NumberFormatException, which
                                    // ends parsing but keeps the items already added.
                                    curr!!.location = text.toInt()
                                } else if (key.equals("title", ignoreCase = true)) {
                                    var value: String? = StringDecoder.decode(text)
                                    if (value == null) {
                                        value = ""
                                    }
                                    // A null decode result becomes an empty title.
                                    curr!!.title = value
                                }
                            }
                        }
                    }
                    eventType = parser.next()
                }
                inputStream.close()
            } catch (e: Exception) {
                // Any exception is reported and swallowed, so the caller gets whatever items were
                // completed before the failure.
                ErrorReporter.report(BomTocIndex::class.java, "bom toc parse error", e)
            }
            return result
        }
    }
}
