/*
 * Bundles unrelated callbacks into one class: each instance holds an untyped value and an index,
 * and every interface method casts value to the type it needs, so constructor arguments must match
 * the one callback an instance is registered for. accept dispatches on index; the other methods
 * read only value. writeValue, writeCollection and writeMap recurse into one another to stream an
 * object graph into a writer. On each path, the Retrofit and OkHttp callbacks finish by resuming a
 * continuation or invoking a license callback once.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View

import androidx.appcompat.widget.I0_2

import com.google.android.gms.internal.measurement.I1_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jalvinor.books.viewer.api.getApiErrorMessage
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.BomTask
import com.jalvinor.books.viewer.reader.tts.AITTSLicenseCallback
import com.jalvinor.books.viewer.reader.tts.AITTSLicenseInfo

import bookmark.BookmarkHandler

import util.ErrorHandler
import util.TaskSchedulers

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.l0_2

import java.io.IOException
import java.io.StringWriter
import java.net.ConnectException
import java.net.InetAddress
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray

import j9.ValueConsumer

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import retrofit2.HttpException

class MultiActionCallback : ValueConsumer<Any?>, Callback, j5.a_2, I0_2, retrofit2.f_2<Any?>, autodispose2.o_2 {
    companion object {
        @JvmField
        var instance: MultiActionCallback? = null
    }

    // Selects which action this instance performs
    val index: Int
    /**
     * Its runtime type must match whichever method or accept branch this instance serves, or the
     * cast there throws ClassCastException.
     */
    var value: Any? = null

    constructor(value: Any?, index: Int) {
        this.index = index
        this.value = value
    }

    /**
     * Only index 8 gets a value here; any other index leaves value null, and the byte argument is
     * never read.
     */
    constructor(unused: Byte, index: Int) {
        this.index = index
        when (index) {
            8 -> value = io.sentry.android.core.A_2(l0_2.a)
        }
    }

    /**
     * Always sets index 7 and stores a B.n_2 built from maxDepth, the type writeValue's fallback
     * branch casts value to.
     */
    constructor(maxDepth: Int) {
        index = 7
        value = B.n_2(maxDepth)
    }

    /**
     * Checks only on SDK 28 and below, where a null or foreign calling package throws
     * SecurityException; newer releases return without checking.
     */
    fun checkUriPermissionGrant(provider: io.sentry.android.core.E_2) {
        if (Build.VERSION.SDK_INT <= 28) {
            val callingPackage: String? = provider.callingPackage
            val packageName: String = provider.context!!.packageName
            if (callingPackage == null || callingPackage != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
            return
        }
    }

    /**
     * Builds a writer from the four option fields of the y5.d_2 in value, writes obj and returns
     * the buffered text; an IOException is swallowed, so whatever was already written is returned.
     */
    fun toJson(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val options = value as y5.d_2
            val jsonWriter = y5.e_2(stringWriter, options.a, options.b, options.c, options.d)
            jsonWriter.h(obj)
            jsonWriter.j()
            jsonWriter.b.flush()
        } catch (e: IOException) {
            // Writing into a StringWriter is not expected to fail
        }
        return stringWriter.toString()
    }

    @Throws(IOException::class)
    fun writeValue(
        writer: I1_2,
        logger: ILogger,
        obj: Any?
    ) {
        // Checks run in this order and the first match wins: Char before String, Collection before
        // Java arrays, enums only after the specific value types, and anything unmatched reaches
        // the fallback.
        if (obj == null) {
            writer.D()
        } else if (obj is Char) {
            writer.n(obj.toString())
        } else if (obj is String) {
            writer.n(obj)
        } else if (obj is Boolean) {
            writer.f(obj)
        } else if (obj is Number) {
            writer.r(obj)
        } else if (obj is Date) {
            // A Date or TimeZone that fails to format is logged at ERROR and replaced by the same
            // writer.D() call used for null, so one bad field does not abort the whole write.
            try {
                writer.n(L.c_2.H(obj))
            } catch (e: Exception) {
                logger.c(SentryLevel.ERROR, "Error when serializing Date", e)
                writer.D()
            }
        } else if (obj is TimeZone) {
            try {
                writer.n(obj.id)
            } catch (e: Exception) {
                logger.c(SentryLevel.ERROR, "Error when serializing TimeZone", e)
                writer.D()
            }
        } else if (obj is io.sentry.c0_2) {
            obj.serialize(writer, logger)
        } else if (obj is Collection<*>) {
            writeCollection(writer, logger, obj)
        } else if (obj.javaClass.isArray) {
            writeCollection(writer, logger, (obj as Array<Any?>).asList())
        } else if (obj is Map<*, *>) {
            writeMap(writer, logger, obj)
        } else if (obj is Locale) {
            writer.n(obj.toString())
        } else if (obj is AtomicIntegerArray) {
            // AtomicIntegerArray and Calendar are first turned into a collection and a map by
            // io.sentry.util.b_2, then go through the shared helpers.
            writeCollection(writer, logger, io.sentry.util.b_2.a(obj))
        } else if (obj is AtomicBoolean) {
            writer.f(obj.get())
        } else if (obj is URI) {
            writer.n(obj.toString())
        } else if (obj is InetAddress) {
            writer.n(obj.toString())
        } else if (obj is UUID) {
            writer.n(obj.toString())
        } else if (obj is Currency) {
            writer.n(obj.toString())
        } else if (obj is Calendar) {
            writeMap(writer, logger, io.sentry.util.b_2.c(obj))
        } else if (obj.javaClass.isEnum) {
            writer.n(obj.toString())
        } else {
            try {
                // value is cast to B.n_2, and the result of its n call is written recursively; any
                // exception writes the placeholder "[OBJECT]" instead.
                writeValue(writer, logger, (value as B.n_2).n(logger, obj))
            } catch (e: Exception) {
                logger.c(SentryLevel.ERROR, "Failed serializing unknown object.", e)
                writer.n("[OBJECT]")
            }
        }
    }

    @Throws(IOException::class)
    fun writeCollection(
        writer: I1_2,
        logger: ILogger,
        items: Collection<*>
    ) {
        // Opens the array directly on the underlying stream writer, growing its scope stack when full
        val jsonWriter = writer.b as io.sentry.vendor.gson.stream.b_2
        jsonWriter.P()
        jsonWriter.h()
        val depth = jsonWriter.c
        val stack = jsonWriter.b
        // Worked case: with depth 32 and a 32-slot stack, the stack is copied into 64 slots, slot
        // 32 gets 1 and depth becomes 33; without the growth the store would run past the array.
        if (depth == stack.size) {
            jsonWriter.b = Arrays.copyOf(stack, depth * 2)
        }
        jsonWriter.b[jsonWriter.c++] = 1
        jsonWriter.a.write(91)
        for (item in items) {
            writeValue(writer, logger, item)
        }
        jsonWriter.i(1, 2, ']')
    }

    @Throws(IOException::class)
    fun writeMap(
        writer: I1_2,
        logger: ILogger,
        map: Map<*, *>
    ) {
        writer.j()
        // Entries whose key is not a String are skipped along with their values; a map with no
        // String keys still gets j() and p() with nothing between them.
        for (k in map.keys) {
            if (k is String) {
                writer.k(k)
                writeValue(writer, logger, map[k])
            }
        }
        writer.p()
    }

    override fun accept(t: Any?) {
        // Branches 1, 4 and 5 cast t to Throwable and the final branch casts it to Annotation;
        // branches 0, 2 and 11 ignore t, and any unlisted index falls to the bookmark branch.
        when (index) {
            0 -> {
                (value as LibraryPurchasedBooksFragment).viewModel.refresh()
            }
            1 -> {
                val error = t as Throwable
                val viewModel = value as LibraryApiBooksViewModel
                // Loading is finished before the error is published, and the message is the API
                // error text after a fixed prefix.
                viewModel.finishLoading()
                val apiErrorMessage = error.getApiErrorMessage()
                viewModel.errorMessage.j("내 서재 API - " + apiErrorMessage)
            }
            2 -> {
                (value as LibraryShelvesViewModel).refreshShelves()
            }
            4 -> {
                (value as ErrorHandler).handleError(t as Throwable)
            }
            5 -> {
                (value as io.reactivex.rxjava3.core.b_2).onError(t as Throwable)
            }
            11 -> {
                val groupBookUnit = (value as LibraryGroupBooksActivity).groupBookUnit
                // Hands a BomTask for the activity's group book unit to the scheduler from
                // TaskSchedulers; t is not used.
                TaskSchedulers.getScheduler().scheduleDirect(
                    BomTask(
                        groupBookUnit,
                        4
                    )
                )
            }
            else -> {
                (value as BookmarkHandler).handleBookmark(t as Annotation)
            }
        }
    }

    override fun k(bundle: Bundle?) {
        (value as d5.c_2).a("clx", "_ae", bundle)
    }

    /**
     * Resumes the continuation held in value with t as the failure, so the suspended caller
     * receives t as an exception.
     */
    override fun onFailure(call: retrofit2.c_2<Any?>, t: Throwable) {
        (value as kotlinx.coroutines.h_2<Any?>).resumeWith(Result.failure(t))
    }

    override fun onResponse(call: retrofit2.c_2<Any?>, response: retrofit2.J_2<Any?>) {
        val continuation = value as kotlinx.coroutines.h_2<Any?>
        // Three outcomes: an unsuccessful status resumes with HttpException, a success with a body
        // resumes with that body, and a success with a null body fails as below.
        if (response.a.isSuccessful) {
            val body: Any? = response.b
            if (body == null) {
                // The request's invocation tag supplies the class and method names, giving e.g.
                // "Response from ClassName.methodName was null but response body type was declared
                // as non-null".
                val invocation: retrofit2.o_2 = call.request().tag(retrofit2.o_2::class.java)!!
                var className: String = invocation.a.name
                val methodName: String = invocation.c.name
                className = "Response from $className.$methodName"
                val e = KotlinNullPointerException(
                    "$className was null but response body type was declared as non-null"
                )
                continuation.resumeWith(Result.failure(e))
            } else {
                continuation.resumeWith(Result.success(body))
            }
        } else {
            continuation.resumeWith(Result.failure(HttpException(response)))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // Timeouts, unknown hosts, refused connections and missing routes are not reported to
        // Crashlytics, but any other IOException is; the callback receives null either way.
        if (e !is SocketTimeoutException && e !is UnknownHostException && e !is ConnectException && e !is NoRouteToHostException) {
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("AITTS license info fetch fail. error: $e"))
        }
        (value as AITTSLicenseCallback).invoke(null)
    }

    override fun onResponse(call: Call, response: Response) {
        val callback = value as AITTSLicenseCallback
        if (response.isSuccessful) {
            // A missing body or any parse error yields null instead of throwing, so the callback
            // still runs.
            val licenseInfo: AITTSLicenseInfo? = try {
                response.body?.string()?.let { body ->
                    Gson().fromJson(body, AITTSLicenseInfo::class.java)
                }
            } catch (e: Throwable) {
                null
            }
            callback.invoke(licenseInfo)
        } else {
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("AITTS license info fetch fail. error: " + response.message))
            callback.invoke(null)
        }
    }

    override fun c(): io.reactivex.rxjava3.core.e_2 {
        return t1.b_2(value as View)
    }

    /**
     * Cancels only the pending callbacks posted with menu as their token.
     */
    override fun m(menu: m.j?, item: m.l_2?) {
        (value as m.d_2).f.removeCallbacksAndMessages(menu)
    }

    override fun b(menu: m.j?, item: m.l_2?) {
        val popup = value as m.d_2
        val handler: Handler = popup.f
        // Clears every pending callback first, so a runnable scheduled by an earlier call is
        // dropped before a new one is posted.
        handler.removeCallbacksAndMessages(null)
        val list = popup.h
        val size: Int = list.size
        var index = 0
        // Linear search for the entry whose b is menu; index ends at -1 when no entry matches.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (list[index] as m.c_2).b) {
                break
            }
            ++index
        }

        // Hovered menu is not among the showing menus
        if (index == -1) {
            return
        }
        index++
        val next: m.c_2? = if (index < list.size) list[index] as m.c_2 else null
        // Passes the entry after the matched one, or null when it is the last; with three entries
        // and menu at index 1, next is the entry at index 2.
        val runnable = androidx.core.view.i0_2(this, next, item, menu, 8, false)
        // Posts with menu as the token at 200 ms past now on the uptime clock, so m() or a later
        // call can cancel it.
        val delay: Long = SystemClock.uptimeMillis() + 200L
        popup.f.postAtTime(runnable, menu, delay)
    }
}
