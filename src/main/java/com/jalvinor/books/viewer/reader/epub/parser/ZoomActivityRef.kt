/*
 * One class plays many unrelated callback roles: the constructor stores a target object and an
 * integer type code, and most methods cast target to the class their role needs, so a method works
 * only on an instance built for that role. accept switches on type to update reader, comic and
 * webtoon views, emit React bridge events, refresh library and download views or fetch library
 * data. A big-endian ByteBuffer target backs h, c, f and skip, a d_2 target backs the pointer
 * methods, and an EpubParserBase target backs parse, which turns XML tags into reflective callback
 * calls.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.D_2
import androidx.appcompat.app.E_2
import androidx.compose.animation.core.n_2
import androidx.compose.animation.core.z_2
import androidx.core.view.B_2
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.RNAppPushManagerModule
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.common.TokenHolder
import com.jalvinor.books.viewer.common.activity.ActivityMarker
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.UrlHolder
import com.jalvinor.books.viewer.main.download.BookDownloadTask
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookView
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonReaderActivity
import consumer.ValueConsumer
import crypto.AlgorithmLookup
import crypto.AlgorithmSource
import app.viewer.download.DownloadState
import events.EventSubscriber
import filters.WebtoonScaleFunction
import input.PointerEventState
import intervals.IndexedIntervals
import logging.CursorUtil
import menu.MenuCallback
import menu.MenuModel
import app.reader.ui.ReaderSettingsPanel
import readerview.ReaderController
import reflect.ClassHeaderReader
import reflect.StringArrayCollector
import textview.TextViewHelper
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CountDownLatch
import javax.crypto.NoSuchPaddingException
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.r_2
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Shared callback object: [type] selects the role it plays and [target] is the object that role acts on.
 */
