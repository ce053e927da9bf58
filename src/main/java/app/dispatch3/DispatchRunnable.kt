/*
 * A Runnable that holds four untyped argument slots and an opcode, and when run, casts the slots
 * to the types the chosen branch expects and does that branch's work. The branches forward to
 * library helpers, reschedule work, save a login session, copy an image into a file, write
 * annotation changes, or hand an event to a transport backend. The secondary constructors fix the
 * opcode for three branches and map their parameters onto the primary slots. All casts happen
 * inside run, so a slot that doesn't match its opcode fails only when the task executes. Any
 * opcode outside 0 through 15 takes the final annotation branch.
 */
package app.dispatch3

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.DefaultDevLoadingViewImplementation
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.modules.camera.ImageStoreManager
import com.facebook.react.uimanager.ViewGroupManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.ui.toolbar.ContextualToolbar
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ChildLayoutFrameCallback
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.common.SessionTokens
import com.jalvinor.books.viewer.common.activity.SignUpActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.epub.PaginationState
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager
import analytics.toReportable
import annotation.AnnotationManager
import annotation.AnnotationUtils
import callback.ScheduleCallback
import delivery.DeliveryBackend
import event.TransportContext
import event.TransportEvent
import importer.ExecutorHolder
import io.sentry.cache.f_2
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import org.apache.commons.io.function.y
import org.apache.commons.lang3.o_2
import org.json.JSONObject
import repository.AnnotationRepository
import rx.SchedulerProvider
import storage.EventStore
import transport.DownloadCounter

