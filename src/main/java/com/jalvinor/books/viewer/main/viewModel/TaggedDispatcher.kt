/*
 * Packs many unrelated callbacks into one class: each constructor stores a payload and an integer
 * tag, and each interface method casts the payload to the type it needs. Only accept switches on
 * the tag; the other methods assume the instance was built with a matching payload, and a wrong
 * one makes their cast fail. Several constructors fix the tag themselves (9, 17, 2, 4), and
 * obtainCollectionInfo builds one tagged 15.
 */
package com.jalvinor.books.viewer.main.viewModel

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.viewpager2.widget.ViewPager2
import checks.Preconditions
import co.vellezo.offerwall.data.source.AdRepository
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.facebook.react.uimanager.UIManagerHelper
import com.jalvinor.books.viewer.main.GroupBooksEvent
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity
import com.jalvinor.books.viewer.reader.ZoomEvent
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.TaggedRunnable
import com.swmansion.rnscreens.Screen
import envelopes.DirectorySendTask
import errors.ErrorReceiver
import expo.modules.core.logging.LogType
import expo.modules.core.logging.b_2
import expo.modules.core.logging.c_2
import expo.modules.core.logging.d_2
import expo.modules.core.logging.e_2
import highlights.HighlightLayer
import io.reactivex.functions.Function
import io.reactivex.rxjava3.functions.Consumer
import io.sentry.F0_2
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.p1_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.descriptors.SerialDescriptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import throwables.ThrowableText
import zip.ZipFunction3
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * type 값에 따라 서로 다른 콜백 동작을 수행한다.
 */
