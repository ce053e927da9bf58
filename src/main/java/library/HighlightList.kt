/*
 * Implements many unrelated callback interfaces in one class: Realm object and transaction
 * callbacks, RxJava sources, error-reporting SDK hooks (options, scope, events, baggage),
 * commons-io suppliers and functions, listener fan-out and WebView reload. Each instance carries
 * an integer kind and two untyped operands, target and payload, all fixed at construction. Every
 * callback casts those operands to the types it needs, and callbacks with more than one body
 * switch on kind to choose one. A caller must therefore pair each kind with operands of matching
 * types, because a mismatch only fails at the cast when the callback runs. The options method l
 * itself builds an instance with kind 16 for the before-send hook.
 */
package library

import android.webkit.WebView

import autodispose2.autoDispose
import bom.BomSource
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.common.JavascriptException
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.LibraryUpdateEvent
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.download.DownloadCallbacks
import com.jalvinor.books.viewer.reader.ReaderRealmUtils
import com.jalvinor.books.viewer.reader.bom.BomLoadTask

import io.realm.DynamicRealmObject
import io.realm.H0_2
import io.realm.internal.CheckedRow
import io.realm.internal.OsObject
import io.sentry.B0_2
import io.sentry.C0_2
import io.sentry.D0_2
import io.sentry.I0_2
import io.sentry.SentryLevel
import io.sentry.UncaughtExceptionHandlerIntegration
import io.sentry.X0_2
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.AnrV2Integration
import io.sentry.android.core.NdkIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.i1_2
import io.sentry.p1_2
import io.sentry.r1_2

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException
import java.nio.file.Path
import java.time.chrono.ChronoZonedDateTime
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier

import kotlin.Pair

import listeners.EventListener
import listeners.ListenerEvent

import org.apache.commons.io.FileUtils
import org.apache.commons.io.filefilter.AgeFileFilter
import org.apache.commons.io.filefilter.EmptyFileFilter
import org.apache.commons.io.filefilter.HiddenFileFilter
import org.apache.commons.io.filefilter.SizeFileFilter
import org.apache.commons.io.function.IOBiConsumer
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOQuadFunction
import org.apache.commons.io.function.IOSupplier

import schedulers.AppSchedulers
import tracing.Baggage
import util.MapUtils
import webview.ReloadListener

/**
 * Instances are immutable value holders, so one object can be handed to any API that expects one
 * of these interfaces, and repeated calls always see the same operands.
 */
