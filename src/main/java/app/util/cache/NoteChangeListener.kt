/*
 * Serves as one callback adapter for many callers: the object in `target` is cast to whatever the
 * invoked interface method needs, and the `type` fixed at construction picks the branch that
 * `accept` runs. The other overrides ignore `type` and assume `target` already has the matching
 * class, so a mismatched pairing fails with ClassCastException. Besides the callbacks, it holds
 * Lottie network-cache helpers that name, find and write files in a cache subdirectory reached
 * through `target`. It also holds update checks that compare commit times of records that pass
 * `UpdateFilters`.
 */
package app.util.cache

import android.content.ClipData
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import androidx.appcompat.widget.j0_2
import androidx.compose.material3.carousel.q_2
import androidx.work.impl.m_2
import androidx.work.impl.model.l_2
import app.pool.Factory
import app.reader.BaseReaderActivity
import com.airbnb.lottie.network.FileExtension
import com.bumptech.glide.load.engine.n_2
import com.bumptech.glide.load.engine.r_2
import com.facebook.react.bridge.ReactApplicationContext
import com.kakao.sdk.common.model.ApiError
import com.kakao.sdk.common.model.ApiErrorCause
import com.kakao.sdk.common.model.ApiErrorResponse
import com.kakao.sdk.network.ExceptionWrapper
import com.kakao.sdk.user.model.AccessTokenInfo
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.RNAnalyticsManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.util.BridgeMaps
import com.jalvinor.books.viewer.bridge.util.EventEmitterUtil
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.FlagHolder
import com.jalvinor.books.viewer.common.ListPair
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.service.FcmListenerService
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvent
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.MagicViewVisibilityEvent
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.ApiBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryFilterFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.main.viewModel.LibrarySearchedBooksViewModel
import com.jalvinor.books.viewer.reader.BookPosition
import com.jalvinor.books.viewer.reader.ReaderCallback
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import com.jalvinor.books.viewer.reader.epub.EpubTypoSettingsPanel
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.PageContentView
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener
import com.jalvinor.books.viewer.reader.view.AITTSDownloadTooltip
import com.jalvinor.books.viewer.reader.view.TooltipState
import executor.TaskExecutor
import expo.modules.updates.loader.v_2
import filters.UpdateFilters
import fonts.TypefaceCallback
import functions.Predicate
import functions.ValueConsumer
import jobs.EngineJobParams
import launcher.LauncherPolicy
import loader.LoaderPolicy
import logging.LogUtil
import app.login.SocialLoginActivity
import reaper.ReaperPolicy
import app.reader.ui.EventLogger
import settings.ReaderEvent
import app.reader.ui.StepperCallbacks
import text.StringUtil
import updates.UpdateRecord
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Objects
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.J_2
import retrofit2.c_2
import retrofit2.f_2

