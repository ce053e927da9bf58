/*
 * A multi-purpose object whose field a picks a behaviour, while fields b, c and d hold that
 * behaviour's inputs and state. Each constructor sets one kind and fills the slots, and each
 * method casts the slots to the types its kind expects. The kinds include a media session wrapper,
 * an image source that reads orientation and type from a ByteBuffer through header parsers, an
 * HTTPS GET with query and header maps, per-thread value storage, AES parameter building, error
 * handlers for login and download flows, and a Realm change emitter. A method called on an
 * instance built for another kind fails with ClassCastException at its first cast.
 */
package android.support.v4.media.session

import aes.AesParams
import aes.AesVariant
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadata
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.compose.ui.text.font.J_2
import androidx.lifecycle.C_2
import androidx.lifecycle.D_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.h0_2

import animations.ShapeAnimation
import buffers.BufferInputStream
import buffers.BufferUtils

import com.bumptech.glide.load.ImageHeaderParser
import com.facebook.react.bridge.Promise
import com.google.android.gms.measurement.internal.O
import com.google.android.gms.measurement.internal.X_2
import com.google.android.gms.measurement.internal.o1_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.encoders.EncodingException
import com.google.firebase.installations.remote.TokenResult
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.common.SsoHandler
import com.jalvinor.books.viewer.main.download.DownloadRunner
import com.jalvinor.books.viewer.main.download.DownloadTask

import consumers.ValueConsumer
import controllers.Controller
import emission.EmissionSink
import emission.EmissionSource
import encoding.Encoder
import encoding.ObjectValueEncoder
import fallback.FallbackEncoder
import frames.FrameTask
import headers.HeaderParser
import installations.InstallationsClient

import io.realm.B0_2
import io.realm.RealmObject
import io.realm.d0_2
import io.realm.internal.A_2
import io.realm.p0_2

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

import keysets.KeyEntry
import keysets.KeyPrefix

import kotlin.jvm.internal.Ref

import labels.MonitoringLabels
import login.LoginCallback
import network.HttpResult

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import realmrx.ChangeForwarder
import realmrx.ObjectChangeEvent
import realmrx.ObservableFactory
import realmrx.ReferenceCounter
import remoteconfig.ConfigCache
import remoteconfig.ConfigFetcher
import remoteconfig.ConfigMetadata
import remoteconfig.RealtimeClient

import retrofit2.HttpException

import serialization.StreamEncoderContext
import shapes.MaskModel
import tasks.CleanupTask
import tokens.TokenResultData
import views.ToggleController

@Suppress("UNCHECKED_CAST")
class t_2 : Callback, com.bumptech.glide.load.resource.bitmap.u_2, O, ValueConsumer, EmissionSource, Cloneable {
    // Selects which behaviour this instance provides.
    @JvmField var a: Int = 0
    /**
     * First general slot; its type depends on a, for example the ByteBuffer for kind 13, the URL
     * string for kind 21, the listener set for kind 7, or the session object for kind 0.
     */
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null

    /**
     * Sets only the kind and leaves every slot null; clone uses this for kind 14 and then fills b,
     * c and d itself.
     */
    constructor(kind: Int) {
        a = kind
    }

    /**
     * Maps holder to b, payload to c and extra to d.
     */
    constructor(holder: Any?, kind: Int, payload: Any?, extra: Any?) {
        a = kind
        b = holder
        c = payload
        d = extra
    }

    /**
     * Uses the same slot mapping as the four-argument constructor, but extra comes first and flag
     * is not stored.
     */
    constructor(extra: Any?, holder: Any?, payload: Any?, kind: Int, flag: Boolean) {
        a = kind
        b = holder
        c = payload
        d = extra
    }

    /**
     * Kind 5: for each mask it adds a path animation to d and an opacity animation to b, so index
     * i in both lists belongs to masks[i]; both lists are pre-sized to the mask count.
     */
    constructor(masks: List<*>) {
        a = 5
        c = masks
        d = ArrayList<Any?>(masks.size)
        b = ArrayList<Any?>(masks.size)
        for (i in 0 until masks.size) {
            val pathAnimations = d as ArrayList<Any?>
            val path = (masks[i] as MaskModel).path
            pathAnimations.add(ShapeAnimation(path.keyframes as List<*>))
            val opacity = (masks[i] as MaskModel).opacity
            (b as ArrayList<Any?>).add(opacity.createAnimation())
        }
    }

