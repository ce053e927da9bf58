/*
 * One adapter class serving many unrelated interfaces, all driven by a single untyped field, type.
 * Each method casts type to the object it needs: an error receiver, a search bar binding, a parser
 * pool, a byte array pool, Sentry options or a breadcrumb handler. The caller must therefore
 * construct or register it with the matching object before calling that method, or the cast throws
 * ClassCastException. Only bundleToJson is independent of type.
 */
package importer

import android.os.Bundle
import android.util.Log
import app.analytics.AnalyticsEventListener
import app.breadcrumbs.BreadcrumbHandlerSource
import app.databinding.SearchBarBinding
import app.databinding.SearchBarBindingImpl
import app.encoding.DataEncoder
import app.encoding.EncoderOptions
import app.functions.ValueConsumer
import app.graph.NeighborProvider
import app.parser.HeaderParser
import app.util.CursorUtil
import com.google.firebase.crashlytics.internal.common.n_2
import com.google.firebase.crashlytics.internal.common.o_2
import com.google.firebase.messaging.y
import com.jalvinor.books.viewer.main.viewModel.PaginationCompletionCallback
import io.reactivex.rxjava3.core.l_2
import io.sentry.F1_2
import io.sentry.p1_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.util.ArrayDeque
import kotlin.reflect.jvm.internal.impl.types.z_2
import org.json.JSONException
import org.json.JSONObject
import retrofit2.t_2

