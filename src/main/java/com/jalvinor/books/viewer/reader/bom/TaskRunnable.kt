/*
 * Wraps many small jobs in one Runnable: taskId chooses a branch, and each branch casts target to
 * the type that branch needs. A target that does not fit its id throws ClassCastException at run
 * time. Any id outside 0 to 28 falls to the default branch, which runs the target as a
 * PendingAction. Several branches take a pending value under a lock, clear its mark, and write it
 * to storage only after the lock is released. Branch 26 reschedules itself, so one instance keeps
 * a refresh cycle going.
 */
package com.jalvinor.books.viewer.reader.bom

import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import androidx.core.app.FrameMetricsAggregator
import com.facebook.react.uimanager.UIManagerModule
import com.google.android.material.carousel.CarouselLayoutManager
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.view.UnderlineTabIndicator
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.view.library.LibraryTopToolBar
import com.jalvinor.books.viewer.reader.epub.PaginationState
import com.jalvinor.books.viewer.reader.lastpage.RealmAndSystemTasks
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView
import com.swmansion.rnscreens.ScreenFragment
import action.PendingAction
import app.library.LibraryHelper
import app.library.LibraryRepository
import app.library.OperationQueue
import app.main.BackPressHandler
import app.session.LibrarySession
import attach.ViewDetachListener
import frames.FrameMetricsHolder
import io.sentry.SentryLevel
import io.sentry.android.core.NetworkBreadcrumbsIntegration
import polling.PeriodicRefresher
import reader.selection.SelectionController
import registration.Registration
import runtime.dispatch.PendingValues
import storage.KeyValueMap
import storage.KeyValueWriter
import tasks.TaskExecutor
import timing.DateSource
import work.WorkItem
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.L_2
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.concurrent.TimedSemaphore
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableRunnable

class TaskRunnable(val target: Any?, val taskId: Int) : Runnable {

    /**
     * This constructor always builds task 9, whatever owner is passed.
     */
    constructor(target: io.sentry.android.core.a_2?, owner: RealmAndSystemTasks?) : this(target, 9)