    /**
     * Kind 11: the no-argument Handler binds to the calling thread's Looper, so this must run on a
     * Looper thread; q posts lifecycle events to that Handler.
     */
    constructor(provider: D_2) {
        a = 11
        b = C_2(provider)
        c = Handler()
    }

    /**
     * Kind 21: b is the base URL and c is the query map that m passes to j; d starts as an empty
     * header map, and m adds its entries as request properties, so headers must be put there
     * before m runs.
     */
    constructor(url: String?, queryParams: HashMap<*, *>?) {
        a = 21
        b = url
        c = queryParams
        d = HashMap<Any?, Any?>()
    }

    /**
     * Kind 9: b holds the atomic reference to the per-thread values holder, and c is the lock
     * object that s synchronizes on when it writes from another thread.
     */
    constructor() {
        a = 9
        b = AtomicReference(androidx.compose.runtime.internal.g_2.a)
        c = Any()
    }

    /**
     * Kind 7: the same listener set is stored in b and passed to the realtime client, so listeners
     * added through the client are seen by a().
     */
    constructor(
        app: com.google.firebase.g_2?,
        installations: InstallationsClient?,
        fetcher: ConfigFetcher?,
        cache: ConfigCache?,
        context: Context?,
        namespace: String?,
        metadata: ConfigMetadata?,
        executor: ScheduledExecutorService?,
    ) {
        a = 7
        val listeners = LinkedHashSet<Any?>()
        b = listeners
        c = RealtimeClient(app, installations, fetcher, cache, context, namespace, listeners, metadata, executor)
        d = executor
    }

    /**
     * Kind 13: the parsers go to d and the array pool to c, which is not the parameter order; g
     * and i read them from those slots.
     */
    constructor(
        buffer: ByteBuffer?,
        parsers: ArrayList<*>?,
        arrayPool: com.bumptech.glide.load.engine.bitmap_recycle.f_2?,
    ) {
        a = 13
        b = buffer
        d = parsers
        c = arrayPool
    }

    /**
     * Kind 10: one link in a chain; d records result.value at construction so that p can later
     * tell whether the value has changed.
     */
    constructor(result: J_2, next: t_2?) {
        a = 10
        b = result
        c = next
        d = result.value
    }

    /**
     * Kind 1: Choreographer.getInstance needs a Looper on the calling thread; the frame task gets
     * a reference to this object.
     */
    constructor(parent: Controller?) {
        a = 1
        a = 1
        b = parent
        c = Choreographer.getInstance()
        d = FrameTask(this, 0)
    }

    /**
     * Kind 4: entries go to b so that o can look up lists by key prefix; the type argument is not
     * stored.
     */
    constructor(
        entries: ConcurrentHashMap<*, *>?,
        primary: KeyEntry?,
        labels: MonitoringLabels?,
        type: Class<*>?,
    ) {
        a = 4
        b = entries
        c = primary
        d = labels
    }

    /**
     * Kind 0: builds a media session; d starts as an empty list.
     */
    constructor(context: Context?, name: ComponentName?) {
        a = 0
        d = ArrayList<Any?>()
        if (context == null) {
            throw IllegalArgumentException("context must not be null")
        }
        if (TextUtils.isEmpty("tts_media_session")) {
            throw IllegalArgumentException("tag must not be null or empty")
        }
        val mbrIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mbrIntent.setComponent(name)
        // PendingIntent.FLAG_MUTABLE is passed from API 31, where a mutability flag is required;
        // older levels get no flags.
        val mbrPendingIntent = PendingIntent.getBroadcast(
            context, 0, mbrIntent,
            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
        )
        // Chooses the session implementation by API level; every later access casts b to q_2.
        b = if (Build.VERSION.SDK_INT >= 29) {
            r_2(context)
        } else {
            q_2(context)
        }
        // Installs a callback on the calling thread's Looper, or on the main Looper when the
        // thread has none.
        t(
            TtsMediaSessionCallback(),
            Handler(if (Looper.myLooper() != null) Looper.myLooper()!! else Looper.getMainLooper())
        )
        (b as q_2).a.setMediaButtonReceiver(mbrPendingIntent)
        c = Controller(context, (b as q_2).c)
        // e is shared by all instances and computed only once: 320 dp converted to pixels and
        // rounded by adding 0.5, so a density of 2.0 gives 640.5, stored as 640.
        if (e == 0) {
            e = (TypedValue.applyDimension(1, 320f, context.resources.displayMetrics) + 0.5f).toInt()
        }
    }

