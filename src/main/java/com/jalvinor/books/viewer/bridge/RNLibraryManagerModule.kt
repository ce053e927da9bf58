/*
 * Exposes the "RNLibraryManager" native module, through which JavaScript drives the native book
 * library: opening, downloading, removing and purchasing books, and reading library data back.
 * Most JavaScript calls move to the main or a background thread before touching the lazily created
 * library, and they answer either through a Promise or through events sent by the emitter from
 * getEmitter. The RxBus subscriptions made in initialize use ScopeProvider.UNBOUND, so they are
 * never disposed by the module. Per-book download listening shares two maps keyed by book id, and
 * addBookDownloadEventListener must run before removeBookDownloadEventListener can stop a stream.
 * A purchase goes from tryPurchaseBook through a free-price check or login into handleFreeBook or
 * handleUserBook, and from there to requestLibraryItems and purchaseInfoOf.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.bridge.util.getEmitter
import com.jalvinor.books.viewer.bridge.util.runOnBackgroundThread
import com.jalvinor.books.viewer.bridge.util.runOnMainThread
import com.jalvinor.books.viewer.bridge.util.startActivityForResult
import com.jalvinor.books.viewer.bridge.util.toList
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BookIdList
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.DeepLinkData
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.removeBooksWithProgress
import com.jalvinor.books.viewer.main.CodeHolder
import com.jalvinor.books.viewer.main.MainMarkerC
import com.jalvinor.books.viewer.main.MainMarkerK2
import com.jalvinor.books.viewer.main.MainScreenEvent
import com.jalvinor.books.viewer.main.ScrollToTopEvent
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.reader.BookIdCarrier
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.BookIdHolder2
import com.jalvinor.books.viewer.reader.CloseBookEvent
import dates.formatDate
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.library.LibraryRepository as Library
import rx.AppSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The React context is passed to the base module and also kept for event emitters and for starting
 * the login activity.
 */
class RNLibraryManagerModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    // region rx
    // Completing a subject disposes the download event subscription of that book.
    private val bookDownloadEventObserverExpireSubjects = linkedMapOf<String/* book id */, CompletableSubject>()
    /**
     * The last download state handed to JavaScript for each book. Every read and write
     * synchronizes on the map itself, because updates arrive on io threads while removals come
     * from bridge calls.
     */
    val lastDownloadTaskState = linkedMapOf<String/* book id */, DownloadTask.State>()
    // endregion

    val library: Library by lazy { Library.getInstance() }

    /**
     * JavaScript reaches this module under this name.
     */
    override fun getName() = "RNLibraryManager"

    /**
     * React Native calls this once the module is set up. Every subscription below is unbound, so
     * it lasts as long as RxBus delivers events.
     */
    override fun initialize() {
        super.initialize()

        RxBus.observe(BookIdList::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { }
        RxBus.observe(DeepLinkData::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { event ->
                // A purchase deep link with a book id starts the purchase; needsOpenBook counts as
                // false when missing and from defaults to "in_app_message".
                if (ViewerUrls.isTryPurchaseUri(event.uri)) {
                    // Missing extras, or extras without a bookId, start nothing.
                    event.extras?.let { extras ->
                        val bookId = extras.getString("bookId")
                        val needsOpenBook = extras.getString("needsOpenBook")?.toBoolean() ?: false
                        // Bundle.getString with a default returns that default when the key is
                        // absent, which is why the later !! on from holds.
                        val from = extras.getString("from", "in_app_message")
                        if (bookId != null) {
                            // This PromiseImpl is built with null callbacks, so no JavaScript code
                            // receives the purchase outcome.
                            tryPurchaseBook(bookId, needsOpenBook, from!!, null, PromiseImpl(null, null))
                        }
                    }
                }
            }

        RxBus.observe(BookIdCarrier::class.java).observeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { }
        RxBus.observe(BookIdHolder::class.java).observeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { }
        RxBus.observe(BookIdHolder2::class.java).observeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe {
                // The event runs on an io thread and carries only the book id, in the shape that
                // createSyncParams builds.
                getEmitter(context).emit("readingProgressSyncCompleted", createSyncParams(it.bookId))
            }

        RxBus.observe(MainMarkerK2::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { }
        RxBus.observe(MainScreenEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { }
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // The library is closed on the main thread, the same thread that most calls in this module
        // use to reach it.
        runOnMainThread { library.close() }
    }

    //region event bridge between js and native land
    // Keep: Required for RN built in Event Emitter Calls.
    @ReactMethod
    fun addListener(eventName: String) {}

    // Keep: Required for RN built in Event Emitter Calls.
    @ReactMethod
    fun removeListeners(count: Int?) {}

    @Suppress("SpellCheckingInspection")
    @ReactMethod
    fun defaultShelfMoveRequired() {
        RxBus.post(MainMarkerC())
    }

    @ReactMethod
    fun tabMoveRequired(tabIndex: Int) {
        // The tab index is wrapped in a CodeHolder for whichever RxBus listener handles it.
        RxBus.send(CodeHolder(tabIndex))
    }

    @ReactMethod
    fun scrollToTop(tabIndex: Int) {
        RxBus.post(ScrollToTopEvent())
    }

    @Suppress("SpellCheckingInspection")
    @ReactMethod
    fun closeBook() {
        RxBus.post(CloseBookEvent())
    }

    @ReactMethod
    fun tryOpenBook(bookId: String, from: String, initialLocation: String?) {
        // With no current activity the call returns before switching threads, and nothing tells
        // JavaScript.
        val activity = this.currentActivity ?: return
        runOnMainThread {
            library.getBook(bookId)?.let {
                // A book that is unknown to the library, or that is neither downloaded nor
                // streamable, is silently not opened.
                if (it.isDownloaded || it.isStreamingAvailable()) {
                    BookOpener(activity, openFrom = from, initialLocation = initialLocation).openBook(bookId)
                }
            }
        }
    }

    @ReactMethod
    fun downloadBook(bookId: String, freeBook: Boolean, needsOpenBook: Boolean, from: String, initialLocation: String?) {
        runOnMainThread {
            // The activity is read on the main thread. If there is none, the request is dropped.
            val activity = this.currentActivity ?: return@runOnMainThread
            when {
                // Opening a book streams it right away and bypasses the download queue completely.
                needsOpenBook -> {
                    BookOpener(activity, openFrom = from, initialLocation = initialLocation, isFreeBook = freeBook)
                        .openBook(bookId, isStreaming = true)
                }
                else -> {
                    library.getBook(bookId)?.let {
                        DownloadManager.getTask(bookId).let { downloadTask ->
                            if (downloadTask == null || downloadTask.state == DownloadTask.State.FAILED) {
                                // A known book is queued only when it has no task or its last task
                                // failed, so a running or finished task is never queued twice.
                                DownloadManager.enqueue(it)
                            }
                        }
                    } ?: let {
                        // A book not yet in the library is downloaded directly when free.
                        // Otherwise a download is requested by id.
                        if (freeBook) {
                            DownloadManager.download(bookId, false)
                        } else {
                            DownloadManager.requestDownload(listOf(bookId))
                        }
                    }
                }
            }
        }
    }

    @ReactMethod
    fun downloadBooks(bookIds: ReadableArray) {
        runOnMainThread {
            // If the array cannot be converted to a list, nothing is requested.
            bookIds.toList()?.let {
                DownloadManager.requestDownload(it)
            }
        }
    }

    @ReactMethod
    fun cancelDownloadBook(bookId: String) {
        DownloadManager.cancel(bookId)
    }

    @ReactMethod
    fun cancelDownloadBooksAll() {
        DownloadManager.cancelAll()
    }

    @ReactMethod
    fun removeBooks(bookIds: ReadableArray) {
        runOnMainThread {
            bookIds.toList()?.let {
                // Ids that the library does not know are dropped before removal, so only existing
                // books reach removeBooksWithProgress.
                val existingBookIds = it.filter { bookId ->
                    library.getBook(bookId) != null
                }
                removeBooksWithProgress(this.currentActivity, existingBookIds)
            }
        }
    }

    @ReactMethod
    fun addBookDownloadEventListener(bookId: String) {
        // This subject is the stream's only stop signal. It is stored in the map below so that
        // removeBookDownloadEventListener can complete it.
        val bookDownloadEventObserverExpireSubject = CompletableSubject.create()
        // Each call creates a new expire subject. throttleLatest passes at most one event in each
        // 500 ms window, the latest of it, so the last state of a burst (such as completed) is
        // never lost. Each state that differs from the one last handed on goes to JavaScript.
        DownloadManager.getDownloadObservable(bookId)
            .throttleLatest(BOOK_DOWNLOAD_EVENT_THROTTLING_INTERVAL_IN_MS, TimeUnit.MILLISECONDS, Schedulers.computation(), true)
            .observeOn(Schedulers.io())
            .autoDispose(bookDownloadEventObserverExpireSubject)
            .subscribe({ downloadTask ->
                val isNewState = synchronized(lastDownloadTaskState) {
                    // put returns the previous state, which is null the first time, so the first
                    // event always counts as new. For example, DOWNLOADING, DOWNLOADING, COMPLETED
                    // emits DOWNLOADING and then COMPLETED.
                    lastDownloadTaskState.put(bookId, downloadTask.state) != downloadTask.state
                }
                if (isNewState) {
                    // Locale.ENGLISH keeps the lowercase state name (FAILED becomes "failed") the
                    // same on every device locale.
                    getEmitter(context).emit(BOOK_DOWNLOAD_STATE_CHANGED, pairsToWritableMap(
                        "bookId" to bookId,
                        "state" to downloadTask.state.name.lowercase(Locale.ENGLISH),
                        "progress" to downloadTask.progress,
                        "error" to downloadTask.errorDescription,
                    ))
                }
            }, { })
        // The subject is registered only after the subscription exists, under the same lock
        // discipline as the state map.
        synchronized(bookDownloadEventObserverExpireSubjects) {
            bookDownloadEventObserverExpireSubjects[bookId] = bookDownloadEventObserverExpireSubject
        }
    }

    @ReactMethod
    fun removeBookDownloadEventListener(bookId: String) {
        synchronized(lastDownloadTaskState) {
            // Dropping the remembered state makes a later listener for this book report its first
            // state again.
            lastDownloadTaskState.remove(bookId)
        }
        synchronized(bookDownloadEventObserverExpireSubjects) {
            // Completing the subject disposes the throttled stream through autoDispose. For an id
            // that was never registered, nothing happens.
            bookDownloadEventObserverExpireSubjects[bookId]?.onComplete()
            bookDownloadEventObserverExpireSubjects.remove(bookId)
        }
    }

    @ReactMethod
    fun updateDownloadStateOfNotYetRentalStarted() {
        runOnMainThread { library.database.updateExpiry({ }, null, null) }
    }

    @ReactMethod
    fun resetDownloadState(bookId: String) {
        runOnMainThread {
            library.refreshBook(bookId) {

            }
        }
    }

    @ReactMethod
    fun getLastReadBook(seriesId: String, promise: Promise) {
        runOnBackgroundThread {
            // The promise resolves with null when the series has no last read book. Otherwise it
            // resolves with the map from bookToMap.
            promise.resolve(library.getLastReadBook(seriesId)?.let { bookToMap(it) })
        }
    }

    @ReactMethod
    fun mySelectBooksInserted(bookIds: ReadableArray) {
        // Library items are requested only after the registered-device lookup succeeds. If that
        // lookup fails, the call does nothing more.
        AccountApi.userDeviceService.getRegisteredDevice()
            .observeOn(AppSchedulers.main())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({
                bookIds.toList()?.let { bookIdsJavaList ->
                    requestLibraryItems(bookIdsJavaList) { items ->
                        if (items != null) {
                            // onErrorComplete swallows a failed library update, so JavaScript
                            // learns nothing about it.
                            library.updateBooks(bookIdsJavaList, items.items, items.serverInfo.serverDate)
                                .onErrorComplete()
                                .autoDispose(ScopeProvider.UNBOUND)
                                .subscribe()
                        }
                    }
                }
            }, { })
    }

    @ReactMethod
    fun mySelectBooksDeleted(bookIds: ReadableArray) {
        runOnMainThread {
            // A null or empty array skips the server request entirely.
            val bookIdsJavaList = bookIds.toList() ?: listOf()
            if (bookIdsJavaList.isNotEmpty()) {
                requestLibraryItems(bookIdsJavaList) { items ->
                    if (items != null) {
                        library.updateBooks(bookIdsJavaList, items.items, items.serverInfo.serverDate)
                            .onErrorComplete()
                            .autoDispose(ScopeProvider.UNBOUND)
                            .subscribe()
                    }
                }
            }
        }
    }

    @ReactMethod
    fun tryPurchaseBook(bookId: String, needsOpenBook: Boolean, from: String, initialLocation: String?, promise: Promise) {
        // The work runs on the UI thread. With no current activity, the promise resolves with
        // null.
        UiThreadUtil.runOnUiThread {
            val activity = this.currentActivity
            if (activity != null) {
                if (!AuthManager.isLoggedIn()) {
                    BookApi.getMetadataWithCache(bookId)
                        .observeOn(AppSchedulers.main())
                        .autoDispose(ScopeProvider.UNBOUND)
                        .subscribe({ metadata ->
                            if (metadata.priceInfo?.buy?.price == 0 || metadata.priceInfo?.rent?.price == 0) {
                                handleFreeBook(bookId, needsOpenBook, from, initialLocation, promise, activity)
                            } else {
                                // handleUserBook runs only if login ends with RESULT_OK.
                                openLoginActivity {
                                    handleUserBook(bookId, needsOpenBook, from, initialLocation, promise, activity)
                                }
                            }
                        }, { error ->
                            promise.reject(error)
                        })
                } else {
                    handleUserBook(bookId, needsOpenBook, from, initialLocation, promise, activity)
                }
            } else {
                promise.resolve(null)
            }
        }
    }
    //endregion

    //region function
    @ReactMethod
    fun fetchBooks(bookIds: ReadableArray, promise: Promise) {
        runOnBackgroundThread {
            // Unknown ids are skipped, and the rest keep their input order. A null array resolves
            // with an empty array.
            val books = bookIds.toList().orEmpty().mapNotNull { library.getBook(it) }
            promise.resolve(Arguments.createArray().apply {
                books.forEach { pushMap(bookToMap(it)) }
            })
        }
    }

    internal fun handleFreeBook(bookId: String, needsOpenBook: Boolean, from: String, initialLocation: String?,
                               promise: Promise, activity: Context) {
        // Opening a free book streams it. Otherwise a direct download starts.
        if (needsOpenBook) {
            BookOpener(activity, openFrom = from, initialLocation = initialLocation, isFreeBook = true)
                .openBook(bookId, isStreaming = true)
        } else {
            DownloadManager.download(bookId, false)
        }
        val book = library.getBook(bookId)
        // A book already in the library resolves the promise at once.
        if (book != null) {
            promise.resolve(bookToMap(book))
        } else {
            val expireSubject = CompletableSubject.create()
            // Otherwise the method waits on download events and checks the library after each one.
            // The first time the book is found, the promise resolves and the subject completes,
            // which ends this subscription.
            DownloadManager.getDownloadObservable(bookId)
                .autoDispose(expireSubject)
                .subscribe({
                    library.getBook(bookId)?.let { downloadedBook ->
                        promise.resolve(bookToMap(downloadedBook))
                        // The subject completes after resolving, so later download events cannot
                        // touch the promise again.
                        expireSubject.onComplete()
                    }
                }, { error ->
                    promise.reject(error)
                    // A stream error rejects the promise and also completes the subject.
                    expireSubject.onComplete()
                })
        }
    }

    internal fun handleUserBook(bookId: String, needsOpenBook: Boolean, from: String, initialLocation: String?,
                               promise: Promise, activity: Context) {
        // The arguments are positional: an unbound scope, the source and the initial location.
        val bookOpener = BookOpener(activity, ScopeProvider.UNBOUND, from, initialLocation)
        bookOpener.openUserBook(bookId, needsOpenBook) { success ->
            if (success) {
                // After a successful open, the promise resolves with the purchase info of the
                // first returned library item. It resolves with null when the request fails or
                // returns no items.
                requestLibraryItems(listOf(bookId)) { items ->
                    val item = items?.items?.firstOrNull()
                    if (item != null) {
                        promise.resolve(purchaseInfoOf(item))
                    } else {
                        promise.resolve(null)
                    }
                }
            } else {
                promise.resolve(null)
            }
        }
    }

    internal fun openLoginActivity(callback: () -> Unit) {
        val intent = Intent(context, LoginActivity::class.java)
        // The activity starts from the application context with request code 0. Any result other
        // than RESULT_OK leaves the callback uncalled.
        startActivityForResult(context, intent, 0) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                callback()
            }
        }
    }
    //endregion

    //region non-bridge functions
    fun getContext() = context
    //endregion

    companion object {
        /**
         * This is the window for throttleLatest in addBookDownloadEventListener. At most one
         * download event per book reaches JavaScript every 500 ms.
         */
        private const val BOOK_DOWNLOAD_EVENT_THROTTLING_INTERVAL_IN_MS = 500L

        /** The event that hands a book's new download state (addBookDownloadEventListener) to JavaScript. */
        const val BOOK_DOWNLOAD_STATE_CHANGED = "bookDownloadStateChanged"

        /**
         * Only the book id is sent to JavaScript. getLastReadBook, fetchBooks and handleFreeBook
         * all resolve with this shape.
         */
        fun bookToMap(book: Book): WritableMap = pairsToWritableMap("bookId" to book.bookId)

        /**
         * The payload of a finished reading progress sync: the book's id.
         */
        fun createSyncParams(bookId: String): WritableMap = pairsToWritableMap("bookId" to bookId)

        /**
         * completion is called on the main thread. A request error becomes a null argument, so
         * callers treat a failure and a missing result the same way.
         */
        private fun requestLibraryItems(bookIds: List<String>, completion: (LibraryApi.Items?) -> Unit) {
            LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(bookIds))
                .observeOn(AppSchedulers.main())
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe({ completion(it) }, { completion(null) })
        }

        /**
         * serviceType "normal" becomes "purchase", and "ridiselect" stays the same. Any other
         * value becomes "rental". Dates go through formatDate, and a missing date stays null.
         */
        private fun purchaseInfoOf(item: LibraryApi.Items.Item): WritableMap = pairsToWritableMap(
            "bookId" to item.bookId,
            "type" to when (item.serviceType) {
                "normal" -> "purchase"
                "ridiselect" -> "ridiselect"
                else -> "rental"
            },
            "purchaseDate" to item.purchaseDate?.let { formatDate(it) },
            "expirationDate" to item.expireDate?.let { formatDate(it) }
        )
    }
}