    override fun run() {
        when (taskId) {
            0 -> {
                target as SelectionController

                (target.magnifier as ReaderMagnifyView).visibility = View.GONE
            }
            // Branch 1 only forwards a call to its target.
            1 -> {
                target as com.swmansion.rnscreens.p_2

                target.g()
            }
            2 -> {
                // The cast allows null, and a null target does nothing.
                target as com.swmansion.rnscreens.A_2?

                if (target != null) {
                    (target as ScreenFragment).x().bringToFront()
                }
            }
            3 -> {
                target as UIManagerModule

                // -1 is passed through to dispatchViewUpdates as the batch id.
                target.uiImplementation.dispatchViewUpdates(-1)
            }
            4 -> {
                target as ParcelableBookUnit
                // The origin class picks the lookup: search units first, then display units. Any
                // other class gives null and the branch does nothing.
                val bookUnit: BookUnit? = when {
                    SearchBookUnit::class.java.isAssignableFrom(target.originClass) -> LibraryRepository.findSearchBookUnit(LibraryHelper.getLibrary().realm, target.id)
                    DisplayBookUnit::class.java.isAssignableFrom(target.originClass) -> LibraryRepository.findDisplayBookUnit(LibraryHelper.getLibrary().realm, target.id)
                    else -> null
                }
                bookUnit?.let { finalBookUnit ->
                    finalBookUnit.getBooks().where().let { books ->
                        val freeBookIds = LibraryHelper.queryFreeBookIds(books)
                        // Library state is reset and synced only when at least one free book id
                        // was found.
                        if (freeBookIds.isNotEmpty()) {
                            LibraryHelper.reset()
                            LibraryHelper.pendingIds.addAll(freeBookIds)
                            LibraryHelper.syncRegisteredDevice()
                        }
                    }
                }
            }
            5 -> {
                target as io.reactivex.rxjava3.core.A_2<Boolean>

                val queue = OperationQueue.instance
                // Reports true while the operation queue is running or still holds undone
                // operations.
                target.onSuccess(queue.isRunning() || queue.undoneOperations.isNotEmpty())
            }
            6 -> {
                target as LibrarySession

                target.library.close()
            }
            7 -> {
                target as expo.modules.updates.loader.r_2

                // All three lock blocks use the same target monitor, so the nested ones re-enter a
                // lock this thread already holds. However the first check turns out, k ends true
                // and quitSafely is called.
                synchronized(target) {
                    if (!target.k) {
                        target.k = true
                        synchronized(target) {
                            if (target.j && target.k) {
                                target.a(null)
                            }
                        }
                    }
                    synchronized(target) {
                        target.k = true
                        target.n.quitSafely()
                    }
                }
            }
            8 -> {
                target as ViewDetachListener

                // The listener removes itself from the view it was watching, so it fires no
                // further callbacks.
                target.view.removeOnAttachStateChangeListener(target)
            }
            9 -> {
                target as io.sentry.android.core.a_2

                target.h = SystemClock.uptimeMillis()
                target.i.set(false)
            }
            10 -> {
                target as FrameMetricsHolder

                (target.aggregator as FrameMetricsAggregator).c()
            }
            11 -> {
                target as io.sentry.android.core.n_2

                target.a(null, true)
            }
            12 -> {
                target as NetworkBreadcrumbsIntegration

                // The whole check-and-clear runs under target.d, and target.g is set to null
                // whether or not a callback was registered.
                synchronized(target.d) {
                    if (target.g != null) {
                        val context = target.a
                        val logger = target.c
                        val callback = target.g
                        val manager: ConnectivityManager? = androidx.work.impl.model.h_2.I(context, logger)
                        if (manager != null) {
                            // A failure to unregister is logged at WARNING and swallowed, so the
                            // debug log and the clearing still happen.
                            try {
                                manager.unregisterNetworkCallback(callback)
                            } catch (e: Throwable) {
                                logger.c(SentryLevel.WARNING, "unregisterNetworkCallback failed", e)
                            }
                        }
                        target.c.g(SentryLevel.DEBUG, "NetworkBreadcrumbsIntegration removed.")
                    }
                    target.g = null
                }
            }
            13 -> {
                target as io.sentry.cache.g_2

                try {
                    target.b.a().clear()
                } catch (e: IOException) {
                    target.a.getLogger().c(SentryLevel.ERROR, "Failed to clear breadcrumbs from file queue", e)
                }
            }
            14 -> {
                target as io.sentry.react.b_2

                val date = DateSource.currentDate()
                System.nanoTime()
                // date.time is in milliseconds, so multiplying by 1,000,000 and dividing by 1E9
                // gives seconds: 1500 ms becomes 1.5.
                val currentTimeSec: Double = date.time * 1000000L / 1E9

                // The time is recorded under a "ttid-navigation-" key only when the shared value
                // is set.
                if (io.sentry.react.g_2.b != null) {
                    val key = "ttid-navigation-" + io.sentry.react.g_2.b
                    io.sentry.react.g_2.a[key] = currentTimeSec
                }
            }
            15 -> {
                target as io.sentry.react.c_2

                val date = DateSource.currentDate()
                System.nanoTime()
                val currentTimeSec: Double = date.time * 1000000L / 1E9
                val logger = io.sentry.react.c_2.h
                // A "ttid-" key is chosen before a "ttfd-" key when both flags are set; with
                // neither flag, or with no span id, only a log line is written.
                if (target.g == null) {
                    logger.g(SentryLevel.ERROR, "[TimeToDisplay] parentSpanId removed before frame was rendered.")
                } else if (target.d) {
                    val key = "ttid-" + target.g
                    io.sentry.react.g_2.a[key] = currentTimeSec
                } else if (target.e) {
                    val key = "ttfd-" + target.g
                    io.sentry.react.g_2.a[key] = currentTimeSec
                } else {
                    logger.g(SentryLevel.DEBUG, "[TimeToDisplay] display type removed before frame was rendered.")
                }
            }
            16 -> {
                target as Ref.ObjectRef<*>

                (target.element as L_2?)?.dispose()
            }
            17 -> {
                target as PaginationState

                // The mark is read and cleared under the reference's lock, so a change is written
                // once. A run that finds nothing marked writes nothing.
                var changed = true
                var value: String? = null
                val pending = target.pendingText as AtomicMarkableReference<String?>
                synchronized(pending) {
                    if (pending.isMarked) {
                        value = pending.reference
                        pending.set(value, false)
                    } else {
                        changed = false
                    }
                }
                if (changed) {
                    (target.store as KeyValueWriter).writeString(target.storeKey as String, value)
                }
            }
            18 -> {
                deliverHighlights()
            }
            19 -> {
                target as UnderlineTabIndicator

                UnderlineTabIndicator.refreshIndicator(target)
            }
            20 -> {
                target as CarouselLayoutManager

                target.requestLayout()
            }
            21 -> {
                target as MainActivity

                // && short-circuits, so handleBackPressed is called only on resumed
                // BackPressHandler fragments. The loop stops at the first one that handles the
                // press.
                for (fragment in target.supportFragmentManager.fragments) {
                    if (fragment.isResumed &&
                        fragment is BackPressHandler &&
                        fragment.handleBackPressed()
                    ) {
                        break
                    }
                }
            }
            22 -> {
                target as Functions.FailableRunnable<*>

                // Functions.run rethrows any checked exception from the runnable as an unchecked
                // exception.
                Functions.run(target)
            }
            23 -> {
                target as TimedSemaphore

                // Ends the semaphore's current period, which resets its permit count.
                target.endOfPeriod()
            }
            24 -> {
                target as FailableRunnable<*>

                Failable.run(target)
            }
            25 -> {
                target as WorkItem

                val task = org.apache.commons.io.l_2(target, 12)
                (target.executor as TaskExecutor).execute(task)
            }
            26 -> {
                target as PeriodicRefresher

                // Dropping pending callbacks first leaves at most one queued refresh. The branch
                // then refreshes and reposts itself to run again after 60,000 ms.
                target.handler.removeCallbacksAndMessages(null)
                target.client.refresh()
                target.handler.postDelayed(TaskRunnable(target, 26), 60000L)
            }
            27 -> {
                target as LibraryTopToolBar

                target.visibility = View.GONE
            }
            28 -> {
                target as Registration

                target.registry.release(target)
            }
            else -> {
                target as PendingAction

                target.invoke()
            }
        }
    }

    /**
     * Takes a snapshot of the marked pending key-value map and writes it to the pagination state's
     * store, using the target's write flag.
     */
    private fun deliverHighlights() {
        target as PendingValues

        (target.pendingTask as AtomicReference<Any?>).set(null)
        var map: Map<String, String>? = null
        synchronized(target) {
            val pending = target.pendingMap as AtomicMarkableReference<KeyValueMap>
            if (pending.isMarked) {
                val reference = pending.reference
                // The values are copied into a new HashMap under the map's own lock and wrapped as
                // unmodifiable. The write outside both locks then uses a fixed snapshot.
                synchronized(reference) {
                    map = Collections.unmodifiableMap(HashMap(reference.values))
                }
                // The mark is cleared but the reference is kept, so a later run with no new mark
                // leaves map null and writes nothing.
                pending.set(pending.reference, false)
            }
        }

        map?.let { snapshot ->
            val state = target.state as PaginationState
            (state.store as KeyValueWriter).writeMap(state.storeKey as String, snapshot, target.writeFlag)
        }
    }
}
