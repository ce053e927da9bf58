/*
 * Routes callbacks from Firebase Remote Config and Messaging, WorkManager futures, Play Billing,
 * Realm, RxJava, React Native, PSPDFKit and the Facebook SDK through one class that carries a kind
 * selector and two captured values. Each interface method casts target and argument to the types
 * its branch expects. It then either forwards them, with the callback's own parameter, to a
 * function elsewhere, or does the work inline. Methods with several uses switch on kind, and the
 * rest ignore it. The three fields are read-only vals, so a kind or value type that no branch
 * expects fails with a ClassCastException only when the callback fires.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.os.Trace
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.q_2
import androidx.concurrent.futures.i
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.j
import androidx.work.DirectExecutor
import androidx.work.n_2
import billing.IapResultConverter
import booksdb.BookQueries
import booksdb.LibraryRealm
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.cache.common.WriterCallback
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.internal.FetchedAppSettings
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIBlock
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.download.DownloadJob
import com.pspdfkit.document.download.DownloadProgressFragment
import com.pspdfkit.document.download.Progress
import com.pspdfkit.document.html.HtmlToPdfConverter
import com.pspdfkit.internal.T7_2
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView
import com.pspdfkit.internal.v8_2
import com.pspdfkit.ui.actionmenu.SharingMenu
import com.pspdfkit.ui.inspector.annotation.DefaultAnnotationCreationInspectorController
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView
import com.pspdfkit.ui.search.PdfSearchView
import com.pspdfkit.ui.search.PdfSearchViewLazy
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.DownloadApi
import com.jalvinor.books.viewer.common.iap.IapMissingProductsException
import com.jalvinor.books.viewer.common.iap.IapNotFoundProductsException
import com.jalvinor.books.viewer.common.iap.IapProduct
import com.jalvinor.books.viewer.common.iap.ProductComparator
import com.jalvinor.books.viewer.common.iap.ProductResults
import com.jalvinor.books.viewer.common.service.FileRemover
import com.jalvinor.books.viewer.common.viewModel.ProductsViewModel
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.swmansion.reanimated.ReanimatedModule
import comparators.SelectorFunction
import components.Component
import components.ComponentContainer
import components.ComponentFactory
import functions.ValueConsumer
import functions.ValueMapper
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2
import io.realm.c0_2
import io.realm.d0_2
import kotlin.jvm.internal.Lambda
import logging.AppLog
import remoteconfig.ConfigCache
import remoteconfig.ConfigContainer
import remoteconfig.ConfigMetadata
import remoteconfig.FetchHandler
import remoteconfig.RealtimeClient
import selectors.ProductSelector
import tasks.ResultContinuation
import tasks.TaskContinuation
import tasks.TaskResults
import versions.LibraryVersion
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback whose behaviour is selected by [kind]; [target] and [argument]
 * are the values the selected handler works on.
 */