/**
 * Adapter implementing several callback interfaces; [type] selects what
 * [accept] does and which of the other members apply to [target].
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST", "UNCHECKED_CAST")
class NoteChangeListener : ValueConsumer<Any?>, ReadingNoteListener, j0_2,
    androidx.compose.foundation.gestures.snapping.g_2, androidx.core.view.d_2, Factory, TypefaceCallback,
    f_2<AccessTokenInfo>, ReaderCallback, Predicate<Any?>, StepperCallbacks {

    /**
     * The no-arg constructor leaves this null, so it must be assigned before any member that casts
     * it is called.
     */
    var target: Any? = null
    /**
     * Set once by a constructor; `accept` branches on it, and every value it does not list,
     * including the 7, 8 and 12 set here, runs the search-refresh else branch.
     */
    val type: Int

    /**
     * Type 8 has no case in `accept`, so that method would take the else branch and cast `target`
     * to LibrarySearchedBooksViewModel.
     */
    constructor() { type = 8 }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Only the launcher policy is stored; `target` then holds it under type 7.
     */
    constructor(
        launcherSelectionPolicy: LauncherPolicy,
        loaderSelectionPolicy: LoaderPolicy,
        reaperSelectionPolicy: ReaperPolicy
    ) {
        type = 7
        target = launcherSelectionPolicy
    }

    /**
     * `target` becomes the result of `c_2.o` for this clip and source; the members a, b, d, i and
     * build later cast it to ContentInfo.Builder.
     */
    constructor(clipData: ClipData, source: Int) {
        type = 12
        target = androidx.core.view.c_2.o(clipData, source)
    }

    /**
     * Takes the ContentInfo wrapped by `other` and stores the result of `c_2.p` for it, so the
     * builder members can work on a copy of its content.
     */
    constructor(other: androidx.core.view.g_2) {
        type = 12
        androidx.core.view.c_2.s()
        val info = other.a.e()
        // Throws NullPointerException here, before the cast, if `e()` returned null.
        Objects.requireNonNull(info)
        target = androidx.core.view.c_2.p(info as ContentInfo)
    }

    /**
     * Forwards the bundle to the builder in `target`; valid only for the two type-12 constructors.
     */
    override fun a(bundle: Bundle?) {
        androidx.core.view.c_2.y(target as ContentInfo.Builder, bundle)
    }

    /**
     * Each case casts `obj` and `target` to the classes that case expects.
     */
    override fun accept(obj: Any?) {
        when (type) {
            // Re-reads the single-first-page flag from settings, then saves the page index so it
            // can be restored after the adapter rebuild, which keeps the reader on the same page.
            2 -> {
                val activity = target as BaseReaderActivity
                val currentIndex = activity.getCurrentPageIndex()
                activity.getPageSpreadPolicy().singlePageOnFirst =
                    (activity.getReaderSettings()).isPageBasedSinglePageModeOnFirst
                activity.updatePageIndicator()
                if (activity.doublePageMode) {
                    activity.getPageContentView().getAdapter()!!.notifyDataSetChanged()
                    activity.setCurrentPageIndex(currentIndex)
                }
            }
            3 -> {
                val position = obj as BookPosition
                val activity = target as ComicBookReaderActivity
                // In double-page mode, the page maps to a spread index, shifted by one when the
                // first page stands alone: page 4 gives (4+1)/2 = 2 with the flag and 4/2 = 2
                // without; page 3 gives 2 or 1.
                val pageIndex = if (activity.doublePageMode) {
                    (position.page + (if (activity.getPageSpreadPolicy().singlePageOnFirst) 1 else 0)) / 2
                } else {
                    position.page
                }
                // The entry may be null when no view exists for that index, and then nothing is
                // re-rendered.
                val pageView = activity.getPageContentView().pageViews[pageIndex] as PageContentView?
                if (pageView != null) {
                    // In double-page mode, the spread policy is passed as the render source;
                    // otherwise the comic data source is passed.
                    pageView.renderPage(
                        if (activity.doublePageMode)
                            activity.getPageSpreadPolicy()
                        else
                            activity.getComicDataSourceOrThrow(),
                        pageIndex
                    )
                }
            }
            5 -> {
                // `obj` is ignored, and the tooltip is always put into the FAIL state.
                val state = TooltipState.FAIL
                (target as AITTSDownloadTooltip).applyState(state)
            }
            13 -> {
                val e = obj as Throwable
                (target as SocialLoginActivity).showLoginError(null, e)
            }
            // Events are queued in `pendingEventArgs` until a dispatch listener is added; every
            // event is also posted to RxBus.
            18 -> {
                val module = target as RNAnalyticsManagerModule
                val event = obj as AnalyticsEvent
                if (module.isDispatchListenerAdded) {
                    module.sendEvent(event)
                } else {
                    module.pendingEventArgs.add(event)
                }
                RxBus.post(event)
            }
            19 -> {
                val event = obj as MagicViewVisibilityEvent
                val context: ReactApplicationContext = (target as RNLibraryManagerModule).getContext()
                val viewVisible = event.visible
                // Sends the visibility flag to the JS side under this event name, then reposts the
                // event to RxBus.
                EventEmitterUtil.getEmitter(context)
                    .emit("magicViewVisibleUpdateRequired", viewVisible)
                RxBus.post(event)
            }
            20 -> {
                val flag = obj as FlagHolder
                val module = target as RNScreenManagerModule
                val isHidden = flag.enabled
                // The layout change listener is registered only when the flag is false, while the
                // event is emitted in both cases.
                if (!isHidden) {
                    module.setLayoutChangeListener()
                }
                val context: ReactApplicationContext = module.getContext()
                // A one-element pair array becomes the single-key map payload.
                val pairs = arrayOfNulls<Pair<String, Any?>>(1)
                pairs[0] = Pair("isHidden", flag.enabled)
                EventEmitterUtil.emitEvent(
                    context,
                    "splashScreenVisibleChanged",
                    BridgeMaps.createMap(pairs)
                )
            }
            21 -> {
                val activity = target as LoginActivity
                // -1 is Activity.RESULT_OK; the saved recent-books key is removed before the
                // activity finishes.
                activity.setResult(-1)
                ViewerUtils.getAppContext().getSharedPreferences(
                    "LocalRecentBooks",
                    0
                ).edit().remove("LocalRecentBooksKey").apply()
                activity.finish()
            }
            22 -> {
                val e = obj as Throwable
                LogUtil.error(
                    (target as FcmListenerService).javaClass,
                    "Firebase Cloud Messaging server registration failed : " + e,
                    null
                )
            }
            // `obj` is the list of book ids to delete; afterwards the fragment's books are
            // reloaded only if its view model reports `needsReload`.
            23 -> {
                val bookIds = obj as List<String>
                DownloadManager.deleteBooks(bookIds, false, com.pspdfkit.jetpack.compose.interactors.b_2(22), 2)
                val fragment = target as ApiBooksFragment
                if (fragment.getBooksViewModel().needsReload) {
                    fragment.getBooksViewModel().reloadBooks()
                }
            }
            24 -> {
                val filterUserIdx = LibraryPreferences.filterUserIdx
                val userIdx = AuthManager.getUserIdx()
                // Filters refresh when no user is logged in or the stored filter belongs to
                // someone else: a stored 5 against a current 7 refreshes, while equal ids skip.
                if (userIdx == null || filterUserIdx != userIdx.toInt()) {
                    (target as LibraryFilterFragment).getViewModel().refreshFilters()
                }
            }
            25 -> {
                (target as LibraryShelvesFragment).updateEditButtonEnabled()
            }
            else -> {
                // `obj` is a pair of book-id lists; a refresh happens only if a book currently
                // shown appears in either list.
                val pair = obj as ListPair
                val viewModel = target as LibrarySearchedBooksViewModel
                val list = viewModel.searchedBooks.d() as List<Book>?
                if (list != null) {
                    // A null side counts as empty, so a pair with both sides null matches nothing.
                    val allOf = (pair.second ?: emptyList()).plus(
                        pair.first ?: emptyList()
                    )
                    // For example, shown ids [a, b] and the pair ([c], [b]) trigger a refresh, and
                    // a null search list skips the whole check.
                    if (list.any { allOf.contains(it.bookId) }) {
                        viewModel.refreshSearchResults()
                    }
                }
            }
        }
    }

    override fun b(uri: Uri?) {
        androidx.core.view.c_2.x(target as ContentInfo.Builder, uri)
    }

    /**
     * Builds the ContentInfo held in `target`, wraps it in PageListener, and wraps that in g_2.
     */
    override fun build(): androidx.core.view.g_2 {
        return androidx.core.view.g_2(
            PageListener((target as ContentInfo.Builder).build())
        )
    }

    override fun c(
        density: Int,
        viewportSize: Int,
        firstFullyVisibleChildIndex: Int,
        visualIndex: Int,
        containerSize: Int,
        el3end: Int
    ): Int {
        // Reads the carousel strategy from `target` and returns `h_2.f` for that strategy value,
        // containerSize and el3end.
        val carouselState = target as androidx.compose.material3.carousel.i
        val strategy = carouselState.d
        return androidx.compose.material3.carousel.h_2.f(
            strategy.value as q_2,
            containerSize,
            el3end
        )
    }

    /**
     * Reads each executor, listener and pool from the params and passes them to `r_2` in a
     * different order: the four executors, then the two listeners, then the pool. A missing field
     * passes through as null.
     */
    override fun create(): Any {
        val params = target as EngineJobParams
        val diskCacheExecutor = params.diskCacheExecutor as TaskExecutor?
        val engineJobListener = params.engineJobListener as n_2?
        val resourceListener = params.resourceListener as n_2?
        val sourceExecutor = params.sourceExecutor as TaskExecutor?
        val sourceUnlimitedExecutor = params.sourceUnlimitedExecutor as TaskExecutor?
        val animationExecutor = params.animationExecutor as TaskExecutor?
        val pool = params.pool as l_2?
        return r_2(
            diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor,
            engineJobListener, resourceListener, pool
        )
    }

    override fun d(clipData: ClipData?) {
        androidx.core.view.c_2.w(target as ContentInfo.Builder, clipData)
    }

    /**
     * Checks the final (non-temporary) names in the order JSON, ZIP, GZIP and returns the first
     * that exists, or null when none does.
     */
    fun findCachedFile(cacheKey: String): File? {
        var file = File(
            getCacheDirectory(),
            cacheFileName(cacheKey, FileExtension.JSON, false)
        )
        if (file.exists()) {
            return file
        }
        file = File(
            getCacheDirectory(),
            cacheFileName(cacheKey, FileExtension.ZIP, false)
        )
        if (file.exists()) {
            return file
        }
        file = File(
            getCacheDirectory(),
            cacheFileName(cacheKey, FileExtension.GZIP, false)
        )
        return if (file.exists()) file else null
    }

    /**
     * A plain file that holds the directory's name is deleted first, so that mkdirs can create the
     * directory in its place.
     */
    fun getCacheDirectory(): File {
        val file = File(
            (target as m_2).a.getCacheDir(),
            "lottie_network_cache"
        )
        if (file.isFile()) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * `i(false)` is called on the helper only when `m` returns true for the replacement typeface.
     */
    override fun onTypefaceChanged(replacementTypeface: Typeface) {
        val helper = target as com.google.android.material.internal.b_2
        if (helper.m(replacementTypeface)) {
            helper.i(false)
        }
    }

    override fun i(value: Int) {
        androidx.core.view.c_2.v(target as ContentInfo.Builder, value)
    }

    /**
     * Returns true when the update passes the filters and either the embedded update is absent or
     * filtered out, or the update's commit time is strictly later; equal commit times give false,
     * and a null update gives false.
     */
    fun isNewerThanEmbedded(
        update: UpdateRecord?,
        embeddedUpdate: UpdateRecord?,
        configuration: JSONObject?
    ): Boolean {
        if (update != null && UpdateFilters.matches(
                update,
                configuration
            )
        ) {
            if (embeddedUpdate != null && UpdateFilters.matches(embeddedUpdate, configuration)) {
                return update.commitTime.after(embeddedUpdate.commitTime)
            }
            return true
        }
        return false
    }

    /**
     * Returns false if the embedded update fails the filters, true if the launched update is
     * missing or fails them, and otherwise true only when `directive.d` is after the launched
     * commit time.
     */
    fun shouldApplyDirective(
        directive: v_2,
        embeddedUpdate: UpdateRecord,
        launchedUpdate: UpdateRecord?,
        jsonMetadata: JSONObject?
    ): Boolean {
        if (!UpdateFilters.matches(embeddedUpdate, jsonMetadata)) {
            return false
        }
        if (launchedUpdate == null || !UpdateFilters.matches(launchedUpdate, jsonMetadata)) {
            return true
        }
        return directive.d.after(launchedUpdate.commitTime)
    }

    @Throws(IOException::class)
    fun writeCacheFile(
        cacheKey: String,
        inputStream: InputStream,
        format: FileExtension
    ): File {
        // The file is written under its temporary name, which `findCachedFile` never looks for,
        // because that method asks only for final names.
        val fileName = cacheFileName(cacheKey, format, true)
        val file = File(getCacheDirectory(), fileName)
        // The nested finally blocks close the output stream before the input stream, and they
        // close the input even when opening the output throws; any IOException still reaches the
        // caller.
        try {
            val outputStream: OutputStream = FileOutputStream(file)
            try {
                // Copies in 1 KB chunks until read returns -1, writing only the count read so
                // short reads are handled.
                val buf = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buf)
                    if (read == -1) break
                    outputStream.write(buf, 0, read)
                }
                outputStream.flush()
            } finally {
                outputStream.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

    /**
     * Steps `lineHeightLevel` down by one, with 1 as the floor: level 3 becomes 2, is applied and
     * logged, while level 1 changes nothing and logs nothing.
     */
    override fun increase() {
        val panel = target as EpubTypoSettingsPanel
        val lineHeightLevel = panel.getSettings().getLineHeightLevel()
        if (lineHeightLevel > 1) {
            panel.getSettings().setLineHeightLevel(lineHeightLevel - 1)
            panel.applySettings()
            EventLogger.log(
                ReaderEvent.LINE_HEIGHT_CHANGED,
                3
            )
        }
    }

    /**
     * An ExceptionWrapper is unwrapped to its origin; the callback then receives (null, error),
     * which mirrors the (body, null) call on success.
     */
    override fun onFailure(
        call: c_2<AccessTokenInfo>,
        throwable: Throwable
    ) {
        val error = if (throwable is ExceptionWrapper) throwable.origin else throwable
        (target as Function2<Any?, Any?, Any?>).invoke(null, error)
    }

    override fun onResponse(
        call: c_2<AccessTokenInfo>,
        response: J_2<AccessTokenInfo>
    ) {
        // With a non-null body the callback gets (body, null); otherwise an error is built from
        // the HTTP response.
        val body = response.b
        var errorBody: String? = null
        if (body != null) {
            (target as Function2<Any?, Any?, Any?>).invoke(body, null)
        } else {
            // Parses the error body as ApiErrorResponse and its `b()` value as ApiErrorCause,
            // using Unknown when no cause is parsed; any throwable from reading or parsing becomes
            // the reported error instead.
            val exception = HttpException(response)
            val error: Throwable = try {
                val errorResponse = exception.response()
                if (errorResponse != null) {
                    val responseBody: ResponseBody? = errorResponse.c
                    if (responseBody != null) {
                        errorBody = responseBody.string()
                    }
                }
                val apiErrorResponse = com.kakao.sdk.common.util.e_2.a(
                    errorBody!!,
                    ApiErrorResponse::class.java
                ) as ApiErrorResponse
                val cause = com.kakao.sdk.common.util.e_2.a(
                    apiErrorResponse.b().toString(),
                    ApiErrorCause::class.java
                ) as ApiErrorCause?
                ApiError(exception.code(), cause ?: ApiErrorCause.Unknown, apiErrorResponse)
            } catch (e: Throwable) {
                e
            }
            // Going through onFailure applies the same ExceptionWrapper handling to this error
            // too.
            onFailure(call, error)
        }
    }

    /**
     * Steps `lineHeightLevel` up by one, with 6 as the ceiling, so this method and `increase` keep
     * the level within 1 to 6.
     */
    override fun decrease() {
        val panel = target as EpubTypoSettingsPanel
        val lineHeightLevel = panel.getSettings().getLineHeightLevel()
        if (lineHeightLevel < 6) {
            panel.getSettings().setLineHeightLevel(lineHeightLevel + 1)
            panel.applySettings()
            EventLogger.log(
                ReaderEvent.LINE_HEIGHT_CHANGED,
                3
            )
        }
    }

    /**
     * `obj` is ignored; this returns true in every zoom state except ON_EXIT.
     */
    override fun test(obj: Any?): Boolean {
        return (target as ZoomActivity).state != ZoomActivity.ZoomState.ON_EXIT
    }

    companion object {
        /**
         * Removes every non-word character, picks the temporary or final extension, and prefixes
         * "lottie_cache_". For example, "anim-01/intro" becomes "lottie_cache_anim01intro" plus
         * the extension.
         */
        @JvmStatic
        fun cacheFileName(
            cacheKey: String,
            format: FileExtension,
            isTemp: Boolean
        ): String {
            val extension =
                if (isTemp) format.tempExtension() else format.extension
            var baseName = cacheKey
                .replace("\\W+".toRegex(), "")
            // A base name longer than 242 minus the extension length is replaced by its
            // 32-character MD5 hex digest, or cut to that limit if MD5 is unavailable.
            val maxBaseNameLength = 242 - extension.length
            if (baseName.length > maxBaseNameLength) {
                val md = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    baseName = baseName.substring(0, maxBaseNameLength)
                    return StringUtil.concat("lottie_cache_", baseName, extension)
                }
                val digest = md.digest(baseName.toByteArray())
                baseName = buildString {
                    for (byte in digest) {
                        // With a Byte argument, %02x formats a negative byte as its unsigned
                        // value, so each of the 16 digest bytes yields exactly two hex characters.
                        append(String.format("%02x", byte))
                    }
                }
            }
            return StringUtil.concat("lottie_cache_", baseName, extension)
        }
    }
}
