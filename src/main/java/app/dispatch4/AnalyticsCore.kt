/*
 * Bundles many unrelated callback implementations into one class: each instance keeps a numeric
 * type and a target object, and each interface method casts target to the kind of object it
 * expects and acts on it. The constructors fix that pairing. For example, the Context constructor
 * sets type 0 and keeps a storage object, the function constructor sets type 10, and the Int
 * constructor creates a Bundle, a CountDownLatch or a g_2 for types 6, 13 and 16. Among the
 * methods, only accept() reads type; every other method assumes target came from the matching
 * constructor, so calling it on an instance built for another purpose fails with a
 * ClassCastException. The companion keeps one lazily created instance built from the application
 * context.
 */
package app.dispatch4

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.BadParcelableException
import android.os.Binder
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import android.util.Pair
import androidx.appcompat.widget.b1_2
import androidx.compose.animation.I_2
import androidx.compose.animation.J_2
import androidx.compose.animation.core.A_2
import androidx.compose.animation.e0_2
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.lazy.p_2
import androidx.profileinstaller.ProfileInstallReceiver
import com.facebook.react.bridge.PromiseImpl
import com.google.android.gms.internal.measurement.b0_2
import com.google.android.gms.internal.measurement.j0_2
import com.google.android.gms.tasks.Task
import com.google.zxing.BarcodeFormat
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModuleCompanion
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.util.RNEventSender
import com.jalvinor.books.viewer.common.DeepLinkData
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.InAppCheckoutActivity
import com.jalvinor.books.viewer.common.fragment.ActionCallback
import com.jalvinor.books.viewer.common.series.SeriesHelper.Companion.AllowException
import com.jalvinor.books.viewer.common.series.SeriesNavigator
import com.jalvinor.books.viewer.main.MainMarkerD
import com.jalvinor.books.viewer.main.download.BookDownloadTask
import com.jalvinor.books.viewer.main.download.DownloadRunnable
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryBaseFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelfPagerFragment
import com.jalvinor.books.viewer.main.fragment.MultiActionCallback
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.BookIdHolder2
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity
import consumers.DispatchingConsumer
import io.sentry.a1_2
import java.io.Serializable
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import app.library.AppLazyHolder
import app.library.LibraryRepository
import rxutil.RxHelper
import strings.StringConcat
import webview.WebViewHolder
import app.dispatch4.b_2

