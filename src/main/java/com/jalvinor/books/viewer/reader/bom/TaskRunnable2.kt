/*
 * Runs one of many small jobs chosen by an integer type, casting target, argument and extra to
 * whatever that job needs. The jobs include binding a reader to a paging layout, signalling a
 * condition once under a lock and removing an existing book during import. Others request a window
 * pixel copy, run tasks with logged failures, write a trace file and capture an activity into a
 * byte array behind a latch. The rest deliver Retrofit callbacks, run annotation-store
 * transactions and edit a highlight's memo or colour. Each slot's meaning depends only on type, so
 * passing an object of the wrong class makes the cast throw ClassCastException.
 */
package com.jalvinor.books.viewer.reader.bom

import android.app.Activity
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import android.view.Window
import annotation.AnnotationHighlightManager
import annotationdata.AnnotationHighlightTransaction
import annotationdata.AnnotationStore
import annotation.ColorChangeAction
import importer.BookImportTask
import callback.TransactionCallback
import capture.ActivityCapture
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.RealmNotOpenedException
import com.jalvinor.books.viewer.main.fragment.AnnotationEditAction
import com.jalvinor.books.viewer.main.fragment.MultiActionCallback
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.ReadingEventConsumer
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.view.PagingReaderLayout
import io.sentry.SentryLevel
import io.sentry.android.replay.PersistableLinkedList
import kotlin.jvm.internal.Ref
import app.library.CompletableCompleter
import app.library.ErrorSuccessCallback
import retrofit2.Callback
import retrofit2.Response
import schedulers.SchedulerProvider
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class TaskRunnable2(
    val target: Any?,
    val type: Int,
    val argument: Any?,
    val extra: Any?,
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                argument as BomReaderActivity
                BomReaderActivity.NO_FLAGS2
                // The reader from the activity is bound to the layout first, then extra is shown
                // as the TOC label text.
                val readerViewModel = argument.getPageController()
                val pagingReaderLayout = target as PagingReaderLayout
                pagingReaderLayout.bindReader(readerViewModel)
                pagingReaderLayout.setInfoText(extra as String, CommonReaderSettings.InfoDisplayType.TOC_LABEL)
            }

            1 -> {
                argument as Ref.BooleanRef
                extra as Condition

                // The flag is set and the condition signalled only on the first run, so repeated
                // runs signal at most once. Doing both under the lock lets a waiter that checks
                // the flag under the same lock see the change.
                val reentrantLock = target as ReentrantLock
                reentrantLock.lock()
                try {
                    if (!argument.element) {
                        argument.element = true
                        extra.signal()
                    }
                } finally {
                    reentrantLock.unlock()
                }
            }

            2 -> {
                run {
                    val importer = target as BookImportTask
                    // A book already in the library under this string is deleted before the
                    // emitter completes. With no such book, the emitter completes at once.
                    val existingBook = importer.library.getBook(extra as String)
                    val emitter = argument as io.reactivex.rxjava3.core.b_2
                    if (existingBook != null) {
                        val deleted = importer.library.deleteBooks(listOf(existingBook))
                        val onError = CompletableCompleter(emitter, 0)
                        // The deletion's subscription goes to setDisposable, so disposing the
                        // emitter also releases the deletion.
                        emitter.setDisposable(
                            deleted.e(
                                MultiActionCallback(emitter, 5),
                                onError
                            )
                        )
                    } else {
                        emitter.onComplete()
                    }
                }
            }

            3 -> {
                argument as Window
                val rootView = extra as View

                val recorder = target as io.sentry.android.replay.p_2
                // Any Throwable from the pixel copy request is logged as a warning and n is set to
                // false, so nothing escapes run.
                try {
                    recorder.l.set(false)
                    PixelCopy.request(
                        argument,
                        recorder.i,
                        io.sentry.android.replay.n_2(rootView, recorder),
                        recorder.c.b as Handler
                    )
                } catch (e: Throwable) {
                    recorder.b.logger.log(SentryLevel.WARNING, "Failed to capture replay recording", e)
                    recorder.n.set(false)
                }
            }

            4 -> {
                val runnable = target as Runnable
                argument as io.sentry.p1_2
                val taskName = extra as String

                // Failures of the wrapped runnable are logged at ERROR level with the task name
                // and never rethrown.
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    argument.logger.log(SentryLevel.ERROR, "Failed to execute task $taskName", e)
                }
            }

            5 -> {
                PersistableLinkedList.a(
                    target as PersistableLinkedList<*>,
                    argument as io.sentry.A0_2,
                    extra as io.sentry.android.replay.f_2
                )
            }

            6 -> {
                val traceStore = target as io.sentry.cache.g_2
                val existingTrace = argument as io.sentry.z1?

                if (existingTrace == null) {
                    val scopeContext = (extra as io.sentry.C0_2).q
                    val newTrace = io.sentry.z1(
                        scopeContext.b as io.sentry.protocol.r_2,
                        scopeContext.c as io.sentry.B1_2,
                        "default", null, null
                    )
                    newTrace.i = "auto"
                    traceStore.o(newTrace, "trace.json")
                } else {
                    traceStore.o(existingTrace, "trace.json")
                }
            }

            7 -> {
                run {
                    val firstConfig = io.sentry.react.b_2.l
                    val secondConfig = io.sentry.react.b_2.m
                    // The captured bytes go into slot 0 of the target array before the latch
                    // counts down, so a thread waiting on the latch reads a filled slot.
                    val capturedBytes = ActivityCapture.capture(argument as Activity, firstConfig, secondConfig)
                    val resultHolder = target as Array<ByteArray?>
                    resultHolder[0] = capturedBytes
                    (extra as CountDownLatch).countDown()
                }
            }

            8 -> {
                val holder = target as io.sentry.a1_2
                val rawCall = holder.c as retrofit2.j<Any?>
                val canceled = rawCall.b.isCanceled()
                val callback = argument as Callback<Any?>

                // When the underlying call has been cancelled, the callback gets an
                // IOException("Canceled") instead of the response.
                if (canceled) {
                    callback.onFailure(rawCall, IOException("Canceled"))
                } else {
                    val response = extra as Response<Any?>
                    callback.onResponse(rawCall, response)
                }
            }

            9 -> {
                val holder = target as io.sentry.a1_2
                val rawCall = holder.c as retrofit2.j<Any?>
                val callback = argument as Callback<Any?>
                val error = extra as Throwable
                callback.onFailure(rawCall, error)
            }

            10 -> {
                val annotationStore = target as AnnotationStore
                val realm = annotationStore.annotationRealm
                val emitter = extra as io.reactivex.rxjava3.core.b_2

                // When the realm is missing, the emitter fails with RealmNotOpenedException and
                // the function never runs.
                if (realm != null) {
                    val function = argument as (Any?) -> Any?
                    realm.u1(
                        co.vellezo.offerwall.ui.base.list.j(function, 13),
                        ErrorSuccessCallback(emitter, 2),
                        ErrorSuccessCallback(emitter, 1)
                    )
                } else {
                    emitter.onError(RealmNotOpenedException())
                }
            }

            11 -> {
                val annotationStore = target as AnnotationStore
                val realm = annotationStore.annotationRealm
                    ?: throw UninitializedPropertyAccessException("lateinit property annotationRealm has not been initialized")
                val action = argument as AnnotationEditAction
                realm.t1(org.apache.commons.io.l_2(action, 18))

                val callback = extra as TransactionCallback
                // The callback is scheduled on the default scheduler only after t1 returns.
                SchedulerProvider.defaultScheduler().scheduleDirect(CallbackRunnable(callback, 29))
            }

            12 -> {
                // The same ObjectRef is passed to the transaction and to the scheduled job, so a
                // value the transaction leaves in it can reach the colour-change consumer.
                val ref = Ref.ObjectRef<Any?>()
                val annotationStore = target as AnnotationStore
                val realm = annotationStore.annotationRealm
                    ?: throw UninitializedPropertyAccessException("lateinit property annotationRealm has not been initialized")
                val tx = extra as AnnotationHighlightTransaction
                realm.t1(org.apache.commons.io.function.y(11, ref, tx))

                val consumer = argument as ColorChangeAction
                SchedulerProvider.defaultScheduler().scheduleDirect(io.sentry.cache.f_2(15, consumer, ref))
            }

            13 -> {
                val annotationStore = target as AnnotationStore
                val callback = argument as (Any?) -> Any?

                val result: Any? = try {
                    val realm = annotationStore.annotationRealm
                        ?: throw UninitializedPropertyAccessException("lateinit property annotationRealm has not been initialized")
                    callback(realm)
                } catch (e: Throwable) {
                    null
                }

                val maybeEmitter = extra as io.reactivex.rxjava3.core.l_2<Any>
                if (result != null) {
                    maybeEmitter.onSuccess(result)
                } else {
                    maybeEmitter.onComplete()
                }
            }

            14 -> {
                // A null memo throws NullPointerException at the !! below.
                val memo = extra as String?
                val highlightManager = target as AnnotationHighlightManager
                highlightManager.memo(
                    argument as Annotation,
                    memo!!
                )
            }

            15 -> {
                val highlightManager = target as AnnotationHighlightManager
                highlightManager.changeColor(
                    argument as Annotation,
                    extra as HighlightManager.Color
                )
            }

            else -> {
                // The event is posted for every result. The success callback runs only when the
                // result is a success, and a failed result does nothing more.
                RxBus.post(ReadingEventConsumer(2))

                val result = argument as Result<*>
                if (result.isSuccess) {
                    val onSuccess = extra as () -> Unit
                    onSuccess()
                }
            }
        }
    }

    /**
     * Fixes type 2 and puts the emitter in argument and the path in extra, the slots case 2 casts
     * them from.
     */
    constructor(importer: BookImportTask, path: String, emitter: io.reactivex.rxjava3.core.b_2) : this(
        importer,
        2,
        emitter,
        path
    )

}
