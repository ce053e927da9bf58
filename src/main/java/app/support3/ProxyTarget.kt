/*
 * One class serves as many unrelated adapters. Each method casts the shared target field to the
 * type its role needs, and accept switches on kind to pick an event handler. The secondary
 * constructors set kind and build or store the target: an author/title input binding, an updates
 * log dispatcher, a class loader, a work database, an immutable map or a sparse array.
 * Byte-reading methods treat target as an InputStream, the log helpers as a TaggedDispatcher and
 * the B/C callbacks as HeaderData. The web, menu, drawer, stepper and in-app-message callbacks
 * cast it to the matching Android or library object, so a method called on an instance holding
 * another target type throws ClassCastException.
 */
package app.support3

import accessibility.CommandArguments
import accessibility.ViewCommand
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.SparseArray
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Magnifier
import androidx.appcompat.app.N_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.impl.WorkDatabase
import app.databinding.DualInputFormBindingBase
import app.callbacks.BaseReadingNoteFragment
import app.callbacks.DeferredTask
import app.callbacks.DispatchWrapper
import co.vellezo.offerwall.ui.e_2
import co.vellezo.offerwall.ui.web.VellezoOfwWebFragment
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.facebook.react.bridge.PromiseImpl
import com.google.common.collect.ImmutableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.bridge.util.ReactMapUtils
import com.jalvinor.books.viewer.common.AppStateEvent
import com.jalvinor.books.viewer.common.DeepLinkData
import com.jalvinor.books.viewer.common.InAppMessageGate
import com.jalvinor.books.viewer.common.LibraryUpdateEvent
import com.jalvinor.books.viewer.common.MainThreadExecutor
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.viewModel.EmailVerificationViewModel
import com.jalvinor.books.viewer.common.viewModel.MessageState
import com.jalvinor.books.viewer.main.ContentsHomeRequest
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.ViewTypeChangeEvent
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.TaggedDispatcher
import com.jalvinor.books.viewer.reader.ReaderRefreshEvent
import com.jalvinor.books.viewer.reader.ReadingNoteEvent
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import proxy.ConfigFlags
import expo.modules.core.logging.LogType
import expo.modules.core.logging.c_2
import expo.modules.updates.logging.UpdatesErrorCode
import factory.PeerCreator
import functions.ValueConsumer
import geometry.PackedOffset
import header.ArrayValueCollector
import header.HeaderData
import java.io.File
import java.io.InputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.util.Arrays
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.r_2
import app.library.CallbackHolder
import menu.MenuCallback
import menu.MenuModel
import message.MessageData
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import pagelist.PageListFragment
import app.reader.ui.EventLogger
import app.reader.ui.ReaderSettingsBinder
import app.reader.ui.StepperCallbacks
import unit.TextSize
import unit.TextSizeUnit
import updateslog.UpdateLogEntry
import versioning.JvmVersion

