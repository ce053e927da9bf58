/*
 * Runs one of several unrelated jobs on whichever thread executes it, chosen by an integer kind
 * fixed at construction. Each constructor stores up to five arguments without types, and run()
 * casts them back to the types the chosen branch needs. The arguments must therefore match the
 * kind, or a ClassCastException is thrown. Kind 1 runs a block inside an optional trace section
 * and passes its outcome on. Kind 4 builds a Sentry view hierarchy and releases a waiting thread.
 * Kinds 0, 2 and 3 hand their arguments to static methods. Any other value runs an annotation job.
 */
package app.task2

import android.content.Context
import android.os.CancellationSignal
import android.os.Trace
import android.print.PrintDocumentAdapter
import android.view.View
import androidx.lifecycle.N_2
import androidx.work.h_2
import androidx.work.v_2
import androidx.work.w_2
import annotation.AnnotationRealmHolder
import annotation.AnnotationUtils
import app.storage.SwitchFunction2
import com.braze.models.inappmessage.InAppMessageFull
import com.braze.ui.inappmessage.factories.DefaultInAppMessageFullViewFactory
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.facebook.internal.security.OidcSecurityUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.document.html.HtmlToPdfConverter
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.core.b_2
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.ViewHierarchyEventProcessor
import io.sentry.protocol.ViewHierarchy
import io.sentry.protocol.ViewHierarchyNode
import java.io.File
import java.net.URL
import java.net.URLConnection
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import org.apache.commons.io.function.y
import scheduling.SchedulerProvider
import trace.ReaderUtils

class TaskRunnable : java.lang.Runnable {
    /**
     * Selects the branch in run(): 0, 1, 2, 3 and 4 have their own cases, and any other value
     * takes the last branch.
     */
    private val kind: Int
    private val firstArg: Any?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val fourthArg: Any?
    private val fifthArg: Any?

    constructor(
        holder: h_2?,
        label: String?,
        block: Function0<*>?,
        self: N_2?,
        future: androidx.concurrent.futures.h_2?
    ) {
        // This constructor always selects kind 1, storing the handler, the trace label, the block
        // and the two objects that receive the outcome.
        kind = 1

        firstArg = holder
        secondArg = label
        thirdArg = block
        fourthArg = self
        fifthArg = future
    }

    constructor(
        first: Any?,
        third: Any?,
        second: Any?,
        fourth: Any?,
        fifth: Any?,
        kind: Int
    ) {
        // The third parameter comes before the second, yet each value lands in the field of the
        // same name, so callers must pass arguments in the order first, third, second, fourth,
        // fifth.
        this.kind = kind

        firstArg = first
        thirdArg = third
        secondArg = second
        fourthArg = fourth
        fifthArg = fifth
    }

    override fun run() {
        when (kind) {
            0 -> {
                OidcSecurityUtil.a(
                    firstArg as URL,
                    thirdArg as Ref.ObjectRef<URLConnection?>,
                    secondArg as String,
                    fourthArg as ReentrantLock,
                    fifthArg as Condition
                )
            }

            1 -> {
                val handler: h_2 = (firstArg as h_2)
                val traceName: String = (secondArg as String)
                val block: Function0<*> = (thirdArg as Function0<*>)
                val self: N_2 = (fourthArg as N_2)
                val future: androidx.concurrent.futures.h_2 = (fifthArg as androidx.concurrent.futures.h_2)
                run {
                    // Tracing is checked once, so the begin and end calls stay paired even if
                    // tracing is switched while the block runs.
                    val traceEnabled: Boolean = ReaderUtils.isTraceEnabled()
                    try {
                        if (traceEnabled) {
                            ReaderUtils.beginTrace(traceName)
                        }
                        try {
                            // The block's return value is discarded, and only success or failure
                            // is reported.
                            block.invoke()
                            val result: w_2 = h_2.c
                            self.k(result)
                            future.a(result)
                        } catch (th: Throwable) {
                            val result: v_2 = v_2(th)
                            self.k(result)
                            future.b(th)
                        }
                    } finally {
                        if (traceEnabled) {
                            // This runs in finally, so the section opened above is closed even
                            // when a handler throws.
                            Trace.endSection()
                        }
                    }
                }
            }

            2 -> {
                DefaultInAppMessageFullViewFactory.a(
                    firstArg as View,
                    thirdArg as InAppMessageFullView,
                    secondArg as InAppMessageFull,
                    fourthArg as Context,
                    fifthArg as View
                )
            }

            3 -> {
                HtmlToPdfConverter.e(
                    firstArg as HtmlToPdfConverter,
                    thirdArg as PrintDocumentAdapter,
                    secondArg as File,
                    fourthArg as CancellationSignal,
                    fifthArg as b_2
                )
            }

            4 -> {
                // Builds the hierarchy on this thread and hands it to a waiting thread through the
                // AtomicReference and the latch.
                val hierarchyReference: AtomicReference<*> = (firstArg as AtomicReference<*>)
                val rootView: View = (thirdArg as View)
                val options: List<*> = (secondArg as List<*>)
                val latch: CountDownLatch = (fourthArg as CountDownLatch)
                try {
                    val allViews: MutableList<ViewHierarchyNode?> = ArrayList(1)
                    val hierarchy: ViewHierarchy = ViewHierarchy("android_view_system", allViews)
                    val viewHierarchy: ViewHierarchyNode? =
                        ViewHierarchyEventProcessor.viewToNode(rootView)
                    allViews.add(viewHierarchy)

                    ViewHierarchyEventProcessor.addChildren(
                        rootView,
                        viewHierarchy, options
                    )
                    (hierarchyReference as AtomicReference<ViewHierarchy>).set(hierarchy)
                    // The latch is counted down only after the reference is set, so a thread
                    // returning from await() sees the finished hierarchy.
                    latch.countDown()
                } catch (t: Throwable) {
                    (fifthArg as ILogger).log(
                        SentryLevel.ERROR, "Failed to process view hierarchy.", t
                    )
                }
            }

            else -> {
                // Finds the stored copy of the annotation and starts two follow-up jobs with it;
                // requireNotNull turns a missing copy into an exception that runCatching captures.
                val realmHolder: AnnotationRealmHolder = (firstArg as AnnotationRealmHolder)
                val annotation: Annotation = (thirdArg as Annotation)
                val callback: SwitchFunction2<*, *, *> = secondArg as SwitchFunction2<*, *, *>
                val scope: com.facebook.react.defaults.b_2 = (fourthArg as com.facebook.react.defaults.b_2)
                runCatching {
                    val persistedAnnotation: Annotation? =
                        AnnotationUtils.findExistingAnnotation(realmHolder.annotationRealm, annotation)
                    requireNotNull(persistedAnnotation)
                    realmHolder.annotationRealm.t1(
                        y(
                            13, callback, persistedAnnotation
                        )
                    )
                    // The second job is handed to the scheduler from SchedulerProvider and does
                    // not run on this thread.
                    SchedulerProvider.scheduler().scheduleDirect(
                        io.sentry.cache.f_2(
                            17, scope, persistedAnnotation
                        )
                    )
                }.onFailure { FirebaseCrashlytics.getInstance().recordException(fifthArg as Exception) }
            }
        }
    }
}