class ZoomActivityRef(val target: Any?, val type: Int) :
    OnCompleteListener<Void>,
    ValueConsumer<Any?>,
    AlgorithmSource,
    MenuCallback,
    n_2,
    q_2,
    co.vellezo.offerwall.ui.e_2,
    com.bumptech.glide.load.resource.bitmap.j,
    ActivityMarker,
    EventSubscriber {
    /**
     * The file argument is ignored; the parser base becomes the target under type 0, the role
     * parse expects.
     */
    constructor(file: File, base: EpubParserBase) : this(base, 0)
    /**
     * Wraps the TextView in a TextViewHelper and stores it under type 2.
     */
    constructor(textView: TextView) : this(TextViewHelper(textView), 2)
    /**
     * Type picks the target built here: 16 gets an asynchronous Handler on the main looper, 20 an
     * empty SparseArray, and any other value a d_2 over a 16-slot array of f_2, the shape the
     * pointer methods below cast target to.
     */
    constructor(type: Int) : this(
        when (type) {
            16 -> Handler.createAsync(Looper.getMainLooper())
            20 -> SparseArray<Any?>()
            else -> androidx.compose.runtime.collection.d_2(
                arrayOfNulls<androidx.compose.ui.input.pointer.f_2>(16)
            )
        },
        type
    )
    /**
     * The buffer's byte order is set to big-endian in place before it becomes the type-19 target
     * read by h, c, f and skip.
     */
    constructor(buffer: ByteBuffer) : this(buffer.apply { order(ByteOrder.BIG_ENDIAN) }, 19)

    /**
     * A, x and z ignore their arguments, and y returns null for any input.
     */
    override fun A(
        name: kotlin.reflect.jvm.internal.impl.name.g_2?,
        value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2?
    ) {
    }

    /**
     * Copies recognized annotation arguments onto the ClassHeaderReader target, keyed by the
     * string from name.b(); a value of the wrong type, and any unknown key, is ignored.
     */
    override fun B(name: kotlin.reflect.jvm.internal.impl.name.g_2, value: Any?) {
        val key = name.b()
        when {
            "k" == key -> if (value is Int) {
                (target as ClassHeaderReader).headerKind = KotlinClassHeader.Kind.getById(value)
            }

            "mv" == key -> if (value is IntArray) {
                (target as ClassHeaderReader).metadataVersion = value
            }

            "xs" == key -> if (value is String) {
                // An empty string counts as absent, so it never overwrites extraString.
                val string = value.ifEmpty { null }
                if (string != null) {
                    (target as ClassHeaderReader).extraString = string
                }
            }

            "xi" == key -> if (value is Int) {
                (target as ClassHeaderReader).extraInt = value
            }

            "pn" == key -> {
                // the package name is read but not stored
            }
        }
    }

    /**
     * Only "d1" and "d2" get a collector, told apart by the 0 or 1 passed in; any other name
     * returns null.
     */
    override fun C(name: kotlin.reflect.jvm.internal.impl.name.g_2): r_2? {
        val key = name.b()
        if ("d1" == key) {
            return StringArrayCollector(this, 0)
        }
        if ("d2" == key) {
            return StringArrayCollector(this, 1)
        }
        return null
    }

    /**
     * Finds the panel for a closing menu and closes it through the E_2 target; nothing happens
     * when no panel matches or the list L is null.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        val rootMenu = menu.getRootMenu()
        // For a submenu the search uses its root menu instead of the menu itself.
        val isSubMenu = rootMenu !== menu
        val panelMenu = if (isSubMenu) rootMenu else menu
        val delegate = target as E_2
        val panels = delegate.L
        val count = panels?.size ?: 0
        var panel: D_2? = null
        var i = 0
        // Linear scan comparing each non-null panel's h to the menu by identity, stopping at the
        // first match.
        while (i < count) {
            val candidate = panels!![i]
            if (candidate != null && candidate.h === panelMenu) {
                panel = candidate
                break
            }
            i++
        }
        if (panel != null) {
            // A closing submenu passes the root menu to s and then calls u with true; a root menu
            // calls u with the caller's allMenusAreClosing flag.
            if (isSubMenu) {
                delegate.s(panel.a, panel, rootMenu)
                delegate.u(panel, true)
            } else {
                delegate.u(panel, allMenusAreClosing)
            }
        }
    }

    /**
     * The role code decides what happens; o is read only by types 21, 22 and 28, where it is cast
     * to the class that role expects.
     */
    override fun accept(o: Any?) {
        when (type) {
            // Copies the keep-scroll-offset setting from the reader settings onto the page content
            // view.
            3 -> {
                (target as ReaderController).getPageContentView().isKeepScrollOffsetEnabled =
                    (target as ReaderController).getReaderSettings().isKeepScrollOffsetEnabled
            }

            // Reloads the page at the first visible index.
            4 -> {
                (target as ComicBookReaderActivity).loadPage((target as ComicBookReaderActivity).firstVisiblePageIndex)
            }

            5 -> {
                // Width level maps linearly to the scale passed to WebtoonScaleFunction: level 3
                // gives 0.1 × 3 + 0.4 = 0.7 and level 6 gives 1.0; the adapter is then told all
                // data changed so pages rebind with the new policy.
                val webtoonWidthLevel = (target as WebtoonReaderActivity).getReaderSettings().webtoonWidthLevel
                (target as WebtoonReaderActivity).fitPolicy = WebtoonScaleFunction(0.1f * webtoonWidthLevel + 0.4f)
                (target as WebtoonReaderActivity).getPageContentView().adapter!!.notifyDataSetChanged()
            }

            6 -> {
                (target as ReaderSettingsPanel).updateInfoDisplay()
            }

            // The token is sent to the React side as a "tokenUpdated" string event and then posted
            // on RxBus.
            21 -> {
                val context = (target as RNAppPushManagerModule).context
                val tokenHolder = o as TokenHolder
                ReactBridgeUtils.emitString(context, "tokenUpdated", tokenHolder.token)
                RxBus.post(tokenHolder)
            }

            // Sends the UrlHolder's url to the React side under "viewerBannerLandingRequest", as a
            // map with the single key "landingUrl".
            22 -> {
                val context = (target as RNScreenManagerModule).context
                ReactBridgeUtils.emitMap(context, "viewerBannerLandingRequest", pairsToWritableMap(
                    arrayOf(("landingUrl") to (o as UrlHolder).url)))
            }

            23 -> {
                (target as io.reactivex.rxjava3.subjects.d_2<*>).onComplete()
            }

            // A null dialog target is tolerated here and skipped.
            25 -> {
                val ridiDialog = target as RidiDialog?
                ridiDialog?.dismiss()
            }

            27 -> {
                (target as LibraryFragment).getViewModel().setSelectionMode(true)
            }

            // Refreshes a library book view from a download task.
            28 -> {
                val bookDownloadTask = o as BookDownloadTask
                // When ownership holds no string, remaining time and the new mark stay untouched,
                // but the download state below is still pushed.
                val eachOwnership = bookDownloadTask.ownership.get() as String?

                if (eachOwnership != null) {
                    val book = (target as LibraryBookView).book
                    book.setRemainTime(bookDownloadTask.ownership.get() as String?)
                    // Only books that are not managed have their new-from-server mark cleared.
                    if (!(target as LibraryBookView).book.isManaged) {
                        (target as LibraryBookView).book.isMarkedAsNewFromServer = false
                    }
                    (target as LibraryBookView).updateRemainTime(bookDownloadTask.ownership.get() as String?)
                }
                (target as LibraryBookView).updateDownloadState(
                    DownloadState(
                        bookDownloadTask.bookId,
                        bookDownloadTask.getState(),
                        bookDownloadTask.retryCount.get(),
                        bookDownloadTask.getError()?.getDescription() as String?,
                        bookDownloadTask.isDownloading,
                        bookDownloadTask.isPendingOrWaiting,
                        (bookDownloadTask is StreamingDownloadTask) as Boolean
                    )
                )
            }

            else -> {
                // Default role, taken by every type code not listed above: fetches only when the
                // library state value is non-null and shouldFetch accepts it.
                val number = (target as LibrarySharedViewModel).libraryState.value as Int?
                if (number != null && LibrarySharedViewModel.shouldFetch(number)) {
                    (target as LibrarySharedViewModel).fetch()
                }
            }
        }
    }

    /**
     * Offers the event to each of the first c f_2 entries of the target vector in order and
     * returns true if any of them returned true.
     */
    fun dispatchPointerEvent(
        prePassScopedPointerState: androidx.collection.r_2,
        localCoordinates: androidx.compose.ui.layout.q_2,
        pointerEvent: PointerEventState,
        isInBounds: Boolean
    ): Boolean {
        val vector = target as androidx.compose.runtime.collection.d_2<*>
        val count = vector.c
        var dispatchHandled = false
        if (count > 0) {
            val nodes = vector.a
            var i = 0
            do {
                // The call comes before || so it runs for every node even after an earlier one
                // returned true; with the operands swapped, short-circuiting would skip the rest.
                dispatchHandled = (nodes[i] as androidx.compose.ui.input.pointer.f_2).b(
                    prePassScopedPointerState,
                    localCoordinates,
                    pointerEvent,
                    isInBounds
                ) || dispatchHandled
                i++
            } while (i < count)
        }
        return dispatchHandled
    }

    /**
     * Reads two unsigned bytes through h and joins them big-endian: bytes 0x12 then 0x34 give
     * 0x1234, which is 4660; fewer than two bytes left ends in EndOfFileException.
     */
    @Throws(DefaultImageHeaderParser.Reader.EndOfFileException::class)
    override fun c(): Int {
        return (h().toInt() shl 8) or h().toInt()
    }

    override fun onOpenSubMenu(subMenu: MenuModel): Boolean {
        if (subMenu === subMenu.getRootMenu()) {
            val delegate = target as E_2
            if (delegate.F) {
                val cb: Window.Callback? = delegate.l.getCallback()
                if (cb != null && !delegate.Q) {
                    cb.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, subMenu)
                }
            }
        }
        return true
    }

    override fun e() {
        ((target as co.vellezo.offerwall.ui.base.detail.c_2).z() as co.vellezo.offerwall.ui.base.detail.f_2).a("reload")
    }

    /**
     * Copies up to byteCount bytes into the start of buffer and returns how many; with 3 bytes
     * left and byteCount 10 it copies 3 and returns 3, and the next call returns -1.
     */
    override fun f(byteCount: Int, buffer: ByteArray): Int {
        val byteBuffer = target as ByteBuffer
        val count = Math.min(byteCount, byteBuffer.remaining())
        // A zero count, from an empty buffer or a zero byteCount, is reported as -1.
        if (count == 0) {
            return -1
        }
        byteBuffer.get(buffer, 0, count)
        return count
    }

    /**
     * Visits the first c entries from last to first and calls p on each whose d.b is zero, so
     * later indexes are handled before earlier ones.
     */
    fun removeUnusedPointers(event: PointerEventState) {
        val vector = target as androidx.compose.runtime.collection.d_2<*>
        for (i in vector.c - 1 downTo 0) {
            if ((vector.a[i] as androidx.compose.ui.input.pointer.f_2).d.b == 0) {
                vector.p(i)
            }
        }
    }

    /**
     * The index is ignored; the target itself is returned for any index.
     */
    override fun get(index: Int): z_2 {
        return target as z_2
    }

    /**
     * Reads one byte as an unsigned value: a stored 0xFF yields 255 rather than -1 thanks to the
     * 0xff mask; an empty buffer throws EndOfFileException instead.
     */
    @Throws(DefaultImageHeaderParser.Reader.EndOfFileException::class)
    override fun h(): Short {
        val byteBuffer = target as ByteBuffer
        if (byteBuffer.remaining() < 1) {
            throw DefaultImageHeaderParser.Reader.EndOfFileException()
        }
        return (byteBuffer.get().toInt() and 0xff).toShort()
    }

    /**
     * Hides the soft keyboard for the window holding the target view; a null target does nothing.
     */
    fun hideKeyboard() {
        val view = target as View?
        if (view != null) {
            val context = view.context
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Negative indexes and indexes at or past the size return without effect.
     */
    fun checkIntervalContent(index: Int) {
        if (index >= 0) {
            val intervals = target as IndexedIntervals
            if (index < intervals.size) {
                val content = intervals.get(index).value as androidx.compose.foundation.lazy.layout.p_2
                // any in-range index ends in a ClassCastException
                throw ClassCastException()
            }
        }
    }

    /**
     * Pulls events until END_DOCUMENT and, for each start or end tag, asks the EpubParserBase
     * target for a callback name and calls that method by reflection.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(parser: XmlPullParser) {
        // One PageOffset wraps the parser for the whole run, and the same instance reaches every
        // callback.
        val reader = PageOffset(parser)
        var eventType: Int
        do {
            eventType = parser.next()
            val startElement = reader.parser

            var callbackName: String? = null
            // Text and other event kinds leave callbackName null, so only tags whose name maps to
            // a callback trigger a call.
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    callbackName =
                        (target as EpubParserBase).getStartCallback(startElement.name)
                }

                XmlPullParser.END_TAG -> {
                    callbackName =
                        (target as EpubParserBase).getEndCallback(startElement.name)
                }

                XmlPullParser.START_DOCUMENT, XmlPullParser.END_DOCUMENT -> {
                    /* pass */
                }
            }
            if (callbackName != null) {
                try {
                    // getDeclaredMethod searches only the target's own runtime class, so a
                    // callback inherited from a superclass is not found and lands in the
                    // NoSuchMethodException branch; the method must take exactly one PageOffset.
                    val callback =
                        (target as EpubParserBase).javaClass.getDeclaredMethod(
                            callbackName, PageOffset::class.java
                        )
                    callback.invoke(target, reader)
                } catch (e: NoSuchMethodException) {
                    // Lookup and invocation failures are logged and parsing carries on with the
                    // next event instead of stopping.
                    CursorUtil.logError(
                        ZoomActivityRef::class.java,
                        "Cannot find callback: $callbackName",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    CursorUtil.logError(
                        ZoomActivityRef::class.java,
                        "Cannot invoke callback: $callbackName",
                        e
                    )
                } catch (e: IllegalAccessException) {
                    CursorUtil.logError(
                        ZoomActivityRef::class.java,
                        "Cannot invoke callback: $callbackName",
                        e
                    )
                }
            }
        } while (eventType != XmlPullParser.END_DOCUMENT)
    }

    /**
     * Keeps entries whose c.m is true, calling l on each, and for the others calls n and then p at
     * the same index.
     */
    fun cleanUpPointers() {
        var i = 0
        while (true) {
            val vector = target as androidx.compose.runtime.collection.d_2<*>
            if (i >= vector.c) {
                return
            }
            val node = vector.a[i] as androidx.compose.ui.input.pointer.f_2
            if (!node.c.m) {
                node.n()
                vector.p(i)
                // i is not advanced after p(i), and the loop re-reads the target and its count c
                // on each pass.
                continue
            }
            i++
            node.l()
        }
    }

    /**
     * Picks a view to act on and posts a B_2 for it, only while that view has window focus; a null
     * target does nothing.
     */
    fun restoreFocus() {
        val view = target as View?
        if (view != null) {
            var newFocusedView: View? = null
            // A view that is not in edit mode and not a text editor defers to whatever is already
            // focused in its root; otherwise the view takes focus itself.
            if (!view.isInEditMode &&
                !view.onCheckIsTextEditor()
            ) {
                newFocusedView =
                    view.rootView.findFocus()
            } else {
                view.requestFocus()
                newFocusedView = view
            }
            // With nothing focused, the root's android.R.id.content view is used instead.
            if (newFocusedView == null) {
                newFocusedView =
                    view.rootView.findViewById(android.R.id.content)
            }
            if (newFocusedView != null && newFocusedView.hasWindowFocus()) {
                newFocusedView.post(B_2(newFocusedView, 0))
            }
        }
    }

    /**
     * Delegates to the AlgorithmLookup target with null as the second argument; its exceptions
     * propagate to the caller.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getKeyStoreValue(name: String): Any? {
        return (target as AlgorithmLookup).lookup(name, null)
    }

    /**
     * Counts the latch down whatever the task's outcome, so a waiting thread resumes on failure as
     * well as success.
     */
    override fun onComplete(task: Task<Void>) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Moves the position forward by at most the bytes remaining, through a Buffer cast so the call
     * binds to Buffer.position(int): skipping 8 with 5 left moves 5 and returns 5.
     */
    override fun skip(byteCount: Long): Long {
        val byteBuffer = target as ByteBuffer
        val skipped = Math.min(
            byteBuffer.remaining().toLong(),
            byteCount
        ).toInt()
        (byteBuffer as Buffer).position(byteBuffer.position() + skipped)
        return skipped.toLong()
    }

    override fun x() {
    }

    override fun y(
        classId: kotlin.reflect.jvm.internal.impl.name.b_2?,
        name: kotlin.reflect.jvm.internal.impl.name.g_2?
    ): q_2? {
        return null
    }

    override fun z(
        name: kotlin.reflect.jvm.internal.impl.name.g_2?,
        enumClassId: kotlin.reflect.jvm.internal.impl.name.b_2?,
        enumEntryName: kotlin.reflect.jvm.internal.impl.name.g_2?
    ) {
    }
}