// One shared implementation of many callbacks; kind tells which role this instance plays.
open class ProxyTarget : WebMessageListenerBoundaryInterface, ValueConsumer<Any?>,
    StepperCallbacks, MenuCallback,
    ViewCommand, q_2,
    e_2, com.bumptech.glide.load.resource.bitmap.j,
    IHtmlInAppMessageActionListener {

    /**
     * Role selector fixed at construction; accept switches on it, and the dedicated constructors
     * assign 24, 6, 7 and 14 themselves.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable and exposed to Java as a plain field; every method casts it at call time, so
     * replacing it with an object of another type only fails when a method that expects the old
     * type runs.
     */
    @JvmField
    var target: Any? = null

    /**
     * General form: the caller supplies both role and target, and nothing checks that the two
     * agree.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Role 24: inflates the binding under the theme from ThemeStyles and pre-fills it, the book's
     * title into secondInput and its author into input.
     */
    constructor(context: Context, book: Book) {
        this.kind = 24
        // Wrapping the context in ContextThemeWrapper makes the inflated views use this theme
        // rather than the caller's own.
        val themeId = ThemeStyles.getThemeColorRes(context)
        this.target =
            DualInputFormBindingBase.inflate(LayoutInflater.from(ContextThemeWrapper(context, themeId)))
        val safeTitle = book.getTitle()
        val safeAuthor = book.getAuthor()
        (this.target as DualInputFormBindingBase).secondInput.setText(safeTitle)
        (this.target as DualInputFormBindingBase).input.setText(safeAuthor)
    }

    /**
     * Role 6: target becomes a TaggedDispatcher over a two-element list, built from the category
     * string and from the given file; logDebug, logInfo, logWarn and logErrorEntry all cast target
     * to this dispatcher.
     */
    constructor(file: File) {
        this.kind = 6
        this.target =
            TaggedDispatcher(listOf(c_2("dev.expo.updates"), c_2(file)))
    }

    /**
     * Role chosen by number alone: 12 leaves target null, 18 stores an empty immutable map, and
     * every other value gets a SparseArray with initial capacity 10.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
            }
            18 -> this.target = ImmutableMap.of<Any, Any>()
            else -> this.target = SparseArray<Any>(10)
        }
    }

    /**
     * Role 7: loadClassData searches this loader.
     */
    constructor(classLoader: ClassLoader) {
        this.kind = 7
        this.target = classLoader
    }

    /**
     * Role 14 stores the database as target.
     */
    constructor(workDatabase: WorkDatabase) {
        this.kind = 14
        this.target = workDatabase
    }

    /**
     * Values arriving here are ignored; only B and C write into the header target.
     */
    override fun A(
        name: kotlin.reflect.jvm.internal.impl.name.g_2,
        value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2
    ) {
    }

    /**
     * Copies two named values into the HeaderData target. The version is kept only when it is an
     * IntArray, multifileClassName becomes null when the value is not a String, and any other name
     * is ignored.
     */
    override fun B(name: kotlin.reflect.jvm.internal.impl.name.g_2, any: Any?) {
        val asString = name.b()
        if ("version".equals(asString)) {
            if (any is IntArray) {
                (this.target as HeaderData).versionArray = any
            }
        } else {
            if ("multifileClassName" == asString) {
                (this.target as HeaderData).multifileClassName = any as? String
            }
        }
    }

    /**
     * Returns a collector built on this instance: mode 0 for data and filePartClassNames, mode 1
     * for strings, and null for any other name.
     */
    override fun C(name: kotlin.reflect.jvm.internal.impl.name.g_2): r_2? {
        val asString = name.b()
        return if ("data".equals(asString) || "filePartClassNames".equals(asString)) {
            ArrayValueCollector(this, 0)
        } else {
            if ("strings" != asString) {
                return null
            }
            ArrayValueCollector(this, 1)
        }
    }

    /**
     * Builds a Debug entry with no extra fields and passes it with the Debug level; needs the
     * role-6 target.
     */
    fun logDebug(message: String, code: UpdatesErrorCode) {
        val logType = LogType.Debug
        val entry = buildLogEntry(message, code, logType, null, null)
        (this.target as TaggedDispatcher).log(logType, entry, null)
    }

    /**
     * Each branch casts arg to the one event type it expects, so a wrongly typed event throws
     * ClassCastException before any side effect. Kinds with no branch of their own fall to the
     * LibraryUpdateEvent branch.
     */
    override fun accept(arg: Any?) {
        when (this.kind) {
            1 -> {
                // Counts are saved in the title bar's maps for every annotation type, so tabs not
                // shown keep their latest values; the visible counters are redrawn only when the
                // event's type is the current tab.
                val event = arg as ReadingNoteEvent
                val fragment = this.target as BaseReadingNoteFragment
                val bar = fragment.titleBar
                val type = event.annotationType
                val count = event.readingNoteCount
                bar.readingNoteCounts[type] = count
                val selected = event.selectedCount
                bar.selectedCounts[type] = selected
                if (type == bar.currentTabType) {
                    bar.updateCounts(count, selected)
                }
                // Selection mode is switched off once the note list is empty.
                if (fragment.isNoteListEmpty()) {
                    fragment.setSelectionMode(false)
                }
            }
            2 -> {
                // this event type is never instantiated; only null reaches here
                if (arg != null) {
                    throw ClassCastException()
                }
                // The fragment's reverse flag is copied into both the saved list state and the
                // view; the adapter is then asserted non-null and told that all data changed, so
                // every row rebinds in the new mode.
                val fragment = this.target as PageListFragment
                val reverse = fragment.isReverseMode()
                fragment.getListState().reversed = reverse
                fragment.getPageListView().setReverseMode(reverse)
                fragment.getPageListView().getAdapter()!!.notifyDataSetChanged()
            }
            3 -> {
                // Only the event's type is checked here; the activity then reloads its pages.
                arg as ReaderRefreshEvent
                (this.target as ComicBookReaderActivity).refreshPages()
            }
            20 -> {
                // Events already marked handled are dropped. Any other event is posted to the main
                // thread as a kind-8 DeferredTask carrying the app and the event.
                val event = arg as AppStateEvent
                if (!event.handled) {
                    MainThreadExecutor.instance.execute(DeferredTask(8, this.target as RidibooksApp, event))
                }
            }
            21 -> {
                val event = arg as DeepLinkData
                // Only try-purchase links whose extras contain a bookId start a purchase.
                // needsOpenBook is true only when its text equals true ignoring case, and from
                // defaults to in_app_message when the key is absent.
                if (ViewerUrls.isTryPurchaseUri(event.uri)) {
                    val extras = event.extras
                    if (extras != null) {
                        val bookId = extras.getString("bookId")
                        val needsOpenBookText = extras.getString("needsOpenBook")
                        val needsOpenBook = needsOpenBookText != null && needsOpenBookText.toBoolean()
                        val from = extras.getString("from", "in_app_message")
                        if (bookId != null) {
                            (this.target as RNLibraryManagerModule).tryPurchaseBook(
                                bookId, needsOpenBook, from!!, null, PromiseImpl(null, null)
                            )
                        }
                    }
                }
            }
            22 -> {
                // Sends the request to JavaScript as a contentsHomeRequest event with bookId, from
                // and target, then removes it from RxBus's sticky store.
                val request = arg as ContentsHomeRequest
                val context = (this.target as RNScreenManagerModule).context
                val pairs = arrayOf<Pair<String, Any?>>(
                    Pair("bookId", request.bookId),
                    Pair("from", request.from),
                    Pair("target", request.target)
                )
                ReactBridgeUtils.sendEvent(context, "contentsHomeRequest", ReactMapUtils.writableMapOf(pairs))
                RxBus.removeSticky(request)
            }
            25 -> {
                arg as Throwable
                // Any error ends loading and shows a fixed failure message; the throwable's
                // contents are not inspected.
                val viewModel = this.target as EmailVerificationViewModel
                viewModel.loading.update(false)
                viewModel.message.update(MessageState("\uc774\uba54\uc77c \uc778\uc99d \uc694\uccad\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."))
            }
            26 -> {
                // The error is wrapped in a new Exception before Crashlytics records it, and the
                // download is then failed as NETWORK whatever was thrown.
                val error = arg as Throwable
                FirebaseCrashlytics.getInstance().recordException(Exception(error))
                (this.target as StreamingDownloadTask).fail(DownloadTask.Error.NETWORK)
            }
            27 -> {
                // Any refresh event reloads the fragment's view model.
                arg as LibraryRefreshEvent
                (this.target as BaseLibraryBooksFragment).viewModel.reload()
            }
            28 -> {
                // View types 0 to 3 pass through unchanged; any other value, e.g. 7, is replaced
                // by the stored default view type. The sticky event is cleared after the update.
                val event = arg as ViewTypeChangeEvent
                val index = when (event.viewType) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> LibraryPreferences.getDefaultViewType()
                }
                (this.target as LibraryFragment).viewModel.viewType.update(index)
                RxBus.removeSticky(event)
            }
            else -> {
                // Shared branch for every kind without its own case: the view model refreshes only
                // when the event reports a change.
                val event = arg as LibraryUpdateEvent
                if (event.changed) {
                    (this.target as LibraryApiBooksViewModel).refresh()
                }
            }
        }
    }

    /**
     * While the overflow menu is showing, a prepare call closes panel 108. Otherwise panel 0 is
     * prepared, and onMenuOpened runs only when onPreparePanel returns true.
     */
    override fun onMenuPrepared(menu: MenuModel) {
        val overflowMenuShowing = (this.target as N_2).a.a.isOverflowMenuShowing
        val windowCallback = (this.target as N_2).b
        if (overflowMenuShowing) {
            windowCallback.onPanelClosed(108, menu)
        } else {
            if (windowCallback.onPreparePanel(0, null, menu)) {
                windowCallback.onMenuOpened(108, menu)
            }
        }
    }

    /**
     * Reads two bytes and joins them big-endian into one value; Kotlin evaluates the left h()
     * first. E.g. 0xFF then 0xD8 gives 0xFFD8. An end of stream on either read throws
     * EndOfFileException.
     */
    override fun c(): Int {
        return (h().toInt() shl 8) or
            h().toInt()
    }

    /**
     * When the fragment has a url argument, it is passed to loadUrl on the object x() returns;
     * without one the hosting activity is finished.
     */
    override fun e() {
        val argOrNull = (this.target as VellezoOfwWebFragment).arguments?.getString("url")
        if (argOrNull != null) {
            val webView = (this.target as VellezoOfwWebFragment).x()
            webView.loadUrl(argOrNull)
        } else {
            val requireActivity = (this.target as VellezoOfwWebFragment).requireActivity()
            requireActivity.finish()
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked, filling bytes from offset 0 until
     * length bytes arrive or the stream ends. E.g. length 10 with 6 bytes left returns 6. Only an
     * end reached before any byte throws EndOfFileException; length 0 skips the loop and returns
     * 0.
     */
    override fun f(length: Int, bytes: ByteArray): Int {
        var bytesRead = 0
        var read = 0
        while (bytesRead < length) {
            read = (this.target as InputStream).read(bytes, bytesRead, length - bytesRead)
            if (read == -1) {
                break
            }
            bytesRead += read
        }
        return if (bytesRead == 0 && read == -1) {
            throw DefaultImageHeaderParser.Reader.EndOfFileException()
        } else {
            bytesRead
        }
    }

    /**
     * Never consumes a menu item click.
     */
    override fun onMenuItemClicked(menu: MenuModel, item: MenuItem): Boolean {
        return false
    }

    /**
     * Lists the two web message features this listener reports as supported.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    /**
     * Returns the next byte as 0 to 255; instead of returning -1, the end of stream throws
     * EndOfFileException.
     */
    override fun h(): Short {
        val i = (this.target as InputStream).read()
        if (i == -1) {
            throw DefaultImageHeaderParser.Reader.EndOfFileException()
        }
        return i.toShort()
    }

    fun writeByte2(byte: Byte) {
        (this.target as Parcel).writeByte(byte)
    }

    fun writeFloat2(float: Float) {
        (this.target as Parcel).writeFloat(float)
    }

    /**
     * Encodes a packed text size into the Parcel target. It writes a unit byte first: 0 when the
     * unit matches 0, 1 for the first other unit constant, 2 for the second.
     */
    fun writeVarLong(value: Long) {
        val unit = TextSize.unitOf(value)
        var unitCode = 0
        if (!TextSizeUnit.matches(unit, 0L)) {
            if (TextSizeUnit.matches(unit, 4294967296L)) {
                unitCode = 1
            } else if (TextSizeUnit.matches(unit, 8589934592L)) {
                unitCode = 2
            }
        }
        writeByte2(unitCode.toByte())
        // The float value follows only when the unit does not match 0, so a size with that unit
        // takes a single byte.
        if (!TextSizeUnit.matches(TextSize.unitOf(value), 0L)) {
            writeFloat2(TextSize.valueOf(value))
        }
    }

    /**
     * Error entry with no extra text; the entry is built by logErrorEntry.
     */
    fun logException(message: String, cause: Exception, code: UpdatesErrorCode) {
        logErrorEntry(message, cause, code, null)
    }

    /**
     * Raises the margin level by one while it is below 6, so 6 is the ceiling. At the ceiling
     * nothing changes and no event is logged.
     */
    override fun increase() {
        val panel = this.target as TypoSettingsPanel
        if (panel.getSettings().getMarginLevel() < 6) {
            panel.getSettings().setMarginLevel(panel.getSettings().getMarginLevel() + 1)
            panel.updateMarginStepper()
            EventLogger.log(ReaderSettingsBinder.margin, 2)
        }
    }

    /**
     * Builds an Error entry from a timestamp, the code name and the leading stack frames as
     * strings, then sends its JSON to the dispatcher's error path.
     */
    fun logErrorEntry(
        message: String,
        cause: Exception,
        code: UpdatesErrorCode,
        extra: String?
    ) {
        val timestamp = com.android.billingclient.api.a_2.e()
        val codeName = code.getCode()
        val typeName = LogType.Error.getType()
        val stackTrace = cause.getStackTrace()
        val maxStackTraceLines = 20
        // Traces longer than 20 frames are cut to the top 20; e.g. 35 frames keep frames 0 to 19,
        // while 20 or fewer are copied whole.
        val trimmed = if (maxStackTraceLines < stackTrace.size) {
            val list = ArrayList<StackTraceElement>(maxStackTraceLines)
            var count = 0
            for (element in stackTrace) {
                list.add(element)
                count++
                if (count == maxStackTraceLines) {
                    break
                }
            }
            list
        } else {
            stackTrace.toList()
        }
        // Each frame keeps its toString form, in trace order.
        val lines = ArrayList<String>(trimmed.size).apply {
            for (element in trimmed) {
                add(element.toString())
            }
        }
        // Fills the sixth and eighth constructor slots with extra and the trace lines;
        // buildLogEntry leaves both null and uses the fifth and seventh instead.
        val entry = UpdateLogEntry(
            timestamp, message, codeName, typeName, null, extra, null, lines
        ).toJson()

        (this.target as TaggedDispatcher).logError(entry, null)
    }

    /**
     * Info entries go through the dispatcher's logInfo, unlike debug and warn, which use the
     * generic log with their level.
     */
    fun logInfo(message: String, code: UpdatesErrorCode) {
        val buildLogEntry =
            buildLogEntry(message, code, LogType.Info, null, null)
        (this.target as TaggedDispatcher).logInfo(buildLogEntry)
    }

    /**
     * Lowers the margin level by one while it is above 1, so 1 is the floor; at the floor nothing
     * is logged.
     */
    override fun decrease() {
        val panel = this.target as TypoSettingsPanel
        if (panel.getSettings().getMarginLevel() > 1) {
            panel.getSettings().setMarginLevel(panel.getSettings().getMarginLevel() - 1)
            panel.updateMarginStepper()
            EventLogger.log(ReaderSettingsBinder.margin, 2)
        }
    }

    /**
     * Returns the number of bytes actually skipped; a negative count skips nothing. When skip
     * makes no progress, one byte is read to tell a stall from the end of the stream: -1 returns
     * the partial count, otherwise that byte counts as skipped. E.g. asking 100 with 30 bytes left
     * returns 30.
     */
    override fun skip(byteCount: Long): Long {
        var remaining: Long
        if (byteCount < 0L) {
            return 0L
        }
        remaining = byteCount
        while (remaining > 0L) {
            val skipped = (this.target as InputStream).skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            if ((this.target as InputStream).read() == -1) {
                return byteCount - remaining
            }
            remaining -= 1L
        }
        return byteCount - remaining
    }

    override fun x() {}

    /**
     * Returns null for every class-valued argument.
     */
    override fun y(
        classId: kotlin.reflect.jvm.internal.impl.name.b_2,
        name: kotlin.reflect.jvm.internal.impl.name.g_2
    ): q_2? {
        return null
    }

    override fun z(
        name: kotlin.reflect.jvm.internal.impl.name.g_2,
        classId: kotlin.reflect.jvm.internal.impl.name.b_2,
        typeName: kotlin.reflect.jvm.internal.impl.name.g_2
    ) {
    }

    override fun onCloseClicked(
        inAppMessage: IInAppMessage,
        url: String,
        queryBundle: Bundle
    ) {
    }

    /**
     * Returning false leaves custom events unhandled by this listener.
     */
    override fun onCustomEventFired(
        inAppMessage: IInAppMessage,
        url: String,
        queryBundle: Bundle
    ): Boolean {
        return false
    }

    /**
     * Looks up the variable in the map held in target. A mapped type is resolved further through
     * context. An unmapped variable with no bounds comes back unchanged; otherwise its bounds are
     * resolved.
     */
    fun resolveTypeVariable(
        variable: TypeVariable<*>,
        context: com.google.common.reflect.f_2
    ): Type {
        val key = com.google.common.reflect.g_2(variable)
        val unguarded = (this.target as ImmutableMap<Any?, Any?>)[key] as Type?
        return if (unguarded != null) {
            com.google.common.reflect.j(context).b(unguarded)
        } else {
            val bounds = variable.getBounds()
            if (bounds.isEmpty()) {
                return variable
            }
            val newBounds = com.google.common.reflect.j(context).c(bounds)
            // When v_2.a is true and resolving left the bounds equal, the original variable is
            // reused. Otherwise z_2.e builds a value from its declaration, its name and the new
            // bounds.
            if (com.google.common.reflect.v_2.a && Arrays.equals(bounds, newBounds)) {
                variable
            } else {
                com.google.common.reflect.z_2.e(
                    variable.getGenericDeclaration(),
                    variable.getName(),
                    newBounds
                )
            }
        } as Type
    }

    override fun onNewsfeedClicked(
        inAppMessage: IInAppMessage,
        url: String,
        queryBundle: Bundle
    ): Boolean {
        return false
    }

    /**
     * Claims only sign-up, sign-in and try-purchase links. The link and its query bundle are
     * stored in InAppMessageGate.gate, replacing any earlier value, and the shown message is
     * hidden; any other URL returns false. Accept's kind-21 branch takes DeepLinkData for
     * try-purchase links.
     */
    override fun onOtherUrlAction(
        inAppMessage: IInAppMessage,
        url: String,
        queryBundle: Bundle
    ): Boolean {
        val parse = Uri.parse(url)
        var handled = false
        if (ViewerUrls.isSignUpUri(parse) ||
            ViewerUrls.isSignInUri(parse) ||
            ViewerUrls.isTryPurchaseUri(parse)
        ) {
            val previous = InAppMessageGate.gate
            InAppMessageGate.gate = DeepLinkData(parse, queryBundle)
            (this.target as BrazeInAppMessageManager).hideCurrentlyDisplayingInAppMessage(false)
            handled = true
        }
        return handled
    }

    /**
     * Closes the drawer only when it is open and not locked open. Returns whether a close was
     * requested, so a closed or locked-open drawer gives false.
     */
    override fun perform(drawerView: View, arguments: CommandArguments?): Boolean {
        val canClose =
            (this.target as DrawerLayout).isDrawerOpen(drawerView) && (this.target as DrawerLayout).getDrawerLockMode(drawerView) != DrawerLayout.LOCK_MODE_LOCKED_OPEN
        return if (canClose) {
            (this.target as DrawerLayout).closeDrawer(drawerView)
            true
        } else {
            false
        }
    }

    /**
     * Opens the incoming message through boundary proxies, then forwards text messages, with the
     * origin URI as a string, to the object inside the DispatchWrapper target.
     */
    override fun onPostMessage(
        webView: WebView,
        messageHandler: InvocationHandler,
        uri: Uri,
        isMainFrame: Boolean,
        replyProxyHandler: InvocationHandler
    ) {
        val webMessageBoundaryInterface = ConfigFlags.proxy(
            WebMessageBoundaryInterface::class.java, messageHandler
        ) as WebMessageBoundaryInterface
        val ports = webMessageBoundaryInterface.getPorts()

        val portHolders = arrayOfNulls<CallbackHolder>(ports.size)
        for (i in portHolders.indices) {
            // Each port gets its own kind-8 holder whose target is that port's proxy.
            val holder = CallbackHolder(8, false)
            val port = ports[i]
            holder.target = ConfigFlags.proxy(
                WebMessagePortBoundaryInterface::class.java, port
            ) as WebMessagePortBoundaryInterface
            portHolders[i] = holder
        }
        // With the payload feature, type 0 reads a string, type 1 an array buffer, and any other
        // type yields null, so nothing is forwarded. Without it, getData is read as text.
        val data = if (PageLoader.payloadFeature.isSupported()) {
            val payload = ConfigFlags.proxy(
                WebMessagePayloadBoundaryInterface::class.java, webMessageBoundaryInterface.getMessagePayload()
            ) as WebMessagePayloadBoundaryInterface
            val payloadType = payload.getType()
            if (payloadType != 0) {
                if (payloadType != 1) null else MessageData(
                    payload.getAsArrayBuffer()
                )
            } else MessageData(payload.getAsString())
        } else {
            MessageData(webMessageBoundaryInterface.getData())
        }
        // The reply proxy's peer is fetched or created before dispatch. Data whose type is not 0,
        // such as an array buffer, throws IllegalStateException.
        if (data != null) {
            val replyProxy: IsomorphicObjectBoundaryInterface = ConfigFlags.proxy(
                JsReplyProxyBoundaryInterface::class.java, replyProxyHandler
            ) as JsReplyProxyBoundaryInterface
            val peer = replyProxy.getOrCreatePeer(PeerCreator(replyProxy, 21)) as ReplyProxyPeer
            val wrapper = this.target as DispatchWrapper
            val dataType = data.type
            if (dataType != 0) {
                val expected = if (dataType != 0) (if (dataType != 1) "Unknown" else "ArrayBuffer") else "String"
                throw IllegalStateException(
                    "Wrong data accessor type detected. " + expected + " expected, but got " + "String"
                )
            }
            (wrapper.target as com.reactnativecommunity.webview.g_2).c(data.text, uri.toString())
        }
    }

    /**
     * Builds a binary class name: dots in the relative name become $, and the package is prefixed
     * unless packageFq.d() is true. E.g. package a.b with relative name Outer.Inner gives
     * a.b.Outer$Inner. Returns null when either lookup returns null.
     */
    fun loadClassData(
        classId: kotlin.reflect.jvm.internal.impl.name.b_2,
        jvmMetadataVersion: JvmVersion
    ): TaggedDispatcher? {
        val relativeName = classId.b.b()
        val within = relativeName.replace('.', '$')
        val packageFq = classId.a
        val name =
            if (!packageFq.d()) "${packageFq}.$within" else within
        val clazz = com.bumptech.glide.c_2.o0(this.target as ClassLoader, name)
            ?: return null
        val metadata = com.bumptech.glide.d_2.v(clazz) ?: return null
        return TaggedDispatcher(metadata)
    }

    fun logWarn(message: String, code: UpdatesErrorCode) {
        val logType = LogType.Warn
        val buildLogEntry = buildLogEntry(message, code, logType, null, null)
        (this.target as TaggedDispatcher).log(logType, buildLogEntry, null)
    }

    /**
     * Unpacks x and y from the packed position and shows the magnifier at that point.
     */
    fun showMagnifier(
        position: Long,
        sourcePosition: Long,
        scale: Float
    ) {
        val x = PackedOffset.xOf(position)
        val y = PackedOffset.yOf(position)
        (this.target as Magnifier).show(x, y)
    }

    /**
     * Static entry points for Java callers; each one logs with UpdatesErrorCode.None.
     */
    companion object {
        @JvmStatic
        fun debugLog(proxy: ProxyTarget, message: String) {
            proxy.logDebug(message, UpdatesErrorCode.None)
        }

        @JvmStatic
        fun errorLog(proxy: ProxyTarget, message: String, cause: Exception) {
            proxy.logException(message, cause, UpdatesErrorCode.None)
        }

        @JvmStatic
        fun infoLog(proxy: ProxyTarget, message: String) {
            proxy.logInfo(message, UpdatesErrorCode.None)
        }

        /**
         * Serializes one entry to JSON with a fresh timestamp, putting extraLong and extraText in
         * the fifth and seventh slots.
         */
        @JvmStatic
        fun buildLogEntry(
            message: String,
            code: UpdatesErrorCode,
            type: LogType,
            extraLong: Long?,
            extraText: String?
        ): String {
            val timestamp = com.android.billingclient.api.a_2.e()
            return UpdateLogEntry(
                timestamp, message, code.getCode(), type.getType(), extraLong, null, extraText, null
            ).toJson()
        }
    }
}