class AnalyticsCore : j9.g_2<Any?, Any?>, A_2, androidx.compose.foundation.lazy.layout.i, androidx.profileinstaller.b_2,
    c4.e_2<Any?>, c4.d_2, c4.c_2, c4.f_2<Any?, Void?>, com.google.zxing.d_2, ActionCallback, j9.d_2<Any?>,
    WebViewHolder, j9.i<Any?>, b1_2 {

    // Selects which of the shared callbacks' behaviours this instance runs.
    @JvmField
    val type: Int

    /**
     * Holds the object each callback acts on; its runtime class depends on which constructor ran,
     * and it stays null for Int-constructor types other than 6, 13 and 16.
     */
    @JvmField
    var target: Any? = null

    /**
     * Pairs a caller-supplied target with a type; the type must match the methods that will later
     * be invoked, because they cast target without checking.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Retry predicate for a streaming download, where o is the attempt count and o1 the error. A
     * fatal error posts a DownloadRunnable with code 2 to the task's handler, cancels the task and
     * returns false. Otherwise only a retryable error is retried, and only while the count is
     * below 2, so counts 0 and 1 give true and 2 or more give false.
     */
    override fun test(o: Any?, o1: Any?): Boolean {
        val count = o as Int
        val throwable = o1 as Throwable
        val fatal = RxHelper.isFatalError(throwable)
        val task: BookDownloadTask = target as StreamingDownloadTask
        var retry = false
        if (fatal) {
            task.handler.post(DownloadRunnable(task, 2))
            task.cancel()
        } else if (count < 2 && BookDownloadTask.isRetryable(throwable)) {
            retry = true
        }
        return retry
    }

    /**
     * Wraps a Kotlin function; accept() with type 10 forwards its argument to it and discards the
     * result.
     */
    constructor(function: (Any?) -> Any?) {
        type = 10
        target = function
    }

    /**
     * Creates the storage object from the context and calls its b() and then c() before any use;
     * clearPreferences() later expects target to be this object.
     */
    constructor(context: Context) {
        type = 0
        val storage = b_2.a(context)
        target = storage
        storage.b()
        storage.c()
    }

    /**
     * Copies source.b into a new HashMap and wraps it read-only, so later changes to the source's
     * map do not reach this instance.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(source: y1.c_2) {
        type = 14
        target = Collections.unmodifiableMap(HashMap(source.b as HashMap<Any?, Any?>))
    }

    /**
     * Returns false once the zoom activity's state is ON_EXIT, and true in every other state.
     */
    override fun test(o: Any?): Boolean {
        return (target as ZoomActivity).zoomState != ZoomActivity.ZoomState.ON_EXIT
    }

    /**
     * Type 7 stores a calculator whose a is e0_2.a and whose b is density × 386.0878 × 160 × 0.84.
     * For example, density 2.0 gives about 103780.4.
     */
    constructor(densityProvider: X.b_2) {
        type = 7
        val friction = e0_2.a
        val calculator = A0.c_2()
        calculator.a = friction
        val density = densityProvider.density
        calculator.b = density * 386.0878f * 160.0f * 0.84f
        target = calculator
    }

    /**
     * Types 6, 13 and 16 get a fresh Bundle, a CountDownLatch with count 1, or a g_2 built with 0;
     * any other type leaves target null.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> target = Bundle()
            13 -> target = CountDownLatch(1)
            16 -> target = com.google.zxing.oned.g_2(0)
            else -> {}
        }
    }

    constructor(crashlytics: com.google.firebase.crashlytics.internal.common.j, s: String?) {
        type = 15
        target = crashlytics
    }

    /**
     * Clears the storage's editor while holding the storage's own lock on top of this instance's
     * monitor; the finally block releases the lock even if the edit or apply throws.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = target as b_2
        val lock = storage.a
        lock.lock()
        try {
            storage.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    override fun a(): Int {
        return (target as p_2).g().m
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        // Any type without its own branch, including 0 and 7, falls to the else branch and has its
        // target treated as a LibraryRepository.
        when (type) {
            3 -> {
                // Re-reads the invert setting, then clears the bitmap cache before invalidating
                // pages, so the redraw cannot reuse bitmaps rendered under the previous setting.
                val activity = target as PDFReaderActivity
                val renderer = activity.pageRenderer()
                renderer.invertColors = activity.readerSettings().isPdfInvertColorsEnabled()
                renderer.bitmapCache.clear()
                activity.pageView().invalidatePages()
            }

            10 -> {
                (target as (Any?) -> Any?).invoke(o)
            }

            // A sign-up URL is checked before a login URL, and a URL matching neither does
            // nothing. Both calls get a PromiseImpl with null callbacks, so their outcome is not
            // reported back here.
            17 -> {
                val event = o as DeepLinkData
                val isSignUp = ViewerUrls.isSignUpUrl(event.url)
                val module = target as RNAccountManagerModule
                if (isSignUp) {
                    module.trySignUp(PromiseImpl(null, null))
                } else if (ViewerUrls.isLoginUrl(event.url)) {
                    module.tryLogin(false, PromiseImpl(null, null))
                }
            }

            // Sends a readingProgressSyncCompleted event through the module's context, with
            // parameters built from the event's book id.
            18 -> {
                val event = o as BookIdHolder2
                RNEventSender.sendEvent(
                    (target as RNLibraryManagerModule).getContext(),
                    "readingProgressSyncCompleted",
                    RNLibraryManagerModuleCompanion.createSyncParams(RNLibraryManagerModule.Companion, event.bookId)
                )
            }

            // Sends the current rotation type first, then removes the sticky event from RxBus so
            // it is not delivered again to later subscribers.
            19 -> {
                val event = o as MainMarkerD
                val module = target as RNScreenManagerModule
                RNEventSender.sendValue(module.getContext(), "deviceRotation", module.getDeviceRotationType())
                RxBus.removeSticky(event)
            }

            // AllowException is ignored; any other throwable is stored in the navigator's error
            // field, replacing an earlier one.
            21 -> {
                val throwable = o as Throwable
                if (throwable !is AllowException) {
                    (target as SeriesNavigator).error = throwable
                }
            }

            24 -> (target as LibraryShelfPagerFragment).getBinding().pager.c(0, false)

            // When reloading should be delayed, every pending callback and message on the reload
            // handler is dropped and one runnable is posted 500 ms later, so a burst of events
            // within that window ends in a single delayed reload. Otherwise reload() runs at once.
            25 -> {
                val viewModel = target as LibraryBooksViewModel
                if (viewModel.shouldDelayReload()) {
                    viewModel.reloadHandler.removeCallbacksAndMessages(null)
                    viewModel.reloadHandler.postDelayed(com.facebook.react.fabric.mounting.a_2(viewModel, 28), 500L)
                } else {
                    viewModel.reload()
                }
            }

            26 -> (target as LibrarySharedViewModel).currentShelfIndex.k(0)

            else -> {
                // Builds a completable around an action over the repository's data source,
                // observes it on the main-thread scheduler, wraps it through an autodispose
                // converter, and subscribes with two handlers built on the repository.
                val repository = target as LibraryRepository
                val dataSource = repository.dataSource
                val action = AppLazyHolder(dataSource, 0)
                val completable: io.reactivex.rxjava3.core.a_2 =
                    io.reactivex.rxjava3.internal.operators.completable.c_2(action, 0)
                val observed: io.reactivex.rxjava3.internal.operators.completable.h_2 =
                    completable.j(RxHelper.mainThreadScheduler())
                val unbound = autodispose2.o_2.I0
                val converter = autodispose2.b_2.a(unbound)
                val subscribable: autodispose2.k_2 = a1_2(converter, 7, observed, false)
                val onError = DispatchingConsumer(repository, 25)
                subscribable.e(MultiActionCallback(repository, 4), onError)
            }
        }
    }

    /**
     * Hides the recent-book bar while shown; dismissal or cancellation restores it only as far as
     * isRecentBookBarCouldBeVisible() allows.
     */
    override fun onShown() {
        (target as BaseLibraryBooksFragment).sharedViewModel.recentBookBarVisible.k(false)
    }

    /**
     * Turns a profile-install result code into a label and records the code on the receiver. Codes
     * 6, 7 and 8 log at error level with data cast to Throwable, so for them data must be a
     * Throwable or null; other codes log at debug. A code with no label, such as 9, logs an empty
     * string.
     */
    override fun c(code: Int, data: Serializable?) {
        val s: String = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", s)
        } else {
            Log.e("ProfileInstaller", s, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Returns field a of the last entry in the g().j list, or 0 when the list is empty.
     */
    override fun d(): Int {
        val lastItem = ((target as p_2).g().j as List<*>).lastOrNull() as androidx.compose.foundation.lazy.k_2?
        return lastItem?.a ?: 0
    }

    override fun e() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Computes velocity at a play time by converting nanoseconds to milliseconds, taking the fling
     * info for the start velocity, and scaling spline value b by distance over duration times
     * 1000. For example, 150,000,000 ns is 150 ms, which against a duration of 300 gives a
     * fraction of 0.5.
     */
    override fun f(velocity: Float, playTimeNanos: Long): Float {
        val playTimeMillis = playTimeNanos / 1000000L
        val flingInfo: I_2 = (target as A0.c_2).a(velocity)
        val duration = flingInfo.c
        val spline = androidx.compose.animation.b_2.a(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
        return Math.signum(flingInfo.a) * spline.b * flingInfo.b / duration * 1000.0f
    }

    /**
     * A null settings value logs a warning and returns c4.i.e(null). Otherwise both controller
     * tasks are passed to c4.i.f as one list.
     */
    override fun g(o: Any?): Task<Void?> {
        val task: Task<Void?>
        if (o as com.google.firebase.crashlytics.internal.settings.a_2? == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = c4.i.e(null)
        } else {
            val controller = (target as com.google.firebase.crashlytics.internal.common.j).e
            task = c4.i.f(
                Arrays.asList(
                    com.google.firebase.crashlytics.internal.common.l_2.a(controller),
                    controller.m.h(null, controller.e.a)
                ) as List<Task<*>>
            )
        }
        return task
    }

    override fun h(index: Int, offset: Int) {
        (target as p_2).j(index, offset)
    }

    override fun onDismissed() {
        val fragment: LibraryBaseFragment = target as BaseLibraryBooksFragment
        fragment.sharedViewModel.recentBookBarVisible.k(fragment.isRecentBookBarCouldBeVisible())
    }

    override fun onCancelled() {
        val fragment: LibraryBaseFragment = target as BaseLibraryBooksFragment
        fragment.sharedViewModel.recentBookBarVisible.k(fragment.isRecentBookBarCouldBeVisible())
    }

    /**
     * Distance toward targetIndex. An empty list gives 0, and a target found in the list gives its
     * m. Otherwise the distance is estimated: n is summed over all entries, divided by the count,
     * p is added, the result is multiplied by the index gap from t(), and q() is subtracted. For
     * example, three items with n 100 and p 10 average 110; target 8 with t() 3 and q() 40 gives
     * (8−3)×110−40 = 510.
     */
    override fun k(targetIndex: Int): Float {
        val layoutInfo = (target as p_2).g()
        if ((layoutInfo.j as List<*>).isEmpty()) {
            return 0.0f
        }
        val items = layoutInfo.j as List<*>
        val size = items.size
        var sumIndex = 0
        var searchIndex = 0
        // Linear search by field a; found is set to null when the end is reached, so an absent
        // target takes the estimate path.
        var found: Any?
        while (true) {
            if (searchIndex >= size) {
                found = null
                break
            }
            found = items[searchIndex]
            if ((found as androidx.compose.foundation.lazy.k_2).a == targetIndex) {
                break
            }
            searchIndex++
        }
        val item = found as androidx.compose.foundation.lazy.k_2?
        val distance: Float
        if (item == null) {
            val itemCount = items.size
            var totalSize = 0
            while (sumIndex < itemCount) {
                totalSize += (items[sumIndex] as androidx.compose.foundation.lazy.k_2).n
                sumIndex++
            }
            // Estimates the distance from the average visible item size plus spacing.
            val averageSize = totalSize / items.size + layoutInfo.p
            distance = ((targetIndex - t()) * averageSize).toFloat() - q()
        } else {
            distance = item.m.toFloat()
        }
        return distance
    }

    override fun onCompleted() {}

    override fun onClosed() {
        (target as InAppCheckoutActivity).finish()
    }

    /**
     * Runs the suspending block through target's c() at Default priority.
     */
    override suspend fun n(function: Function2<Any?, Continuation<Unit>, Any?>) {
        val priority = MutatePriority.Default
        (target as p_2).c(priority, function)
    }

    override fun o(): Float {
        return 0.0f
    }

    /**
     * Success, failure and cancellation each count the type-13 latch down from 1, so a thread
     * awaiting it is released whatever the outcome.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Each text change is sent as an event carrying the bar's m, its id, the text and 0, while
     * submit uses 1. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(s: String?): Boolean {
        val searchBar = target as com.swmansion.rnscreens.d0_2
        val m = searchBar.m
        val id = searchBar.id
        searchBar.i(com.swmansion.rnscreens.events.e_2(m, id, s, 0))
        return true
    }

    override fun onQueryTextSubmit(s: String?): Boolean {
        val searchBar = target as com.swmansion.rnscreens.d0_2
        val m = searchBar.m
        val id = searchBar.id
        searchBar.i(com.swmansion.rnscreens.events.e_2(m, id, s, 1))
        return true
    }

    override fun onSuccess(o: Any?) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Position at a play time, using the same fraction as f(): the sign of the fling's a, times
     * its b, times spline value a, plus initialValue. With duration 0 the fraction is 1, so the
     * full distance is added.
     */
    override fun p(initialValue: Float, playTimeNanos: Long, initialVelocity: Float): Float {
        val playTimeMillis = playTimeNanos / 1000000L
        val flingInfo: I_2 = (target as A0.c_2).a(initialVelocity)
        val duration = flingInfo.c
        val fraction = if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f
        return Math.signum(flingInfo.a) * flingInfo.b * androidx.compose.animation.b_2.a(fraction).a + initialValue
    }

    /**
     * k() subtracts this value from its estimated distance.
     */
    override fun q(): Int {
        return (target as p_2).d.c.h()
    }

    /**
     * The exponential is scaled by 1000, truncated to a Long and then scaled by 1,000,000, so the
     * result is always a multiple of 1,000,000.
     */
    override fun r(velocity: Float): Long {
        return (Math.exp((target as A0.c_2).b(velocity) / (J_2.a - 1.0)) * 1000.0).toLong() * 1000000L
    }

    /**
     * Computes exp(rate / (rate − 1) × b(velocity)) × a × b, signed by the velocity and added to
     * initialValue; zero velocity returns initialValue because signum is 0.
     */
    override fun s(initialValue: Float, initialVelocity: Float): Float {
        val calculator = target as A0.c_2
        val splineDeceleration: Double = calculator.b(initialVelocity)
        val decelerationRate: Double = J_2.a.toDouble()
        val coefficient: Double = (calculator.a * calculator.b).toDouble()
        val distance = (Math.exp(decelerationRate / (decelerationRate - 1.0) * splineDeceleration) * coefficient).toFloat()
        return Math.signum(initialVelocity) * distance + initialValue
    }

    /**
     * k() multiplies the average item size by the target's index distance from this value.
     */
    override fun t(): Int {
        return (target as p_2).d.b.h()
    }

    /**
     * Every format other than UPC-A is rejected before contents are touched; the delegate is the
     * g_2 created for type 16.
     */
    override fun u(s: String?, format: BarcodeFormat?, map: EnumMap<*, *>?): h6.b_2 {
        if (format != BarcodeFormat.UPC_A) {
            throw IllegalArgumentException("Can only encode UPC-A, but got $format")
        }
        // UPC-A is encoded as EAN-13 with a leading zero.
        val contents = "0$s"
        val ean13 = BarcodeFormat.EAN_13
        return (target as com.google.zxing.oned.g_2).u(contents, ean13, map)
    }

    /**
     * PackageManager takes the package name first and the flags second, the reverse of this
     * method's parameters; an unknown package throws NameNotFoundException.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo(flags: Int, packageName: String): ApplicationInfo {
        return (target as Context).packageManager.getApplicationInfo(packageName, flags)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags: Int, packageName: String): PackageInfo {
        return (target as Context).packageManager.getPackageInfo(packageName, flags)
    }

    /**
     * A caller with this process's own uid is answered by K3.a_2.K on the context. Any other
     * caller's package name is looked up and checked with isInstantApp, and a uid with no name
     * gives false.
     */
    fun isCallerInstantApp(): Boolean {
        val callingUid = Binder.getCallingUid()
        val myUid = android.os.Process.myUid()
        val context = target as Context
        if (callingUid == myUid) {
            return K3.a_2.K(context)
        }
        val nameForUid = context.packageManager.getNameForUid(Binder.getCallingUid())
        if (nameForUid != null) {
            return context.packageManager.isInstantApp(nameForUid)
        }
        return false
    }

    /**
     * Keys that MediaMetadataCompat.c maps to a type other than 1 are rejected; keys absent from
     * that map are accepted, and the value is stored as a CharSequence in the target Bundle.
     */
    fun putString(key: String?, value: String?) {
        val keyTypes = MediaMetadataCompat.c
        if (keyTypes.containsKey(key) && (keyTypes.get(key) as Int) != 1) {
            throw IllegalArgumentException(StringConcat.concat("The ", key, " key cannot be used to put a String"))
        }
        (target as Bundle).putCharSequence(key, value)
    }

    /**
     * Duplicates are checked under the listeners lock by comparing each pair's first element with
     * equals, and a duplicate only logs and returns. The new pair is added before any remote call,
     * so the listener stays in the list even if direct registration fails.
     */
    fun registerOnEventListener(listener: e5.b_2) {
        val sdk = target as com.google.android.gms.internal.measurement.d0_2
        val listeners = sdk.e
        val wrapper: b0_2
        synchronized(listeners) {
            for (index in 0 until sdk.e.size) {
                if (listener == (sdk.e.get(index) as Pair<*, *>).first) {
                    Log.w(sdk.a, "OnEventListener already registered.")
                    return
                }
            }
            wrapper = b0_2(listener)
            sdk.e.add(Pair(listener, wrapper))
        }
        // Registers directly when sdk.h is set. The listed exception types only log and fall
        // through to the j0_2 task handed to sdk.e, while any other exception propagates. A null h
        // also goes straight to that task.
        if (sdk.h != null) {
            try {
                sdk.h.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e1: Exception) {
                when (e1) {
                    is RemoteException, is BadParcelableException, is IllegalArgumentException,
                    is IllegalStateException, is NetworkOnMainThreadException, is NullPointerException,
                    is SecurityException, is UnsupportedOperationException ->
                        Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")

                    else -> throw e1
                }
            }
        }
        sdk.e(j0_2(sdk, wrapper, 1))
    }

    companion object {
        /**
         * Shared instance that getInstance() fills on first use.
         */
        @JvmField
        var instance: AnalyticsCore? = null

        /**
         * Only the application context is kept, so a passed Activity is not retained. Creation
         * runs under a lock on AnalyticsCore's class, so concurrent first calls build only one
         * instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AnalyticsCore {
            val applicationContext = context.applicationContext
            synchronized(AnalyticsCore::class.java) {
                var current = instance
                if (current == null) {
                    current = AnalyticsCore(applicationContext)
                    instance = current
                }
                return current
            }
        }
    }
}