class ResourceAdapter : ValueConsumer<Any>, AnalyticsEventListener, BreadcrumbHandlerSource,
    NeighborProvider<Any>, androidx.databinding.i, retrofit2.e_2<Any, Any>, DataEncoder<Any> {

    /**
     * Its meaning depends on which interface method the instance is used through; each method
     * casts it without checking.
     */
    @JvmField
    var type: Any? = null

    constructor(value: Any?) {
        type = value
    }

    /**
     * Rejects null options up front, so sample can cast type to p1_2 later.
     */
    constructor(options: p1_2) {
        CursorUtil.requireNonNull(options, "options are required")
        type = options
    }

    constructor()

    companion object {
        @JvmStatic
        fun bundleToJson(bundle: Bundle, name: String): String {
            // For a bundle {"id" to 5} named "open", the result is
            // {"name":"open","parameters":{"id":5}}.
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }

    /**
     * Replaces any earlier handler; onEvent reads it from type.
     */
    override fun registerHandler(handler: o_2) {
        type = handler
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Requires the value to be a Throwable and type to be an l_2; onError on type is then called
     * with it.
     */
    override fun accept(t: Any) {
        val error = t as Throwable
        (type as l_2).onError(error)
    }

    override fun b(): Type = type as Type

    /**
     * Copies the current search input text into the view model's inputText; does nothing when the
     * binding has no view model.
     */
    override fun c() {
        val binding: SearchBarBinding = type as SearchBarBindingImpl
        val text = binding.searchInput.text.toString()
        binding.viewModel?.inputText?.set(text)
    }

    /**
     * For each supertype of current, reached through C().v(), follows q().b()?.a(). Results that
     * are e_2 are replaced by f from type when f returns non-null, otherwise kept as is. Anything
     * else is skipped, so the list can be shorter than the supertype list.
     */
    override fun getNeighbors(current: Any): Iterable<Any> {
        val supertypes = (current as kotlin.reflect.jvm.internal.impl.descriptors.e_2).C().v()
        val result = ArrayList<Any>()
        for (supertype: z_2 in supertypes) {
            val original = supertype.q().b()?.a()
            val descriptor = original as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
            var mapped: kotlin.reflect.jvm.internal.impl.descriptors.e_2? = null
            if (descriptor != null) {
                mapped = (type as kotlin.reflect.jvm.internal.impl.builtins.jvm.o_2).f(descriptor) ?: descriptor
            }
            if (mapped != null) {
                result.add(mapped)
            }
        }
        return result
    }

    /**
     * Clears the parser's data before offering it to the deque held in type. Synchronized, so
     * concurrent releases don't interleave on the ArrayDeque, which is not thread-safe.
     */
    @Synchronized
    fun release(parser: HeaderParser) {
        parser.rawData = null
        parser.header = null
        (type as ArrayDeque<HeaderParser>).offer(parser)
    }

    /**
     * The future is returned right away and the callback given to P receives it along with the
     * constant 17.
     */
    override fun f(call: t_2): Any {
        val future = retrofit2.g_2(call)
        call.P(PaginationCompletionCallback(future, 17))
        return future
    }

    /**
     * Copies the stream into the file in 65536-byte chunks. It returns true only if every write
     * and the close succeed; an IOException yields false.
     */
    override fun encode(data: Any, file: File, options: EncoderOptions): Boolean {
        val stream = data as InputStream
        val pool = type as com.bumptech.glide.load.engine.bitmap_recycle.f_2
        val buffer = pool.f(65536, ByteArray::class.java) as ByteArray
        var success = false
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            output.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (output != null) {
                try {
                    output.close()
                } catch (ignored: IOException) {
                }
            }
            // j is called with the buffer in finally, on success and failure alike.
            pool.j(buffer)
        }
        return success
    }

    /**
     * A non-null d on the transaction context, then a non-null m, is returned unchanged. Profile
     * sampling is decided before m is checked, by comparing a fresh random draw with
     * profilesSampleRate.
     */
    fun sample(samplingContext: io.reactivex.internal.functions.a_2): y {
        val transactionContext = samplingContext.b as F1_2
        val parentDecision = transactionContext.d
        if (parentDecision != null) {
            return parentDecision
        }
        val options = type as p1_2
        options.profilesSampler
        val profilesSampleRate = options.profilesSampleRate
        // Sampled when the draw is at most the rate, so a rate of 1.0 always samples and a null
        // rate never does.
        val profileSampled: Boolean = profilesSampleRate != null &&
            !(profilesSampleRate < io.sentry.util.g_2.a.get().nextDouble())
        options.tracesSampler
        val transactionDecision = transactionContext.m
        if (transactionDecision != null) {
            return transactionDecision
        }
        var tracesSampleRate = options.tracesSampleRate
        val enableTracing = options.enableTracing
        // An explicit tracesSampleRate wins; enableTracing true only supplies 1.0 when no rate is
        // set.
        val tracingRate: Double? = if (enableTracing == true) 1.0 else null
        if (tracesSampleRate == null) {
            tracesSampleRate = tracingRate
        }
        // Each backpressure step halves the effective sample rate
        val downsampleFactor = Math.pow(2.0, options.backpressureMonitor.a().toDouble())
        // With tracesSampleRate 0.5 and a() returning 2, the factor is 4 and sampleRate is 0.125,
        // so a draw of 0.1 samples and 0.2 does not.
        val sampleRate: Double? = if (tracesSampleRate == null) null else tracesSampleRate / downsampleFactor
        if (sampleRate != null) {
            return y(
                !(sampleRate < io.sentry.util.g_2.a.get().nextDouble()),
                sampleRate,
                profileSampled,
                profilesSampleRate
            )
        }
        // Reached only when neither a trace rate nor enableTracing is set.
        return y(false, null, false, null)
    }

    override fun onEvent(name: String, params: Bundle) {
        val handler = type as o_2?
        if (handler != null) {
            try {
                // The serialized event is prefixed with the fixed marker "$A$:" before being
                // passed on.
                val jsonPayload: String = "\$A\$:" + bundleToJson(params, name)
                val core = handler.a
                // The timestamp is relative to core.d rather than absolute epoch time.
                val timestamp = System.currentTimeMillis() - core.d
                core.p.a.a(n_2(core, timestamp, jsonPayload, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }
}