// Runs one of several deferred tasks; the opcode selects the task and how the four arguments are read.
class DispatchRunnable(val firstArg: Any?, val fourthArg: Any?, val secondArg: Any?, val thirdArg: Any?, val opcode: Int) :
    Runnable {
    /**
     * Each branch reads only the slots it casts, so slots a branch ignores may hold anything,
     * including null.
     */
    override fun run() {
        when (opcode) {
            0 -> ViewOnClickListener.a(firstArg as JSONObject,fourthArg as String, thirdArg as ViewOnClickListener, secondArg as String)
            1 -> ImageStoreManager.a(firstArg as ImageStoreManager, fourthArg as String, secondArg as Callback, thirdArg as Callback)
            // The work id is cancelled on every scheduler in the list before the same list is
            // passed to Schedulers.schedule, so each scheduler has dropped that id before
            // scheduling runs.
            2 -> run { for (workSpec in firstArg as MutableList<Scheduler>) { workSpec.cancel((fourthArg as WorkGenerationalId).workSpecId) }; Schedulers.schedule(secondArg as Configuration, thirdArg as WorkDatabase, firstArg as MutableList<Scheduler>) }
            3 -> InAppPurchaseBillingClientWrapperV2V4.c(firstArg as InAppPurchaseBillingClientWrapperV2V4, fourthArg as Runnable, secondArg as InAppPurchaseUtils.IAPProductType, thirdArg as MutableList<*>)
            4 -> InAppPurchaseBillingClientWrapperV5V7.b(firstArg as InAppPurchaseBillingClientWrapperV5V7, fourthArg as Runnable, secondArg as InAppPurchaseUtils.IAPProductType, thirdArg as MutableList<*>)
            5 -> BufferedDiskCache.c(firstArg, fourthArg as BufferedDiskCache, secondArg as CacheKey, thirdArg as EncodedImage)
            6 -> DefaultDevLoadingViewImplementation.a(firstArg as Int?, secondArg as Int?, thirdArg as DefaultDevLoadingViewImplementation, fourthArg as String)
            7 -> DevSupportManagerBase.n(firstArg as DevSupportManagerBase, fourthArg as String, secondArg as File, thirdArg as DevSupportManagerBase.CallbackWithBundleLoader)
            8 -> ToolbarCoordinatorLayout.b(firstArg as ToolbarCoordinatorLayout, fourthArg as ContextualToolbar, secondArg as ToolbarCoordinatorLayout.LayoutParams.Position, thirdArg as ToolbarCoordinatorLayout.LayoutParams.Position)
            // Choreographer.getInstance is per thread and throws if the calling thread has no
            // Looper, so this branch must run on a looper thread; the layout work itself happens
            // on the next frame.
            9 -> Choreographer.getInstance().postFrameCallback(ChildLayoutFrameCallback(fourthArg as ReactApplicationContext, thirdArg as LibraryFragment, firstArg as RNLibraryViewManager, secondArg as ViewGroup))
            10 -> {
                // A null sign-up method still yields a session and an analytics event under
                // "email", but the stored last-login preferences are left unchanged.
                val signUpMethod = fourthArg as String?
                val loginMethod = signUpMethod ?: "email"
                signUpMethod?.let {
                    // Locale.US keeps the digits ASCII whatever the device locale; the pattern
                    // gives a four-digit year and two-digit month and day joined by dots.
                    val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)
                    AppPreferences.lastLoginDate = dateFormat.format(Date())
                    AppPreferences.lastLoginMethod = it
                }
                (firstArg as SignUpActivity).setResult(Activity.RESULT_OK)
                SessionTokens(secondArg as String, thirdArg as String, loginMethod, false).saveSession()
                RxBus.post(AnalyticsEvents.LogSignUp(loginMethod))
            }
            11 -> ReanimatedNativeHierarchyManager.b(firstArg as ArrayList<Int>, fourthArg as View, secondArg as ViewGroupManager, thirdArg as ViewGroup)
            12 -> run {
                val destination = firstArg as File
                val onResult = secondArg as (Uri?) -> Unit
                // An existing destination is returned as a file Uri at once, without downloading
                // or overwriting anything.
                if (destination.exists()) {
                    ExecutorHolder.deliverResult(onResult, Uri.fromFile(destination))
                } else {
                    val source = fourthArg as Uri?
                    if (source == null) ExecutorHolder.deliverResult(onResult, null)
                    else ExecutorHolder.deliverResult(onResult, runCatching {
                        // submit().get() blocks until Glide has the file, and Glide rejects this
                        // call on the main thread, so this branch must run on a background thread.
                        val cachedFile = Glide.with(thirdArg as Context).i().load(source).submit().get()
                        // A destination without a parent throws here; like any failure inside
                        // runCatching, this reaches the result callback as null.
                        destination.parentFile!!.mkdirs()
                        // With overwrite = false, a file created at the destination after the
                        // exists() check makes copyTo throw, so the callback gets null instead of
                        // a Uri.
                        cachedFile.copyTo(destination, overwrite = false)
                        Uri.fromFile(destination)
                    }.onFailure { throwable ->
                        val glideThrowable = throwable.cause as? GlideException
                        // Example: a GlideException cause with one root cause reports that root
                        // cause; zero or several root causes, or a cause that isn't a
                        // GlideException, report the whole throwable.
                        val rootCauses = glideThrowable?.rootCauses ?: listOf()
                        if (rootCauses.size == 1) {
                            // toReportable may return null, in which case nothing is recorded.
                            rootCauses.first().toReportable()?.let { FirebaseCrashlytics.getInstance().recordException(UnhandledException(it)) }
                        } else {
                            throwable.toReportable()?.let { FirebaseCrashlytics.getInstance().recordException(UnhandledException(it)) }
                        }
                    }.getOrNull())
                }
            }
            // peekDecorView returns null while the decor view isn't created yet; then neither the
            // callback nor the draw listener is installed.
            13 -> (firstArg as Window).let { window ->
                window.peekDecorView()?.let { decorView ->
                    window.callback = fourthArg as Window.Callback
                    val reporter = com.google.firebase.perf.util.b_2(decorView, secondArg as Runnable)
                    // The listener is attached to the decor view's tree observer and is handed the
                    // Runnable from the second slot.
                    decorView.viewTreeObserver.addOnDrawListener(reporter)
                }
            }
            14 -> {
                val chapterKey = fourthArg as String
                @Suppress("UNCHECKED_CAST")
                val paginationState = firstArg as PaginationState
                val updater = paginationState.store as AnnotationRepository

                // Only the reference of the AtomicMarkableReference is read; its mark plays no
                // part here.
                val delId = (paginationState.markedValue as AtomicMarkableReference<*>).reference as String?
                if (delId != null) {
                    // The string id is written first, then created annotations, then updated ones,
                    // all under the same chapter key.
                    updater.writeString(chapterKey, (paginationState.markedValue as AtomicMarkableReference<*>).reference as String?)
                }
                @Suppress("UNCHECKED_CAST")
                val createdList = (secondArg as MutableMap<String, Annotation>)
                // An empty map skips the write, so a batch with no creations touches only the
                // other two stores.
                if (createdList.isNotEmpty()) {
                    updater.writeMap(chapterKey, createdList, false)
                }
                @Suppress("UNCHECKED_CAST")
                val updatedList = (thirdArg as MutableList<Annotation>)
                // Updates are written only when the list is non-empty; with all three inputs empty
                // this branch writes nothing.
                if (updatedList.isNotEmpty()) {
                    updater.writeList(chapterKey, updatedList)
                }
            }
            15 -> run {
                val internalTransportContext = fourthArg as TransportContext
                val backendName = internalTransportContext.backendName
                val scheduleCallback = secondArg as ScheduleCallback
                val event = thirdArg as TransportEvent
                val downloadCounter = firstArg as DownloadCounter
                val logger = DownloadCounter.logger
                try {
                    // The backend is found by the transport context's backend name; an unknown
                    // name is not an exception but a null lookup.
                    val backend = downloadCounter.backendRegistry.get(backendName)
                    if (backend == null) {
                        val errorMessage = "Transport backend '$backendName' is not registered"
                        logger.warning(errorMessage)
                        // An unregistered backend is reported to the callback as an
                        // IllegalArgumentException and is not thrown.
                        scheduleCallback.onSchedule(IllegalArgumentException(errorMessage))
                    } else {
                        val decoratedEvent = (backend as DeliveryBackend).decorate(event)
                        (downloadCounter.guard as EventStore).runCriticalSection(o_2(downloadCounter, 2, internalTransportContext, decoratedEvent))
                        // A null argument tells the callback that scheduling succeeded.
                        scheduleCallback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    // Exceptions from lookup, decoration or the critical section are logged and
                    // passed to the callback, not rethrown.
                    scheduleCallback.onSchedule(e)
                }
            }
            else -> run {
                val manager = firstArg as AnnotationManager
                // The !! throws a NullPointerException when no matching annotation exists in the
                // realm, and neither later step runs.
                val annotation = AnnotationUtils.findExistingAnnotation(manager.annotationRealm, fourthArg as Annotation)!!
                manager.annotationRealm.t1(y(12, thirdArg as Function2<*, *, *>, annotation))
                // The second step is posted to the scheduler from SchedulerProvider rather than
                // run inline, so it may run after this Runnable returns.
                SchedulerProvider.scheduler().scheduleDirect(f_2(16, secondArg as Function1<*, *>, annotation))
            }
        }
    }
    /**
     * Fixes opcode 6 and places each parameter in the slot that branch reads.
     */
    constructor(firstArg: Int?, secondArg: Int?, thirdArg: DefaultDevLoadingViewImplementation?, fourthArg: String?) : this(firstArg, fourthArg, secondArg, thirdArg, 6)
    /**
     * Fixes opcode 10; the nullable first parameter is the sign-up method that branch reads from
     * the fourth slot.
     */
    constructor(fourthArg: String?, firstArg: SignUpActivity?, secondArg: String?, thirdArg: String?) : this(firstArg, fourthArg, secondArg, thirdArg, 10)
    /**
     * Fixes opcode 0, with the two strings swapped into the fourth and second slots as that branch
     * expects.
     */
    constructor(firstArg: JSONObject?, fourthArg: String?, thirdArg: ViewOnClickListener?, secondArg: String?) : this(firstArg, fourthArg, secondArg, thirdArg, 0)
}