    /**
     * Synchronized so that connect decisions do not interleave; it connects, passing 0L, only when
     * at least one listener is registered.
     */
    @Synchronized
    fun a() {
        if (!(b as LinkedHashSet<*>).isEmpty()) {
            (c as RealtimeClient).connect(0L)
        }
    }

    /**
     * The error handling depends on a: kind 17 serves the login flow, kind 18 the download flow,
     * and every other value resets a toggle and shows a toast.
     */
    override fun accept(value: Any) {
        when (a) {
            17 -> {
                val throwable = value as Throwable
                val promise = c as Promise
                // Only an unauthorized error opens the login screen, with a callback that carries
                // the promise and payload; any other error resolves the promise with null rather
                // than rejecting it.
                if (throwable is SsoHandler.UnauthorizedException) {
                    val payload = d as String
                    val module = b as RNAccountManagerModule
                    module.openLoginActivity(promise, LoginCallback(promise, 2, module, payload))
                } else {
                    promise.resolve(null)
                }
            }
            // The partial file is deleted first for every error, and the emitter is completed at
            // the end even when a login is required and no failure is reported.
            18 -> {
                val throwable = value as Throwable
                (b as File).delete()
                if (throwable !is DownloadTask.LoginRequiredException) {
                    val runner = c as DownloadRunner
                    // The network classes must be tested before IOException because all four are
                    // IOException subclasses; otherwise they would be reported as FILE errors.
                    when (throwable) {
                        is SocketException, is SocketTimeoutException, is SSLException, is UnknownHostException -> {
                            runner.fail(DownloadTask.Error.NETWORK)
                        }
                        is IOException -> {
                            // An IOException whose message contains "Cancel", in any letter case,
                            // counts as a cancellation and is neither recorded nor failed.
                            if (throwable.message?.contains("Cancel", true) != true) {
                                FirebaseCrashlytics.getInstance().recordException(Exception(throwable))
                                runner.fail(DownloadTask.Error.FILE)
                            }
                        }
                        is HttpException -> {
                            // A 403 removes the stored entry for this key and retries; other HTTP
                            // codes are recorded and fail as NETWORK.
                            if (throwable.code() == 403) {
                                runner.store.remove(runner.key)
                                runner.retry()
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(Exception(throwable))
                                runner.fail(DownloadTask.Error.NETWORK)
                            }
                        }
                        else -> {
                            FirebaseCrashlytics.getInstance().recordException(Exception(throwable))
                            runner.fail(DownloadTask.Error.NETWORK)
                        }
                    }
                }
                (d as io.reactivex.rxjava3.core.h_2<String?>).onComplete()
            }
            else -> {
                val controller = c as ToggleController
                val textView = b as TextView
                ToggleController.updateState(controller, textView, d as com.airbnb.lottie.s_2, false)
                Toast.makeText(textView.context, 2132021609, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Rewinds the shared buffer before decoding so that earlier reads by g or i do not leave it at
     * a later position.
     */
    override fun b(options: BitmapFactory.Options?): Bitmap? {
        val byteBuffer = BufferUtils.rewind(b as ByteBuffer)
        return BitmapFactory.decodeStream(BufferInputStream(byteBuffer), null, options)
    }

    /**
     * Forwards to the object in d, passing the string stored in b together with the status, error,
     * body and the callback in c; the name and headers arguments are not used.
     */
    override fun c(name: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        val callback = c as X_2
        (d as o1_2).u(b as String, status, error, body, callback)
    }

    /**
     * Only kind 14 supports cloning: b is cloned, the new c is a clone of that copy, and each item
     * of d is cloned into a new list; every other kind throws.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return when (a) {
            14 -> {
                val copy = (b as com.google.android.gms.internal.measurement.c_2).clone()
                        as com.google.android.gms.internal.measurement.c_2
                val task = t_2(14)
                task.b = copy
                task.c = copy.clone() as com.google.android.gms.internal.measurement.c_2
                task.d = ArrayList<Any?>()
                for (item in d as ArrayList<com.google.android.gms.internal.measurement.c_2>)
                    (task.d as ArrayList<Any?>).add(item.clone() as com.google.android.gms.internal.measurement.c_2)
                task
            }
            else -> throw CloneNotSupportedException()
        }
    }

    /**
     * Builds the result from b, c and d as nullable values, with no check on any of them.
     */
    fun d(): TokenResultData {
        val missing = ""
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
        return TokenResultData(b as String?, c as Long?, d as TokenResult.ResponseCode?)
    }

    @Throws(GeneralSecurityException::class)
    fun e(): AesParams {
        val keySize = b as Int?
        if (keySize == null) {
            throw GeneralSecurityException("key size not set")
        }
        if (c as Int? == null) {
            throw GeneralSecurityException("tag size not set")
        }
        if (d as AesVariant? == null) {
            throw GeneralSecurityException("variant not set")
        }
        return AesParams(keySize, c as Int, d as AesVariant)
    }

    override fun f() { }

    /**
     * Returns the first orientation that is not -1, trying the parsers in list order; it gives -1
     * when the buffer is null, the list is empty, or no parser recognizes the data.
     */
    @Throws(IOException::class)
    override fun g(): Int {
        val byteBuffer: ByteBuffer? = BufferUtils.rewind(b as ByteBuffer)
        val arrayPool = c as com.bumptech.glide.load.engine.bitmap_recycle.f_2

        if (byteBuffer == null) {
            return -1
        }

        for (parser in d as ArrayList<HeaderParser>) {
            try {
                val result: Int = parser.getOrientation(byteBuffer, arrayPool)
                if (result != -1) {
                    return result
                }
            } finally {
                // Resetting the position in finally means each parser, and any later caller, reads
                // from the start even after a parser throws.
                byteBuffer.position(0)
            }
        }

        return -1
    }

    /**
     * An invalid object returns without emitting anything; otherwise the reference count is taken
     * before the change listener is added, and disposing runs a cleanup task with the realm and
     * listener.
     */
    override fun subscribe(emitter: EmissionSink) {
        val realmObject: B0_2 = b as A_2
        if (!RealmObject.isValid(realmObject)) return
        val realm = d0_2.v1(c as p0_2)
        val factory = d as ObservableFactory
        (factory.references.get() as ReferenceCounter).acquire(realmObject)
        val listener = ChangeForwarder(this, emitter, 0)

        RealmObject.addChangeListener(realmObject, listener)
        emitter.setDisposable(io.reactivex.disposables.c_2.a(CleanupTask(this, realm, listener, 18, false)))
        // Emits the current state at once, frozen when the factory asks for it, so subscribers do
        // not wait for the first change.
        emitter.onNext(
            ObjectChangeEvent(if (factory.returnFrozen) RealmObject.freeze(realmObject) else realmObject, null)
        )
    }

    @Throws(IOException::class)
    override fun i(): ImageHeaderParser.ImageType {
        val byteBuffer = BufferUtils.rewind(b as ByteBuffer)
        return com.th3rdwave.safeareacontext.g_2.X(d as ArrayList<*>, byteBuffer)
    }

    /**
     * Looks up the encoder by the exact runtime class, so a subclass without its own entry throws
     * EncodingException; null data writes nothing.
     */
    @Throws(IOException::class)
    fun k(data: Any?, baseOutputStream: ByteArrayOutputStream?) {
        val valueEncoders = c as HashMap<Any?, Any?>
        val objectEncoders = b as HashMap<Any?, Any?>
        val context = StreamEncoderContext(baseOutputStream, objectEncoders, valueEncoders, d as FallbackEncoder)
        if (data != null) {
            val encoder: Encoder? = objectEncoders[data.javaClass] as ObjectValueEncoder?
            if (encoder == null) {
                throw EncodingException(androidx.compose.runtime.j.o(StringBuilder("No encoder for "), data))
            }
            encoder.encode(data, context)
        }
    }

    /**
     * Each call opens a new connection; the stream and connection are closed in finally even when
     * a read or connect throws.
     */
    @Throws(IOException::class)
    fun m(): HttpResult {
        com.google.firebase.crashlytics.internal.concurrency.d_2.b()
        var connection: HttpsURLConnection? = null
        var stream: InputStream? = null
        var body: String? = null
        try {
            // j needs a non-null, non-empty query map, because it calls next on the iterator
            // before checking anything.
            val url = j(b as String, c as HashMap<String, String?>)
            val message = "GET Request URL: $url"
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            connection = URL(url).openConnection() as HttpsURLConnection
            // Both the read and connect timeouts are ten seconds, written as 10 * 1000
            // milliseconds.
            connection.readTimeout = 10 * 1000
            connection.connectTimeout = 10 * 1000
            connection.requestMethod = "GET"
            for ((key, value) in d as HashMap<String?, String?>)
                connection.addRequestProperty(key, value)
            connection.connect()
            val statusCode = connection.responseCode
            // HttpsURLConnection.getInputStream throws for error statuses, so such responses
            // propagate as IOException instead of returning an HttpResult.
            stream = connection.inputStream
            if (stream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                // Reads the whole body as UTF-8 in chunks of 8192 characters.
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                var read: Int
                while (reader.read(buffer).also { read = it } != -1)
                    builder.append(buffer, 0, read)
                body = builder.toString()
            }
            return HttpResult(statusCode, body)
        } finally {
            stream?.close()
            connection?.disconnect()
        }
    }

    /**
     * The thread whose id matches the stored id reads d directly without locking; other threads
     * look up their entry in the current holder, and a negative index returns null.
     */
    fun n(): Any? {
        val id = Thread.currentThread().id
        return if (id == androidx.compose.runtime.a_2.b) {
            d
        } else {
            val valuesHolder = (b as AtomicReference<androidx.compose.runtime.internal.f_2>).get()
            val index = valuesHolder.a(id)
            if (index >= 0) {
                valuesHolder.c[index]
            } else null
        }
    }

    /**
     * Wraps the identifier as a map key and returns an empty list when no entries are stored under
     * it.
     */
    fun o(identifier: ByteArray?): List<*> {
        val prefix = KeyPrefix(identifier)
        val list = (b as ConcurrentHashMap<Any?, Any?>)[prefix] as List<*>?
        return list ?: Collections.emptyList<Any>()
    }

    /**
     * Reads the message and discards it, so a failed request leaves the bitmap reference and the
     * view unchanged.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.message
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // A non-success response throws before any body bytes are read.
        if (!response.isSuccessful) throw IOException("Failed to download file: $response")
        val inputStream = BufferedInputStream(response.body?.byteStream())
        val outputStream = ByteArrayOutputStream()

        // Buffers the full body in 4096-byte chunks because the decoder is given the complete byte
        // array.
        val buffer = ByteArray(4096)
        var bytesRead: Int
        while (inputStream.read(buffer).also { bytesRead = it } != -1) outputStream.write(buffer, 0, bytesRead)
        val byteArray = outputStream.toByteArray()

        // decodeByteArray returns null for data it cannot decode; the reference is still set to
        // null, but nothing is cached or posted.
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        val bitmapRef = c as Ref.ObjectRef<Bitmap?>
        bitmapRef.element = bitmap
        if (bitmap != null) {
            val url = d as String
            co.vellezo.offerwall.utils.f_2.a.put(url, bitmap)
            val imageView = b as ImageView
            // Posts to the main thread only if the view's tag still equals this URL, so a view
            // reused for another URL is not overwritten; the cache is filled either way.
            if (imageView.tag == url) {
                Handler(Looper.getMainLooper()).post(co.vellezo.offerwall.utils.e_2(imageView, bitmapRef, 1))
            }
        }
    }

    /**
     * Returns true once this link's value differs from the one recorded at construction, and
     * otherwise asks the next link; a chain of three unchanged links returns false.
     */
    fun p(): Boolean {
        return if ((b as J_2).value === d)
            c != null && (c as t_2).p()
        else true
    }

    /**
     * The pending event is run synchronously before it is replaced, so no event is dropped; the
     * new one is posted at the front of the queue to run before other messages.
     */
    fun q(event: Lifecycle.Event) {
        val previousEvent = d as h0_2?
        previousEvent?.run()
        val nextEvent = h0_2(b as C_2, event)
        d = nextEvent
        (c as Handler).postAtFrontOfQueue(nextEvent)
    }

    /**
     * The owning thread writes d without locking; other threads lock on c and either update their
     * existing entry or swap in the holder returned by b(id, value).
     */
    fun s(value: Any?) {
        val id = Thread.currentThread().id
        if (id == androidx.compose.runtime.a_2.b) {
            d = value
        } else {
            synchronized(c!!) {
                val valuesHolder = (b as AtomicReference<androidx.compose.runtime.internal.f_2>).get()
                val index = valuesHolder.a(id)
                if (index >= 0) {
                    valuesHolder.c[index] = value
                } else {
                    (b as AtomicReference<androidx.compose.runtime.internal.f_2>).set(
                        valuesHolder.b(id, value)
                    )
                }
            }
        }
    }

    /**
     * A null callback clears the session's callback together with its handler; a missing handler
     * defaults to one on the calling thread's Looper.
     */
    fun t(callback: n_2?, handler: Handler?) {
        val session = b as q_2
        if (callback == null) {
            session.d(null, null)
        } else {
            session.d(callback, handler ?: Handler())
        }
    }

    @Throws(InvalidAlgorithmParameterException::class)
    fun u(keyByteLength: Int) {
        if (keyByteLength != 16 && keyByteLength != 32) {
            throw InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 128-bit and 256-bit AES keys are supported",
                    keyByteLength * 8
                )
            )
        }
        b = keyByteLength
    }

    fun v(metadata: MediaMetadataCompat) {
        val session = b as q_2
        session.g = metadata
        // Builds the framework metadata only once and caches it in metadata.b, so later calls
        // reuse it.
        if (metadata.b == null) {
            // Get the framework object
            val parcel = Parcel.obtain()
            metadata.writeToParcel(parcel, 0)
            // Rewinds the parcel after writing so that createFromParcel reads from the start;
            // recycle then returns the parcel to the pool.
            parcel.setDataPosition(0)
            metadata.b = MediaMetadata.CREATOR.createFromParcel(parcel)
            parcel.recycle()
        }
        session.a.setMetadata(metadata.b)
    }

    companion object {
        @JvmField
        var e = 0

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun j(url: String, params: HashMap<String, String?>?): String {
            val query = StringBuilder()
            val entries: MutableIterator<MutableMap.MutableEntry<String, String?>> = params!!.entries.iterator()
            var entry = entries.next()
            query.append(entry.key)
            query.append("=")
            query.append(if (entry.value != null) URLEncoder.encode(entry.value, "UTF-8") else "")
            for (param in entries.asSequence()) {
                query.append("&")
                query.append(param.key)
                query.append("=")
                query.append(if (param.value != null) URLEncoder.encode(param.value, "UTF-8") else "")
            }
            val paramString = query.toString()
            if (paramString.isEmpty()) return url
            return if (url.contains("?")) {
                var that = url
                if (!that.endsWith("&")) that += "&"
                that += paramString
                that
            } else {
                "$url?$paramString"
            }
        }

        @JvmStatic
        fun l(bundle: Bundle?) {
            bundle?.classLoader = t_2::class.java.classLoader
        }

        @JvmStatic
        fun r() {
            // Only usable below API level 29.
            if (Build.VERSION.SDK_INT >= 29)
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
        }

        @JvmStatic
        fun w(bundle: Bundle?): Bundle? {
            if (bundle == null) return null

            l(bundle)
            return try { // Trigger unparcel and catch.
                bundle.isEmpty()
                bundle
            } catch (e: BadParcelableException) {
                Log.e("MediaSessionCompat", "Could not unparcel the data.")
                null
            }
        }
    }
}