class DispatchingCallback(val kind: Int, val target: Any?, val argument: Any?) :
    FileDownloadTask.Callback,
    ComponentFactory<Any?>,
    ResultContinuation<Any?, Any?>,
    TaskContinuation<Any?, Any?>,
    i<Any?>,
    ViewIndexingTrigger.OnShakeListener,
    WriterCallback,
    j,
    OnCompleteListener<Any?>,
    ValueConsumer<Any?>,
    io.reactivex.rxjava3.core.d_2,
    ValueMapper<Any?, Any?>,
    PrecisionPickerInspectorView.PrecisionPickerListener,
    v8_2.a_2<Any?>,
    C_2<Any?>,
    ProductDetailsResponseListener,
    c0_2,
    UIBlock {

    /**
     * Builds a kind 8 instance for the future-completer path. a(completer) has no branch for 8, so
     * it falls to its else case, which expects exactly this ExecutorService target and function
     * argument. The cast to Lambda throws ClassCastException for a Function0 that is not a Kotlin
     * lambda class.
     */
    constructor(executor: ExecutorService, function: Function0<*>) : this(8, executor, function as Lambda<*>)

    /**
     * Kind 15 forwards a download job and its progress value to DownloadProgressFragment. Every
     * other kind is treated as the HTML-to-PDF case, where the incoming value must be a String and
     * argument a File.
     */
    override fun map(value: Any?): Any? {
        return when (kind) {
            15 -> DownloadProgressFragment.u(
                target as DownloadProgressFragment,
                argument as DownloadJob,
                value as Progress,
            )
            else -> HtmlToPdfConverter.g(target as HtmlToPdfConverter, argument as File, value as String)
        }
    }

    /**
     * Ignores kind; the downloaded file is passed on together with the model held in argument.
     */
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.a(target as ModelManager.TaskHandler, argument as Model, file)
    }

    /**
     * Ignores kind; the search view may be null and is passed on as such, with the document and
     * configuration captured at construction.
     */
    override fun apply(obj: Any?) {
        val target = target as PdfDocument
        val argument = argument as PdfConfiguration
        PdfSearchViewLazy.d(target, argument, obj as PdfSearchView?)
    }

    /**
     * Ignores kind and never reads the task, so the Intent is forwarded whether the task
     * succeeded, failed or was cancelled.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as com.google.firebase.messaging.g_2).a(argument as Intent)
    }

    // Handles the result of opening the realtime config stream, then closes it and schedules a retry or reports the error.
    private fun openRealtimeConnection(task: Task<Any?>): Any? {
        // Reached through continueWith with kind 5; the connection comes from the task captured in
        // argument.
        val client = target as RealtimeClient
        val connectionTask = argument as Task<*>
        // Both stay null until the connection task has succeeded, so a null responseCode in
        // finally means no HTTP response was obtained. responseCode is set only after connection,
        // so the error branch below can dereference both.
        var responseCode: Int? = null
        var connection: HttpURLConnection? = null
        try {
            // A failed connection task is turned into an IOException, so it takes the same
            // catch-and-retry path as a network failure.
            if (!connectionTask.isSuccessful) {
                throw IOException(connectionTask.exception)
            }
            // The running flag is written under the client's monitor, and finally clears it again
            // on every exit, including when it was never set.
            synchronized(client) {
                client.httpConnectionRunning = true
            }
            connection = connectionTask.result as HttpURLConnection
            responseCode = connection.responseCode
            // Only HTTP 200 resets the retry budget to 8 and clears the backoff before handing the
            // open connection to auto-fetch. That listening call runs before finally closes the
            // connection.
            if (responseCode == 200) {
                synchronized(client) {
                    client.remainingRetries = 8
                }
                client.metadata.setRealtimeBackoff(ConfigMetadata.NO_BACKOFF, 0)
                client.startAutoFetch(connection).listenForNotifications()
            }
        } catch (e: IOException) {
            // IOExceptions are only logged here; whether to retry is decided in finally from
            // responseCode.
            Log.d(
                "FirebaseRemoteConfig",
                "Exception connecting to real-time RC backend. Retrying the connection...",
                e,
            )
        } finally {
            // Cleanup runs on success, failure and exception alike, so the connection is closed
            // and the flag reset before any retry is scheduled.
            RealtimeClient.closeConnection(connection)
            synchronized(client) {
                client.httpConnectionRunning = false
            }
            // With no response code the attempt counts as retryable. Example: a failed connection
            // task throws before responseCode is set, so retryable is true, the failure time is
            // recorded and retryWhenBackoffEnds runs.
            val retryable = responseCode == null || RealtimeClient.isRetryable(responseCode)
            if (retryable) {
                client.recordFailedConnection(Date(System.currentTimeMillis()))
            }
            // The error is propagated only for a non-retryable code other than 200. Because a null
            // code is always retryable, responseCode is non-null here. A 200 response also reaches
            // the else branch, so a retry is scheduled after the stream returns.
            if (!retryable && responseCode != 200) {
                val message = String.format(
                    "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                    responseCode,
                )
                // For 403 the server's own message is read from the error stream; any other code
                // gets the formatted text with the numeric code filled in by %d.
                val errorMessage = if (responseCode == 403) {
                    RealtimeClient.readErrorMessage(connection!!.errorStream)
                } else {
                    message
                }
                client.propagateError(
                    FirebaseRemoteConfigServerException(
                        responseCode!!,
                        errorMessage,
                        FirebaseRemoteConfigException.Code.CONFIG_UPDATE_STREAM_ERROR,
                    ),
                )
            } else {
                client.retryWhenBackoffEnds()
            }
        }
        // The returned task always completes with null; outcomes are reported only through the
        // client's error and retry calls.
        return TaskResults.completed(null)
    }

    /**
     * Both branches follow one pattern. A fresh AtomicBoolean is given to both a cancellation
     * listener and the work object, so they share it. The listener is attached to the completer's
     * future with DirectExecutor, and the work is then handed to target's executor.
     */
    override fun a(completer: androidx.concurrent.futures.h_2<Any?>): Any? {
        return when (kind) {
            // Kind 7 casts target to q_2 and returns the text label. Every other kind, including 8
            // from the secondary constructor, uses a plain ExecutorService and returns Unit.
            7 -> {
                val cancelled = AtomicBoolean(false)
                val cancellationListener = androidx.work.m_2(cancelled, 0)
                val executor = DirectExecutor.INSTANCE
                val future = completer.c
                // When completer.c is null no listener is attached, but the work is still
                // submitted.
                future?.i(cancellationListener, executor)
                val work = n_2(cancelled, completer, argument as androidx.work.impl.utils.m_2)
                (target as q_2).execute(work)
                "setForegroundAsync"
            }
            else -> {
                val cancelled = AtomicBoolean(false)
                val cancellationListener = androidx.work.m_2(cancelled, 1)
                val executor = DirectExecutor.INSTANCE
                val future = completer.c
                future?.i(cancellationListener, executor)
                val work = n_2(cancelled, completer, argument as Function0<*>)
                (target as ExecutorService).execute(work)
                Unit
            }
        }
    }

    /**
     * Kind 18 forwards the incoming disposables value with the subject from argument to the
     * signature view. Any other kind expects a List and treats argument as a Callable for
     * SharingMenu.
     */
    override fun accept(obj: Any?) {
        when (kind) {
            18 -> {
                val target = target as ElectronicSignatureControllerView
                val argument = argument as io.reactivex.rxjava3.subjects.d_2<*>
                ElectronicSignatureControllerView.d(target, argument, obj as io.reactivex.rxjava3.disposables.b_2)
            }
            else -> {
                val target = target as SharingMenu
                val argument = argument as Callable<*>
                SharingMenu.d(target, argument, obj as List<*>)
            }
        }
    }

    /**
     * Kind 1 builds a LibraryVersion named by target, whose value is chosen by the a field of
     * argument. Any other kind wraps the component's own factory in a trace section named by
     * target.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            1 -> {
                val context = container.get(Context::class.java) as Context
                // Selector 4 gives the target SDK and 5 the minimum SDK, both as decimal text, and
                // 6 gives a device-type label. Anything else gives the installer package name
                // passed through FirebaseCommonRegistrar.a. A missing applicationInfo or installer
                // yields an empty string.
                val version = when ((argument as com.facebook.appevents.internal.c_2).a) {
                    4 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    5 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    // Features are tested in this order and the first match wins, so a device
                    // reporting both television and watch gets "tv". A device with none of the
                    // four gets "".
                    6 -> when {
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                    else -> {
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return LibraryVersion(target as String, version)
            }
            else -> {
                val sectionName = target as String
                val component = argument as Component
                try {
                    // The section is opened on the calling thread and closed in finally, so it
                    // stays paired even when the factory throws.
                    Trace.beginSection(sectionName)
                    return component.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Ignores kind and forwards the view hierarchy manager with the captured module and list.
     */
    override fun execute(obj: NativeViewHierarchyManager) {
        ReanimatedModule.a(target as ReanimatedModule, argument as ArrayList<*>, obj)
    }

    /**
     * Ignores kind. It stores the container as an already-completed task under the cache's lock,
     * and the caller gets a separate completed task holding the same container.
     */
    override fun continueWithResult(result: Any?): Task<Any?> {
        val cache = target as ConfigCache
        val container = argument as ConfigContainer
        synchronized(cache) {
            cache.cachedTask = TaskResults.completed(container)
        }
        return TaskResults.completed<Any?>(container)
    }

    /**
     * Kinds 3 to 5 serve the remote-config fetch and realtime paths, and every other kind removes
     * a key from a messaging store. Kind 4 and the default return the incoming task unchanged, so
     * the chain keeps its result or failure.
     */
    override fun continueWith(task: Task<Any?>): Any? {
        when (kind) {
            3 -> {
                val headers = argument as HashMap<*, *>
                // Starts a fetch with 0L and the headers map captured in argument, and returns
                // whatever FetchHandler.fetch returns.
                return (target as FetchHandler).fetch(task, 0L, headers)
            }
            4 -> {
                val handler = target as FetchHandler
                val fetchTime = argument as Date
                // Status writes go through the metadata lock. Success writes -1 with the fetch
                // time from argument, a throttling exception writes 2, and any other exception
                // writes 1. A failed task whose exception is null writes nothing.
                if (task.isSuccessful) {
                    val metadata = handler.metadata
                    synchronized(metadata.lock) {
                        metadata.preferences.edit()
                            .putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time)
                            .apply()
                    }
                } else {
                    val e = task.exception
                    if (e != null) {
                        if (e is FirebaseRemoteConfigFetchThrottledException) {
                            val metadata = handler.metadata
                            synchronized(metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 2).apply()
                            }
                        } else {
                            val metadata = handler.metadata
                            synchronized(metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 1).apply()
                            }
                        }
                    }
                }
                return task
            }
            5 -> return openRealtimeConnection(task)
            else -> {
                val store = target as com.google.firebase.messaging.x
                val key = argument as String
                // Removal and return happen inside the store's lock, so the key is gone before the
                // task is handed on.
                synchronized(store) {
                    store.b.remove(key)
                    return task
                }
            }
        }
    }

    /**
     * Both branches look the book up in the given realm by the id held in target. requireNotNull
     * throws IllegalArgumentException when no book has that id.
     */
    override fun j(realm: d0_2) {
        when (kind) {
            24 -> {
                val realmLazy = LibraryRealm.realmLazy
                val bookId = target as String
                val book = requireNotNull(BookQueries.findById(realm, bookId))
                val metadata = argument as DownloadApi.DrmMetadata
                // DRM type and version are always copied from the metadata, whatever the book's
                // format.
                book.drmType = metadata.drmType
                book.drmVersion = metadata.drmVer
                // Only an "unknown" format is overwritten: with the metadata's format, or with
                // "unknown" again when that is null. The Crashlytics report is sent in both cases.
                if (book.format == "unknown") {
                    book.format = metadata.metadata?.format ?: "unknown"
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("format was UNKNOWN for bookId=$bookId"))
                }
            }
            else -> {
                val realmLazy = LibraryRealm.realmLazy
                val book = requireNotNull(BookQueries.findById(realm, target as String))
                // The old path is read before being replaced so the previous file can be removed.
                // Nothing is deleted when there was no saved path or its file no longer exists.
                val savedPath = book.savedPath
                book.savedPath = (argument as File).path
                if (savedPath != null) {
                    val file = File(savedPath)
                    if (file.exists()) {
                        FileRemover.remove(file)
                    }
                }
            }
        }
    }

    override fun k(emitter: A_2<Any?>) {
        // Ignores kind; the list and map captured at construction are handed with the emitter to
        // BookApi.emitResults.
        BookApi.emitResults(target as ArrayList<*>, argument as LinkedHashMap<*, *>, emitter)
    }

    override fun onPrecisionPicked(measurementPrecision: MeasurementPrecision) {
        // Ignores kind and forwards the picked precision with the controller and the value held in
        // argument.
        DefaultAnnotationCreationInspectorController.a(
            target as DefaultAnnotationCreationInspectorController,
            argument as T7_2,
            measurementPrecision,
        )
    }

    /**
     * Logs the billing result, then delivers a list to the view model in both branches. On
     * response code 0, the Play Billing OK code, it delivers the products sorted with
     * ProductComparator; otherwise it delivers an empty list.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        val result = IapResultConverter.toIapResult(billingResult)
        AppLog.debug("querySkuDetailsAsync: " + result.responseName() + ", " + result.debugMessage())
        val responseCode = result.billingResult.responseCode
        val viewModel = argument as ProductsViewModel
        if (responseCode == 0) {
            val products = productDetailsList.map { IapProduct(it) }
            val requested = target as ArrayList<*>
            // A count mismatch is logged but does not stop delivery. Example: 5 requested ids and
            // 3 returned details log IapMissingProductsException(5, 3) and still deliver the 3
            // products.
            if (products.size != requested.size) {
                AppLog.error(IapMissingProductsException(requested.size, products.size))
            }
            val selector = ProductSelector(0)
            val function = SelectorFunction(selector, 21)
            ProductResults.deliver(viewModel, products.sortedWith(ProductComparator(function)))
        } else {
            // Any non-zero code is logged as IapNotFoundProductsException and answered with an
            // empty list, so the view model still receives a result.
            AppLog.error(IapNotFoundProductsException())
            ProductResults.deliver(viewModel, emptyList())
        }
    }

    override fun onRefresh() {
        // Kind 12 refreshes a React Native swipe layout through its manager; any other kind
        // refreshes the library screen with its layout.
        when (kind) {
            12 -> SwipeRefreshLayoutManager.a(target as ThemedReactContext, argument as ReactSwipeRefreshLayout)
            else -> LibraryFragment.refreshLibrary(target as LibraryFragment, argument as SwipeRefreshLayout)
        }
    }

    override fun onShake() {
        // Ignores kind; the fetched settings and the string in argument are passed on when a shake
        // is detected.
        CodelessManager.b(target as FetchedAppSettings, argument as String)
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.b_2?) {
        // Ignores kind; the emitter may be null and is passed on as such with the WebView from
        // argument.
        HtmlToPdfConverter.k(target as HtmlToPdfConverter, argument as WebView, emitter)
    }

    @Throws(IOException::class)
    override fun write(outputStream: OutputStream?) {
        BufferedDiskCache.a(target as EncodedImage, argument as BufferedDiskCache, outputStream)
    }
}