class HighlightList : io.realm.c0_2, io.realm.b0_2, io.reactivex.rxjava3.core.C_2, EventListener, io.reactivex.rxjava3.core.d_2, H0_2, io.sentry.V_2, D0_2, io.sentry.util.a_2, i1_2, I0_2, B0_2, ReloadListener, IOSupplier<Any?>, IOBiConsumer<Any?, Any?>, IOQuadFunction<Any?, Any?, Any?, Any?, Any?> {
    // Selects which of the merged callback bodies runs.
    @JvmField
    val kind: Int
    /**
     * Primary operand, cast differently per callback: a book id String for kind 0 in j, a File for
     * kind 21 in get, an AtomicReference for kind 11 in n, or a URL String in onReload.
     */
    @JvmField
    val target: Any?
    @JvmField
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }
    /**
     * Takes the String target first, then passes the values on in the primary constructor's order,
     * so target and kind swap places between the two signatures.
     */
    constructor(
        target: String,
        kind: Int,
        payload: Any?,
    ) : this(kind, target, payload)
    /**
     * Fixes kind to 0, which sends j down the single-book update path using the String as the book
     * id and the Item as the update data.
     */
    constructor(
        target: String,tocItem: LibraryRepository, payload: LibraryApi.Items.Item,
    ) : this(0, target, payload)
    /**
     * Requests shelf items for the id held in target. The request is bound with autoDispose to the
     * terminatedSubject of the AppLazyHolder in payload, so it is disposed when that scope ends,
     * and the emitter is wrapped in ShelfItemsObserver.
     */
    override fun k(emitter: io.reactivex.rxjava3.core.A_2) {
        LibraryApi.INSTANCE.getShelfSyncService()
            .getShelfItems(target as String)
            .autoDispose((payload as AppLazyHolder).terminatedSubject)
            .y(ShelfItemsObserver(emitter))
    }
    /**
     * Does not load on the calling thread: a BomLoadTask built from the BomSource in payload, the
     * String in target and the emitter is scheduled directly on the background scheduler, and
     * subscribe returns at once.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.b_2) {
        AppSchedulers.background().scheduleDirect(
            BomLoadTask(
                payload as BomSource,
                target as String,
                emitter
            )
        )
    }
    /**
     * Forwards to the static IOQuadFunction.e with the quad function from target, the IOFunction
     * from payload and the four arguments unchanged, so the result is whatever e returns.
     */
    override fun apply(t: Any?, u: Any?, v: Any?, w: Any?): Any? {
        return IOQuadFunction.e(target as IOQuadFunction<in Any?, in Any?, in Any?, in Any?, out Any?>, payload as IOFunction<in Any?, out Any?>, t, u, v, w)
    }
    /**
     * Reads payload as SentryAndroidOptions; the kind-16 instance created in l and passed to
     * setBeforeSend supplies exactly those options together with the holder as target. The same
     * event object is always returned, never null, so this code drops no event.
     */
    fun d(event: X0_2): X0_2 {
        val sdk = event.c
        if (sdk != null) {
            // Only these two names add the origin and environment entries, both with origin
            // "android": the first with environment "java", the second with "native". Any other
            // name, including the JavaScript one, gets neither.
            when (sdk.a) {
                "sentry.java.android.react-native" -> {
                    event.b("event.origin", "android")
                    event.b("event.environment", "java")
                }

                "sentry.native.android.react-native" -> {
                    event.b("event.origin", "android")
                    event.b("event.environment", "native")
                }
            }
        }
        val reactNativePackage: io.sentry.protocol.p_2? = (payload as SentryAndroidOptions).getSdkVersion()
        // The package and integration copying runs only when the name equals the JavaScript one
        // and the options carry an SDK version. Otherwise the event leaves this method with only
        // the entries added above.
        if (sdk != null && "sentry.javascript.react-native" == sdk.a && reactNativePackage != null) {
            @Suppress("UNCHECKED_CAST")
            val sdkPackages =
                reactNativePackage.c ?: (io.sentry.a1_2.r().c as CopyOnWriteArraySet<io.sentry.protocol.s_2>)
            // Iterates a snapshot copy, so additions made by n during the loop do not change the
            // sequence being walked.
            CopyOnWriteArrayList(sdkPackages).forEach { sentryPackage ->
                io.sentry.a1_2.r().n(sentryPackage.a, sentryPackage.b)
            }
            @Suppress("UNCHECKED_CAST")
            val sdkIntegrations =
                reactNativePackage.d ?: (io.sentry.a1_2.r().b as CopyOnWriteArraySet<String>)
            CopyOnWriteArrayList(sdkIntegrations).forEach { integration ->
                io.sentry.a1_2.r().m(integration)
            }
            event.c = sdk
        }
        return event
    }
    override fun c(): Any? {
        // The reader is read from b on the payload object. A fresh reader call is tried for each
        // failure, so the order of the three attempts matters.
        val reader = (payload as io.sentry.b0_2).b as io.sentry.vendor.gson.stream.a_2
        // Tries R0 first, then K0 if that throws, then a1 if K0 also throws. Only a failure from
        // a1 leaves this method.
        return try {
            reader.R0()
        } catch (e: Exception) {
            try {
                reader.K0()
            } catch (e1: Exception) {
                reader.a1()
            }
        }
    }
    /**
     * Writes the timestamp from t as decimal text into the file last_anr_report in the cache
     * directory, replacing any earlier content. For example, a timestamp of 12345 leaves the five
     * characters 12345 in the file.
     */
    override fun accept(t: Any?) {
        val timestamp = (t as io.sentry.android.core.t_2).d
        val cache = target as io.sentry.android.core.cache.a_2
        (payload as SentryAndroidOptions).getLogger()
            .g(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", timestamp)
        // The cache directory and the later logger come from the cache object's own options, not
        // from the SentryAndroidOptions in payload, which only supplies the first debug log.
        val options = cache.a
        val cacheDirPath = options.getCacheDirPath()
        // A null cache directory is not an error: it is logged at debug level and nothing is
        // written.
        if (cacheDirPath == null) {
            options.getLogger().g(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written")
        } else {
            val file = File(cacheDirPath, "last_anr_report")
            try {
                // use closes the stream even when write fails. Any Throwable is caught and logged
                // at error level, so a failed write never reaches the caller.
                FileOutputStream(file).use { stream ->
                    stream.write(timestamp.toString().toByteArray(io.sentry.cache.b_2.g))
                    stream.flush()
                }
            } catch (e: Throwable) {
                options.getLogger().c(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e)
            }
        }
    }
    /**
     * Baggage is created lazily and stored back into context.d, so later calls reuse the same
     * object. Entries are filled only while it is mutable, and the last step freezes it, so the
     * first call that sees it mutable decides its content.
     */
    override fun a(context: androidx.work.impl.model.x) {
        val ctxMapping = context.d as Baggage?
        if (ctxMapping == null) {
            // A new Baggage takes its logger from the options in target. It is stored in context.d
            // before use, so a second call finds it there instead of building another.
            val ctx = Baggage((target as p1_2).getLogger())
            context.d = ctx
            ctx
        } else {
            ctxMapping
        }.let { ctx ->
            if (ctx.mutable) {
                val scope = payload as C0_2
                val propagationContext = scope.q
                val user = scope.b
                val replayId = scope.r
                // Trace id, public key, release and environment are copied in every time the
                // baggage is filled. The public key is taken from the DSN as parsed by
                // retrieveParsedDsn.
                ctx.set(
                    "sentry-trace_id",
                    propagationContext.b.toString()
                )
                ctx.set(
                    "sentry-public_key",
                    (target as p1_2).retrieveParsedDsn().b
                )
                ctx.set(
                    "sentry-release",
                    (target as p1_2).release
                )
                ctx.set(
                    "sentry-environment",
                    (target as p1_2).environment
                )
                // The replay id is added only when it differs from r_2.b. In that case the entry
                // is never written and keeps any earlier value.
                if (!io.sentry.protocol.r_2.b.equals(replayId)) {
                    ctx.set("sentry-replay_id", replayId.toString())
                }
                // The user segment comes from Baggage.getSegment when the scope has a user; with
                // no user, null is passed instead.
                ctx.set(
                    "sentry-user_segment",
                    if (user != null) Baggage.getSegment(
                        user
                    ) else null
                )
                ctx.set("sentry-transaction", null)
                ctx.set("sentry-sample_rate", null)
                ctx.set("sentry-sampled", null)
                // Freezing here makes this method one-shot per baggage: any later call skips the
                // whole block, even if the scope has changed since.
                ctx.mutable = false
            }
        }
    }
    /**
     * Both branches post LibraryUpdateEvent(2), but in a different order. Kind 2 completes the
     * emitter in payload with the String target before posting, while every other kind posts first
     * and then completes the emitter in target with the book list in payload.
     */
    override fun onSuccess() {
        when (kind) {
            2 -> {
                (payload as io.reactivex.rxjava3.core.A_2).onSuccess(target as String)
                RxBus.post(LibraryUpdateEvent(2))
            }
            else -> {
                RxBus.post(LibraryUpdateEvent(2))
                (target as io.reactivex.rxjava3.core.A_2).onSuccess(payload as ArrayList<Book>)
            }
        }
    }
    /**
     * Copies React Native options from the ReadableMap in payload into SentryAndroidOptions. Most
     * settings are applied only when their key is present, and string settings also need a
     * non-null value, so absent keys keep the SDK defaults. It also registers the before-send and
     * before-breadcrumb hooks and records the current activity.
     */
    override fun l(options: p1_2) {
        val nativeOptions = options as SentryAndroidOptions
        val holder = target as io.sentry.react.b_2
        val logger = io.sentry.react.b_2.l
        var sdk = nativeOptions.getSdkVersion()
        // A missing SDK version is replaced by a new one; an existing one keeps its version and
        // only has its name field a overwritten. Either way, the client name below becomes name,
        // slash, version.
        if (sdk == null) {
            sdk = io.sentry.protocol.p_2(
                "sentry.java.android.react-native",
                "7.22.5"
            )
        } else {
            sdk.a = "sentry.java.android.react-native"
        }
        io.sentry.a1_2.r()
            .n("npm:@sentry/react-native", "6.13.1")
        nativeOptions.setSentryClientName(sdk.a + "/" + sdk.b)
        nativeOptions.setNativeSdkName("sentry.native.android.react-native")
        nativeOptions.setSdkVersion(sdk)
        val rnOptions = payload as ReadableMap
        if (rnOptions.hasKey("debug")
            && rnOptions.getBoolean("debug")
        ) {
            nativeOptions.setDebug(true)
        }
        // An absent or null dsn key still leads to an explicit setDsn call, with an empty string
        // instead of a value.
        if (rnOptions.hasKey("dsn")
            && rnOptions.getString("dsn") != null
        ) {
            val dsn = rnOptions.getString("dsn")
            logger.g(SentryLevel.INFO, "Starting with DSN: '$dsn'")
            nativeOptions.setDsn(dsn)
        } else {
            nativeOptions.setDsn("")
        }
        if (rnOptions.hasKey("sampleRate")) {
            nativeOptions.setSampleRate(
                rnOptions.getDouble("sampleRate")
            )
        }
        if (rnOptions.hasKey("sendClientReports")) {
            nativeOptions.setSendClientReports(
                rnOptions.getBoolean("sendClientReports")
            )
        }
        if (rnOptions.hasKey("maxBreadcrumbs")) {
            nativeOptions.setMaxBreadcrumbs(
                rnOptions.getInt("maxBreadcrumbs")
            )
        }
        if (rnOptions.hasKey("maxCacheItems")) {
            nativeOptions.setMaxCacheItems(
                rnOptions.getInt("maxCacheItems")
            )
        }
        if (rnOptions.hasKey("environment")
            && rnOptions.getString("environment") != null
        ) {
            val environment = rnOptions.getString("environment")
            nativeOptions.setEnvironment(environment)
        }
        if (rnOptions.hasKey("release")
            && rnOptions.getString("release") != null
        ) {
            nativeOptions.setRelease(rnOptions.getString("release"))
        }
        if (rnOptions.hasKey("dist")
            && rnOptions.getString("dist") != null
        ) {
            nativeOptions.setDist(rnOptions.getString("dist"))
        }
        if (rnOptions.hasKey("enableAutoSessionTracking")) {
            nativeOptions.setEnableAutoSessionTracking(
                rnOptions.getBoolean("enableAutoSessionTracking")
            )
        }
        if (rnOptions.hasKey("sessionTrackingIntervalMillis")) {
            nativeOptions.setSessionTrackingIntervalMillis(
                rnOptions.getInt("sessionTrackingIntervalMillis").toLong()
            )
        }
        if (rnOptions.hasKey("shutdownTimeout")) {
            nativeOptions.setShutdownTimeoutMillis(
                rnOptions.getInt("shutdownTimeout").toLong()
            )
        }
        if (rnOptions.hasKey("enableNdkScopeSync")) {
            nativeOptions.setEnableScopeSync(
                rnOptions.getBoolean("enableNdkScopeSync")
            )
        }
        if (rnOptions.hasKey("attachStacktrace")) {
            nativeOptions.setAttachStacktrace(
                rnOptions.getBoolean("attachStacktrace")
            )
        }
        if (rnOptions.hasKey("attachThreads")) {
            nativeOptions.setAttachThreads(
                rnOptions.getBoolean("attachThreads")
            )
        }
        if (rnOptions.hasKey("attachScreenshot")) {
            nativeOptions.setAttachScreenshot(
                rnOptions.getBoolean("attachScreenshot")
            )
        }
        if (rnOptions.hasKey("attachViewHierarchy")) {
            nativeOptions.setAttachViewHierarchy(
                rnOptions.getBoolean("attachViewHierarchy")
            )
        }
        if (rnOptions.hasKey("sendDefaultPii")) {
            nativeOptions.setSendDefaultPii(
                rnOptions.getBoolean("sendDefaultPii")
            )
        }
        if (rnOptions.hasKey("maxQueueSize")) {
            nativeOptions.setMaxQueueSize(
                rnOptions.getInt("maxQueueSize")
            )
        }
        if (rnOptions.hasKey("enableNdk")) {
            nativeOptions.setEnableNdk(
                rnOptions.getBoolean("enableNdk")
            )
        }
        if (rnOptions.hasKey("spotlight")) {
            // A boolean spotlight sets enable from that value and takes the URL from
            // defaultSidecarUrl. A string spotlight turns it on and uses the string as the URL.
            // Any other type leaves both settings untouched.
            if (rnOptions.getType("spotlight") === ReadableType.Boolean) {
                nativeOptions.setEnableSpotlight(
                    rnOptions.getBoolean("spotlight")
                )
                nativeOptions.setSpotlightConnectionUrl(
                    rnOptions.getString("defaultSidecarUrl")
                )
            } else if (rnOptions.getType("spotlight") === ReadableType.String) {
                nativeOptions.setEnableSpotlight(true)
                nativeOptions.setSpotlightConnectionUrl(
                    rnOptions.getString("spotlight")
                )
            }
        }
        val rnSdkVersion = io.sentry.protocol.p_2(
            "sentry.javascript.react-native",
            "6.13.1"
        )
        // Built on every call, so the later setSessionReplay replaces any earlier replay settings,
        // even when no replay keys are present.
        val replayOptions = r1_2(
            false,
            rnSdkVersion
        )
        // Both rate setters run whenever either key exists; the missing one is passed as null. For
        // example, only replaysOnErrorSampleRate = 0.5 gives d(null) and c(0.5).
        if (rnOptions.hasKey("replaysSessionSampleRate")
            || rnOptions.hasKey("replaysOnErrorSampleRate")
        ) {
            var sessionSampleRate: Double? = null
            if (rnOptions.hasKey("replaysSessionSampleRate")) {
                sessionSampleRate = rnOptions.getDouble("replaysSessionSampleRate")
            }
            replayOptions.d(sessionSampleRate)
            var errorSampleRate: Double? = null
            if (rnOptions.hasKey("replaysOnErrorSampleRate")) {
                errorSampleRate = rnOptions.getDouble("replaysOnErrorSampleRate")
            }
            replayOptions.c(errorSampleRate)
            if (rnOptions.hasKey("mobileReplayOptions")) {
                rnOptions.getMap("mobileReplayOptions")?.let {
                    // Masking defaults to on: it is off only when the key exists and is false.
                    // Absent gives true, false gives false and true gives true; the same rule
                    // applies to images on the next lines.
                    val maskAllText = !(it.hasKey("maskAllText") && !it.getBoolean("maskAllText"))
                    replayOptions.b(maskAllText)
                    val maskAllImages = !(it.hasKey("maskAllImages") && !(it.getBoolean("maskAllImages")))
                    replayOptions.a(maskAllImages)
                    // The SVG view class name is added to the mask list unless maskAllVectors is
                    // present and false.
                    if ((!it.hasKey("maskAllVectors")) ||
                        it.getBoolean("maskAllVectors")) {
                        replayOptions.c.add("com.horcrux.svg.SvgView")
                    }
                    replayOptions.c.add(io.sentry.react.replay.a_2::class.java.name)
                    replayOptions.e = io.sentry.react.replay.a_2::class.java.name
                    replayOptions.f = io.sentry.react.replay.b_2::class.java.name
                }
            }
        }
        nativeOptions.setSessionReplay(replayOptions)
        // The controller receives a new f_2 only when replayOptions.a or replayOptions.b is
        // non-null after the steps above.
        if (replayOptions.a != null || replayOptions.b != null) {
            val replayController = nativeOptions.getReplayController()
            replayController.j(
                io.sentry.react.f_2()
            )
        }
        val dsn = rnOptions.getString("dsn")
        var dsnString: String? = null
        try {
            if (dsn != null) {
                val uri = URI(dsn)
                dsnString = "${uri.scheme}://${uri.host}"
            }
        } catch (e: URISyntaxException) {
        }
        val devServerURL = rnOptions.getString(
            "devServerUrl"
        )
        // The breadcrumb hook gets the reduced DSN, the dev server URL (null when the key is
        // absent) and the fixed value 3.
        nativeOptions.setBeforeBreadcrumb(
            DownloadCallbacks(dsnString, devServerURL, 3)
        )
        nativeOptions.addIgnoredExceptionForType(JavascriptException::class.java)
        // d on this new instance reads its payload as SentryAndroidOptions, so the options object
        // must be passed as the third argument.
        nativeOptions.setBeforeSend(HighlightList(16, holder, nativeOptions))
        // Native crash handling is removed only when enableNativeCrashHandling is present and
        // false; an absent key keeps all integrations. AnrV2Integration is removed only on API 30
        // (R) and later.
        if (rnOptions.hasKey("enableNativeCrashHandling")
            && !rnOptions.getBoolean("enableNativeCrashHandling")) {
            val integrations = nativeOptions.getIntegrations()
            for (integration in integrations) {
                if (integration is UncaughtExceptionHandlerIntegration
                    || integration is AnrIntegration || integration is NdkIntegration
                    || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && integration is AnrV2Integration)) {
                    integrations.remove(integration)
                }
            }
        }
        logger.g(
            SentryLevel.INFO,
            String.format("Native Integrations '%s'", nativeOptions.integrations)
        )
        // The current activity is stored as a WeakReference, replaced only when none is held or it
        // points to a different object, so a repeat call with the same activity keeps the existing
        // reference.
        val activityHolder = io.sentry.android.core.A_2.b
        val currentActivity = holder.a.currentActivity
        if (currentActivity != null) {
            val reference = activityHolder.a as WeakReference<*>?
            if (reference == null || reference.get() !== currentActivity) {
                activityHolder.a = WeakReference(currentActivity)
            }
        }
    }
    /**
     * Fills derived fields of one book object from its raw fields and records a summary map for it
     * in target under its bookId. Books that are samples or local are also attached to one shared
     * search unit in the realm held in payload.
     */
    override fun m(obj: DynamicRealmObject) {
        val bookId = obj.get("bookId") as String
        val extraFlags = obj.getInt("extraFlags")
        // Bit flags in extraFlags: 1 gives isManga, 0x20 gives isSample and 0x40 gives isLocal.
        // For example, 0x61 sets all three, and 0x20 sets only isSample.
        obj.set("isManga", extraFlags and 1 != 0)
        val isSample = extraFlags and 0x20 != 0
        obj.set("isSample", isSample)
        val isLocal = extraFlags and 0x40 != 0
        obj.set("isLocal", isLocal)
        val bookData = mapOf(
            Pair("format", obj.getInt("format")),
            Pair("isComic", obj.getBoolean("isComic")),
            Pair("drmType", obj.getInt("drmType")),
            Pair("serviceType", obj.getInt("serviceType")),
            Pair("expDate", if (isLocal) null else obj.getString("expDate")),
        )
        @Suppress("UNCHECKED_CAST")
        (target as LinkedHashMap<String, Map<String, Any?>>).put(bookId, bookData)
        if (isSample || isLocal) {
            val searchRealm = payload as io.realm.r_2
            val searchUnitId = -1
            // The unit with id -1 is looked up first and created with that primary key only when
            // absent, so every sample or local book ends up in the books list of that same object.
            val searchBookUnit = (searchRealm.K0("SearchBookUnit")
                .e("id", searchUnitId)
                .h() as DynamicRealmObject?)
                ?: DynamicRealmObject(searchRealm, CheckedRow(OsObject.createWithPrimaryKey(
                    searchRealm.k.h("SearchBookUnit"), searchUnitId)))
            obj.set("searchUnit", searchBookUnit)
            searchBookUnit.getList("books").add(obj)
        }
        val genre = obj.get("genre") as String
        val categoryIds = mutableListOf<Int>(obj.getInt("categoryId"))
        // Each genre listed here adds one fixed id after the book's own categoryId; any other
        // genre adds nothing.
        when (genre) {
            "fantasy" -> categoryIds.add(1710)
            "romance" -> categoryIds.add(1700)
            "comic" -> categoryIds.add(1500)
            "bl" -> categoryIds.add(4000)
            "lightnovel" -> categoryIds.add(3000)
            "bl_serial" -> categoryIds.add(4050)
            "romance_serial" -> categoryIds.add(1650)
            "fantasy_serial" -> categoryIds.add(1750)
        }
        // 0 is always appended, and distinct removes repeats before joining. For example,
        // categoryId 25 with genre romance gives |25|1700|0|, while categoryId 0 with genre comic
        // gives |0|1500|.
        categoryIds.add(0)
        obj.set("categoryIdsString", categoryIds.distinct().joinToString(separator = "|", prefix = "|", postfix = "|"))
        val isSerial = genre.endsWith("_serial")
        obj.set("isSerial", isSerial)
        // Uses the group's unit when the group field exists, the group is non-null and its unit is
        // non-null. Otherwise it takes one of two fixed strings, chosen by isSerial.
        val countUnit =
            (if (obj.hasField("group")) obj.getObject("group") else null)
                ?.getString("unit")
                ?: (if (isSerial) "\ud654" else "\uad8c")
        obj.set("countUnit", countUnit)
        // downloadedDate is always set from createdAt, while lastOpenDate becomes null when
        // lastOpenTime is 0 or negative.
        obj.setDate("downloadedDate", Date(ReaderRealmUtils.getTimeMillis("createdAt", obj)))
        obj.setDate("lastOpenDate", ReaderRealmUtils.getTimeMillis("lastOpenTime", obj).let {
            if (it > 0L) {
                Date(it)
            } else {
                null
            }
        })
    }
    /**
     * Each kind hands target and payload to one static helper and returns its result. Any kind
     * other than 21 to 25 and 27, including 26, takes the else branch and goes to IOFunction.p.
     */
    override fun get(): Any? {
        return when (this.kind) {
            21 -> {
                FileUtils.e(target as File, payload as ChronoZonedDateTime<*>)
            }
            22 -> {
                AgeFileFilter.a(target as AgeFileFilter, payload as Path)
            }
            23 -> {
                EmptyFileFilter.a(target as EmptyFileFilter, payload as Path)
            }
            24 -> {
                HiddenFileFilter.a(target as HiddenFileFilter, payload as Path)
            }
            25 -> {
                SizeFileFilter.a(target as SizeFileFilter, payload as Path)
            }
            27 -> {
                IOFunction.q(target as IOFunction<Any?, Long>, payload as IOSupplier<Any?>)
            }
            else -> {
                IOFunction.p(target as IOFunction<in Any?, out Any?>, payload as Supplier<out Any?>)
            }
        }
    }
    /**
     * Runs inside the realm passed in. A book id that is not found is skipped without error in the
     * single-book paths and in the loop of kind 1.
     */
    override fun j(realm: io.realm.d0_2) {
        when (this.kind) {
            0 -> {
                val book = AppComponentFactory.findBookById(realm, target as String)
                book?.let { LibraryRepository.updateBook(it, null, payload as LibraryApi.Items.Item) }
            }
            1 -> {
                val invalidateType = target as String
                // Kind 1 applies the one invalidate type from target to every id in payload.
                val bookIds = payload as ArrayList<String>
                bookIds.forEach {
                    val book = AppComponentFactory.findBookById(realm, it)
                    book?.setInvalidatedType(invalidateType)
                }
            }
            // Kind 4 expects a Pair with the remaining time first and the expiry date second, and
            // it also clears the marked-as-new-from-server flag.
            4 -> {
                val pair = payload
                val book = AppComponentFactory.findBookById(realm, target as String)
                book?.let {
                    @Suppress("UNCHECKED_CAST")
                    val data = pair as Pair<String, Date>
                    it.setRemainTime(data.first)
                    it.setExpDate(data.second)
                    it.setMarkedAsNewFromServer(false)
                }
            }
            else -> {
                // Any other kind, including 2 and 3, deletes the listed local ids through the
                // AppLazyHolder in target.
                val bookIds = payload as ArrayList<String>
                (target as AppLazyHolder).deleteByLocalIds(realm, bookIds)
            }
        }
    }
    /**
     * Forwards to the static IOBiConsumer.g with the consumer from target, the one from payload
     * and both arguments.
     */
    override fun accept(t: Any?, u: Any?) {
        IOBiConsumer.g(
            target as IOBiConsumer<Any?, Any?>,
            payload as IOBiConsumer<Any?, out Any?>,
            t, u
        )
    }
    override fun n(scope: C0_2) {
        when (this.kind) {
            // Kind 11 only reads the scope: it copies scope.b and scope.r into the two
            // AtomicReferences, so a caller can pick them up after the callback returns.
            11 -> {
                (target as AtomicReference<Any?>).set(scope.b)
                (payload as AtomicReference<Any?>).set(scope.r)
            }
            14 -> {
                val activity = target as io.sentry.android.core.internal.gestures.e_2
                val newTransaction = payload as io.sentry.M_2
                // The check of scope.a and the call to scope.e happen under the lock on scope.m,
                // so two callers cannot both see null and both call e. If a is already set,
                // newTransaction is only logged.
                synchronized(scope.m) {
                    if (scope.a == null) {
                        scope.e(newTransaction)
                    } else {
                        activity.c.logger.g(
                            SentryLevel.DEBUG,
                            "Transaction '%s' won't be bound to the Scope since there's one already in there.",
                            newTransaction.name
                        )
                    }
                }
                Unit
            }
            15 -> {
                val rnUser = target as ReadableMap?
                val rnAttributes = payload as ReadableMap?
                if (rnUser != null || rnAttributes != null) {
                    val user = io.sentry.protocol.B_2()

                    // user
                    if (rnUser != null) {
                        if (rnUser.hasKey("email")) {
                            user.a = rnUser.getString("email")
                        }

                        if (rnUser.hasKey("id")) {
                            user.b = rnUser.getString("id")
                        }

                        if (rnUser.hasKey("username")) {
                            user.c = rnUser.getString("username")
                        }

                        if (rnUser.hasKey("ip_address")) {
                            user.e = rnUser.getString("ip_address")
                        }

                        if (rnUser.hasKey("segment")) {
                            user.d = rnUser.getString("segment")
                        }
                    }

                    // user attributes
                    if (rnAttributes != null) {
                        // Only attributes whose string value is non-null are kept, and the result
                        // is passed on as a concurrent map.
                        val unknown: MutableMap<String, String> = HashMap()
                        val iterator = rnAttributes.keySetIterator()
                        while (iterator.hasNextKey()) {
                            val key = iterator.nextKey()
                            val value = rnAttributes.getString(key)
                            if (value != null) {
                                unknown[key] = value
                            }
                        }
                        user.h = MapUtils.toConcurrentMap(unknown)
                    }
                    scope.f(user)
                } else {
                    scope.f(null)
                }
            }
            else -> {
                val extra = payload as ReadableMap?
                val contextKey = target as String
                // A null map removes the context key without calling observers, while a map stores
                // a HashMap copy under the key and then passes the whole context map to d on every
                // scope observer.
                if (extra == null) {
                    scope.o.remove(contextKey)
                } else {
                    val extraMap = extra.toHashMap()
                    scope.o[contextKey] = extraMap
                    for (item in scope.j.scopeObservers) {
                        item.d(
                            scope.o
                        )
                    }
                }
            }
        }
    }
    /**
     * Sends each event to target first, then to payload; if the first listener throws, the second
     * one does not receive that event.
     */
    override fun onEvent(event: ListenerEvent) {
        (target as EventListener).onEvent(event)
        (payload as EventListener).onEvent(event)
    }
    /**
     * Reloading means loading the URL in target again into the WebView held in payload.
     */
    override fun onReload() {
        (payload as WebView).loadUrl(target as String)
    }
}