class TaggedDispatcher :
    Consumer<Any>,
    Function<Array<Any>, Any>,
    F0_2,
    AccessibilityViewCommand,
    Callback<Any>,
    ResourceTranscoder<Bitmap, BitmapDrawable> {
    val type: Int
    val payload: Any

    constructor(kotlinJvmBinaryClass: KotlinJvmBinaryClass) {
        type = 9
        payload = kotlinJvmBinaryClass
    }

    /**
     * The general constructor; the caller must pair the tag with the payload accept expects, e.g.
     * 0 with a LibraryShelvesViewModel or 13 with a RecentBooksActivity.
     */
    constructor(payload: Any, type: Int) {
        this.type = type
        this.payload = payload
    }

    constructor(names: Array<String>) {
        type = 17
        payload = names
    }

    constructor(type: Int) {
        this.type = type
        // Tag 10 gets the ConcurrentHashMap that getCached reads, and every tag other than 10 and
        // 14 gets a Handler on the main looper.
        when (type) {
            10 -> payload = ConcurrentHashMap<Any, Any>(16)
            14 -> {
                val viewType = org.bson.util.AbstractCopyOnWriteMap.View.Type.STABLE
                payload = org.bson.util.k_2(HashMap<Any, Any>(), viewType)
                val computeFunction = io.reactivex.internal.functions.a_2(this, 9)
                val computedMap = org.bson.util.k_2(HashMap<Any, Any>(), viewType)
                org.bson.util.j(computedMap, computeFunction)
            }
            else -> payload = Handler(Looper.getMainLooper())
        }
    }

    constructor(screen: Screen) {
        type = 2
        payload = screen
    }

    /**
     * Tag 4 holds the handler list that log iterates.
     */
    constructor(logHandlers: List<*>) {
        type = 4
        payload = logHandlers
    }

    override fun transcode(toTranscode: Resource<Bitmap>?, options: Options): Resource<BitmapDrawable>? {
        // A null input gives null; otherwise the bitmap is wrapped using the payload as Resources.
        return if (toTranscode == null) null else LazyBitmapDrawableResource.obtain(payload as Resources, toTranscode)
    }

    /**
     * Tags 0, 1, 3, 11, 12 and 13 have their own branch; every other tag falls to the annotation
     * branch at the end.
     */
    override fun accept(value: Any) {
        val target = payload
        when (type) {
            0 -> (target as LibraryShelvesViewModel).reloadShelves()

            1 -> {
                val event = value as ZoomEvent
                val activity = target as ZoomActivity
                val currentScale = activity.currentScales()[0]
                // The requested scale is capped at maxScale divided by the first current scale,
                // e.g. max 8 and current 2 cap a request of 5 to 4.
                activity.zoomTo(Math.min(event.scale, activity.maxScale / currentScale), event.focusX, event.focusY)
                activity.updateZoomState(true)
            }

            3 -> (target as ErrorReceiver).handleError(value as Throwable)

            11 -> {
                val event = value as GroupBooksEvent
                val groupId = event.groupId
                (target as LibraryGroupBooksActivity).openGroup(groupId, event.groupTitle, event.groupCount)
            }

            12 -> {
                val activity: Activity = target as MainActivity
                // runOnUiThread runs the task at once when already on the UI thread and otherwise
                // posts it.
                activity.runOnUiThread(TaggedRunnable(activity, 21))
            }

            13 -> (target as RecentBooksActivity).finish()

            else -> {
                // The value must be a list of Annotation, added to the payload in list order; an
                // empty list adds nothing.
                for (annotation in value as List<Annotation>) {
                    (target as HighlightLayer).add(annotation)
                }
            }
        }
    }

    override fun apply(values: Array<Any>): Any {
        // Exactly three values are needed, e.g. two values throw with "got 2".
        if (values.size != 3) {
            throw IllegalArgumentException("Array of size 3 expected but got " + values.size)
        }
        val first = values[0]
        val second = values[1]
        val third = values[2]
        // The three values go with the payload's function to AdRepository.i, whose result is
        // returned.
        return AdRepository.i((payload as ZipFunction3).function, first, second, third)
    }

    fun dispatchTransitionProgress(progress: Float, closing: Boolean, goingForward: Boolean) {
        val clampedProgress = progress.coerceIn(0.0f, 1.0f)
        // Progress is clamped before the key is picked, e.g. -0.2 becomes 0 and gets key 1, 1.0
        // gets 2 and 0.4 gets 3.
        val coalescingKey: Short = (if (clampedProgress == 0.0f) 1 else if (clampedProgress == 1.0f) 2 else 3).toShort()
        val screen = payload as Screen
        val eventDispatcher = screen.reactEventDispatcher
        // With no event dispatcher on the screen, nothing is sent.
        eventDispatcher?.dispatchEvent(
            com.swmansion.rnscreens.events.d_2(
                UIManagerHelper.getSurfaceId(screen),
                screen.id,
                clampedProgress,
                closing,
                goingForward,
                coalescingKey,
            ),
        )
    }

    fun logError(message: String, throwable: Throwable?) {
        log(LogType.Error, message, throwable)
    }

    fun getCached(descriptor: SerialDescriptor, key: kotlinx.serialization.json.internal.j): Any? {
        // Returns null when either the descriptor or the key is absent; the payload must be the
        // tag 10 map.
        val map = (payload as ConcurrentHashMap<SerialDescriptor, Map<Any, Any>>)[descriptor]
        return map?.get(key)
    }

    fun logInfo(message: String) {
        log(LogType.Info, message, null)
    }

    fun log(logType: LogType, message: String, throwable: Throwable?) {
        // Nothing is logged unless b_2.a returns at least Log.INFO, so every handler is skipped
        // for lower values.
        if (b_2.a(logType) >= Log.INFO) {
            val handlers = this.payload as List<c_2>
            for (handler in handlers) {
                when (handler.a) {
                    0 -> {
                        val category = handler.b as String
                        // When d_2.a is false, lines go to standard output, with the throwable's
                        // description and stack trace on a following line.
                        if (!d_2.a) {
                            val out = System.out
                            out.println("[" + logType.type + "] " + category + "\t" + message)
                            throwable?.let {
                                out.println(ThrowableText.describe(it) + "\n" + it.stackTraceToString())
                            }
                        } else {
                            // Levels not listed here produce no output, and ASSERT goes through
                            // Log.e.
                            when (b_2.a(logType)) {
                                Log.DEBUG -> Log.d(category, message, throwable)
                                Log.INFO -> Log.i(category, message, throwable)
                                Log.WARN -> Log.w(category, message, throwable)
                                Log.ERROR -> Log.e(category, message, throwable)
                                Log.ASSERT -> Log.e(category, message, throwable)
                            }
                        }
                    }

                    else -> {
                        // Handlers whose a is not 0 get the message and then the throwable text as
                        // two separate writes.
                        val fileHandler = handler.b as e_2
                        e_2.a(fileHandler, message)
                        throwable?.let {
                            e_2.a(fileHandler, ThrowableText.describe(it) + "\n" + it.stackTraceToString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrofit calls exactly one of these two callbacks, so the continuation is resumed once.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        (payload as CancellableContinuation<Any>).resumeWith(Result.failure(t))
    }

    /**
     * Any HTTP response, including non-2xx status codes, resumes with success; only a failed call
     * resumes with the exception.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        (payload as CancellableContinuation<Any>).resumeWith(Result.success(response))
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The target item is one before the view's current item; the command reports true even
        // when pager.r is false and nothing changes.
        val item = (view as ViewPager2).currentItem - 1
        val pager = (payload as androidx.work.impl.model.h_2).e as ViewPager2
        if (pager.r) {
            pager.d(item, true)
        }
        return true
    }

    override fun q(hub: io.sentry.y, options: p1_2): DirectorySendTask? {
        Preconditions.requireNonNull(hub, "Hub is required")
        Preconditions.requireNonNull(options, "SentryOptions is required")
        // The payload's cache dir path decides whether a task can be made.
        val cacheDirPath = (payload as io.sentry.android.core.k_2).a.cacheDirPath
        // A task is built only when the path exists and F0_2.r accepts it; the sender takes its
        // serializer, logger, flush timeout and queue size from the options.
        if (cacheDirPath != null && F0_2.r(cacheDirPath, options.logger)) {
            val sender = io.sentry.p_2(
                hub,
                options.serializer,
                options.logger,
                options.flushTimeoutMillis,
                options.maxQueueSize,
            )
            val logger: ILogger = options.logger
            val file = File(cacheDirPath)
            return DirectorySendTask(logger, cacheDirPath, sender, file, 7)
        }
        // Reached both when the path is null and when F0_2.r rejects it, and the same message is
        // logged in either case.
        options.logger.g(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    companion object {
        @JvmStatic
        fun obtainCollectionInfo(
            rowCount: Int,
            columnCount: Int,
            selectionMode: Int,
            hierarchical: Boolean,
        ): TaggedDispatcher {
            // The arguments are reordered to match obtain, which takes hierarchical before
            // selectionMode, and the result is stored under tag 15.
            return TaggedDispatcher(
                AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode),
                15,
            )
        }
    }
}
