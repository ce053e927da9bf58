package com.jalvinor.books.viewer.main.download

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import app.library.LibraryCompletables
import app.library.LibraryRepository
import app.viewer.download.DownloadState
import app.viewer.zoom.ComicQualityView
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.wrapWithTheme
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/** The download queue under the name the book views use. */
typealias DownloadTaskManager = DownloadManager

/**
 * Queue of book downloads. Tasks are kept per book id and run a few at a time on download
 * threads; the maps and the counter are touched on the main thread only. Screens follow one book
 * or one group of books through the subjects, and the counter tells how far a batch has got.
 */
object DownloadManager {

    private const val PARALLEL_DOWNLOADS = 2
    private const val NOTIFICATION_CHANNEL_ID = "download_complete_notification_channel"

    @JvmField
    val counter = DownloadProgress()

    /** Live and failed tasks by book id; a finished task is removed. */
    @JvmField
    val tasks = LinkedHashMap<String, DownloadTask>()

    /** Per-book progress streams, with the number of their subscribers. */
    @JvmField
    val bookSubjects = HashMap<String, Subject<DownloadTask>>()

    @JvmField
    val pendingBookSubjects = HashMap<String, Int>()

    /** Per-group progress streams and the tasks of each group, by unitKey. */
    @JvmField
    val unitSubjects = HashMap<String, Subject<DownloadTask>>()

    @JvmField
    val unitTasks = HashMap<String, MutableList<DownloadTask>>()

    /** Requests for one book from the server that are still running, by book id. */
    @JvmField
    val completionSubjects = HashMap<String, CompletableSubject>()

    /** Ends the requests of the manager; renewed on release. */
    private var releaseSubject = CompletableSubject.create()

    val scopeProvider = ScopeProvider { releaseSubject }

    private val handler = Handler(Looper.getMainLooper())

    private val executor: ExecutorService = Executors.newFixedThreadPool(
        PARALLEL_DOWNLOADS,
        ThreadFactory { runnable ->
            DownloadFunctions(DownloadFunctions.DOWNLOAD_FROM_RUNNABLE).invoke(runnable) as Thread
        },
    )

    private var bookStoreLazy = lazy(DownloadDependencyProvider(0))

    private val notificationManagerLazy = lazy(DownloadDependencyProvider(1))

    /** The library as the main thread sees it. */
    val bookStore: LibraryRepository
        get() = bookStoreLazy.value as LibraryRepository

    val notificationManager: NotificationManager
        get() = notificationManagerLazy.value as NotificationManager

    val pendingTasks: List<DownloadTask>
        get() = tasks.values.filter { it.isWaiting() || it.isDownloading() }

    val pendingBookIds: List<String>
        get() = pendingTasks.map { it.bookId }

    val downloadingBookIds: List<String>
        get() = pendingBookIds

    init {
        ViewerUtils.createChannel(NotificationManager.IMPORTANCE_LOW, NOTIFICATION_CHANNEL_ID, "다운로드 완료")
    }

    fun createHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(DownloadUserAgentInterceptor())

    fun createClientBuilder(): OkHttpClient.Builder = createHttpClientBuilder()

    @JvmStatic
    fun getTask(bookId: String?): DownloadTask? = tasks[bookId]

    fun unitKey(unit: BookUnit): String = "${unit.type}:${unit.id}"

    /** The task of the group that is downloading now, if any. */
    fun findDownloadingTask(key: String?): DownloadTask? =
        unitTasks[key]?.firstOrNull { it.isDownloading() }

    fun createTask(bookId: String, comicQuality: String, isStreaming: Boolean, isFreeBook: Boolean): DownloadTask =
        if (isStreaming) {
            StreamingDownloadTask(bookId, isFreeBook, comicQuality, this)
        } else {
            DownloadApiTask(bookId, isFreeBook, this)
        }

    /**
     * Queues a book that is in the library. A task that is queued or running already is kept.
     */
    fun enqueue(book: Book) {
        val current = tasks[book.bookId]
        if (current != null && (current.isWaiting() || current.isDownloading())) {
            return
        }
        val task = createTask(book.bookId, book.comicQuality, book.isStreamingAvailable(), book.isFree)
        register(task)
        startTask(task)
    }

    /**
     * Downloads a book in the library, or fetches a book the library lacks from its metadata
     * alone (a free book needs no purchase record).
     */
    @JvmStatic
    fun download(bookId: String, force: Boolean) {
        val book = bookStore.getBook(bookId)
        if (book != null) {
            if (force || !book.isDownloaded) enqueue(book)
            return
        }
        if (completionSubjects.containsKey(bookId)) return
        val requestSubject = CompletableSubject.create()
        completionSubjects[bookId] = requestSubject
        val remaining = ArrayList<BookDownloadTask>()
        BookApi.metadataService.getMetadatas(bookId)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(DownloadCleanupRunnable(0, bookId))
            .autoDispose(scopeProvider)
            .subscribe(MetadataListConsumer(bookId, remaining), ResultCollector(remaining))
    }

    /**
     * Downloads books by id: their purchase records and metadata are fetched first and saved in
     * the library, then each book is queued. The callback hears true when nothing was left to
     * download.
     */
    fun requestDownload(bookIds: List<String>, force: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        val ids = bookIds.distinct().filter { bookId ->
            val task = tasks[bookId]
            val queued = task != null && (task.isWaiting() || task.isDownloading())
            !queued && (force || bookStore.getBook(bookId)?.isDownloaded != true)
        }
        callback?.invoke(ids.isEmpty())
        if (ids.isEmpty()) return
        val newTasks = ArrayList<BookDownloadTask>()
        ids.forEach { bookId ->
            val book = bookStore.getBook(bookId)
            val task = createTask(bookId, book?.comicQuality ?: AppPreferences.comicQuality ?: "recommended", book?.isStreamingAvailable == true, false)
            register(task)
            newTasks.add(task)
        }
        LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(ids))
            .filter(ItemCountPredicate(newTasks))
            .map(ExpiredItemsMapper(newTasks))
            .map { it as List<*> }
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scopeProvider)
            .subscribe(MetadataRequestConsumer(newTasks), { failMetadata(newTasks) }, { failMetadata(newTasks) })
    }

    /**
     * Saves the books of the purchase records with their metadata (same order, same size) and
     * emits the ids saved.
     */
    fun saveBooks(items: List<LibraryApi.Items.Item>, metadata: List<BookApi.Metadata>): Single<List<String>> =
        LibraryCompletables.single { emitter, library ->
            val savedIds = ArrayList<String>()
            library.executeTransaction {
                items.zip(metadata).forEach { (item, bookMetadata) ->
                    if (library.saveBook(item, bookMetadata)) savedIds.add(item.bookId)
                }
            }
            emitter.onSuccess(savedIds)
        }

    /**
     * Saves a book the library lacks from its metadata, in the group of the given unit id, and
     * emits a copy of it; emits nothing when the book could not be saved.
     */
    fun saveFreeBook(metadata: BookApi.Metadata, unitId: Int): Maybe<Book> =
        LibraryCompletables.maybe { emitter, library ->
            var saved: Book? = null
            library.executeTransaction { saved = library.saveFreeBook(metadata, unitId) }
            val book = saved
            if (book != null) emitter.onSuccess(library.realm.copyFromRealm(book)) else emitter.onComplete()
        }

    /** Starts the tasks of a batch whose books are saved now. */
    fun startBatch(tasks: ArrayList<BookDownloadTask>, savedBookIds: List<String>) {
        val newBookIds = savedBookIds.toMutableList()
        val notFound = ArrayList<String>()
        for (task in tasks) {
            val bookId = task.bookId
            // A task whose book was not just saved still runs when the book is stored and not yet
            // downloaded; otherwise it fails for want of metadata.
            if (!newBookIds.remove(bookId)) {
                val book = bookStore.getBook(bookId)
                if (book == null || book.isDownloaded) {
                    task.fail(DownloadTask.Error.METADATA)
                    continue
                }
            }
            val book = bookStore.getBook(bookId)
            if (book == null) {
                task.fail(DownloadTask.Error.METADATA)
                notFound.add(bookId)
                continue
            }
            // A book that can be streamed gets a streaming task with its comic quality instead.
            // It takes the queued task's place, which would otherwise keep it from starting.
            val next = if (book.isStreamingAvailable) createTask(bookId, book.comicQuality, true, false) else task
            if (next !== task) this.tasks[bookId] = next as DownloadTask
            AndroidSchedulers.mainThread().scheduleDirect { startTask(next) }
        }
        if (notFound.isNotEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(NullPointerException("bookIdsNotFound: " + notFound.joinToString()))
        }
    }

    /** Queues tasks that were put aside while their books were being saved. */
    @JvmStatic
    fun enqueueBooksById(tasks: List<*>) {
        tasks.forEach { startTask(it as BookDownloadTask) }
    }

    fun startTask(task: BookDownloadTask) {
        task as DownloadTask
        val registered = tasks[task.bookId]
        if (registered !== task) {
            // A task replaced by a newer one for the same book is not run.
            if (registered != null && (registered.isWaiting() || registered.isDownloading())) return
            register(task)
        }
        if (task.state != DownloadTask.State.PENDING) return
        bookStore.getBook(task.bookId)?.displayUnit?.let { unit ->
            val groupTasks = unitTasks.getOrPut(unitKey(unit)) { ArrayList() }
            if (!groupTasks.contains(task)) groupTasks.add(task)
        }
        task.state = DownloadTask.State.WAITING
        executor.execute(task)
    }

    /** Starts every queued task that waits for its turn. */
    @JvmStatic
    fun processNextBatch() {
        tasks.values.filter { it.state == DownloadTask.State.PENDING }.forEach { startTask(it) }
    }

    @JvmStatic
    fun retryDownload(bookId: String) {
        val task = tasks[bookId]
        if (task != null && (task.isWaiting() || task.isDownloading())) return
        val book = bookStore.getBook(bookId)
        if (book != null) {
            tasks.remove(bookId)
            enqueue(book)
        } else {
            requestDownload(listOf(bookId), true)
        }
    }

    fun cancel(bookId: String) {
        val task = tasks.remove(bookId) ?: return
        val counted = task.isWaiting() || task.isDownloading() || task.state == DownloadTask.State.PENDING
        task.stop()
        if (counted && counter.queuedCount > 0) counter.queuedCount--
        finishBatchIfDone()
        counter.notifyChanged()
        DownloadCleanupRunnable(2, bookId).run()
    }

    /**
     * Pauses the book's running download. The task is kept, so the book shows as paused, and it
     * leaves the batch count as a cancelled one does.
     */
    fun pause(bookId: String) {
        val task = tasks[bookId] ?: return
        if (!task.isDownloading()) return
        task.pause()
        if (counter.queuedCount > 0) counter.queuedCount--
        finishBatchIfDone()
        counter.notifyChanged()
    }

    /** Downloads a paused book again; a streaming download goes on from the images it has. */
    fun resume(context: Context, bookId: String) = retryDownload(bookId)

    /** Takes a waiting book out of the queue. */
    fun stop(bookId: String) = cancel(bookId)

    /** The manager under the name the book views use. */
    @JvmStatic
    fun getInstance(): DownloadManager = this

    /** The same as [cancel], under the name the download status view uses. */
    fun cancelDownload(bookId: String) = cancel(bookId)

    fun cancelAll() {
        tasks.keys.toList().forEach { bookId -> tasks[bookId]?.stop() }
        tasks.clear()
        unitTasks.clear()
        unitSubjects.values.forEach { it.onComplete() }
        unitSubjects.clear()
        counter.failedCount = 0
        counter.completedCount = 0
        counter.queuedCount = 0
        counter.notifyChanged()
        notificationManager.cancel(1)
    }

    fun removeTask(bookId: String) {
        val task = tasks.remove(bookId) ?: return
        unitTasks.values.forEach { it.remove(task) }
    }

    fun failMetadata(tasks: List<*>) {
        tasks.forEach { (it as BookDownloadTask).fail(DownloadTask.Error.METADATA) }
    }

    fun notifyErrorAndRetry(tasks: ArrayList<*>) {
        DownloadCleanupRunnable(4, tasks).run()
    }

    /**
     * A 403 on a book means the account may no longer download: the pending books are handed to
     * the login screen.
     */
    fun handleForbidden(bookId: String) {
        tasks[bookId]?.let { handler.post(DownloadRunnable(it, DownloadRunnable.RUN_BY_PERMISSION_DENIED)) }
    }

    /** Tells the followers of the task and of its group; runs on the main thread. */
    fun notifyTaskChanged(task: BookDownloadTask) {
        task as DownloadTask
        if (task.state == DownloadTask.State.FAILED && tasks[task.bookId] === task) {
            counter.failedCount++
            counter.completedCount++
            counter.notifyChanged()
            finishBatchIfDone()
        }
        bookSubjects[task.bookId]?.onNext(task)
        unitTasks.entries.filter { it.value.contains(task) }.forEach { (key, groupTasks) ->
            unitSubjects[key]?.onNext(findDownloadingTask(key) ?: task)
            if (groupTasks.none { it.isWaiting() || it.isDownloading() }) {
                unitTasks.remove(key)
                unitSubjects[key]?.onComplete()
                DownloadCleanupRunnable(3, key).run()
            }
        }
    }

    /** The state of one book's download each time it changes. */
    fun getDownloadObservable(bookId: String): Observable<DownloadState> {
        val subject = synchronized(bookSubjects) {
            pendingBookSubjects[bookId] = (pendingBookSubjects[bookId] ?: 0) + 1
            bookSubjects.getOrPut(bookId) { PublishSubject.create<DownloadTask>().toSerialized() }
        }
        val current = tasks[bookId]
        val states = if (current != null) subject.startWithItem(current) else subject
        return states.map { it.toDownloadState() }.doFinally(DownloadCleanupRunnable(1, bookId))
    }

    /** The state of a group's download; completes when the group has nothing left to download. */
    fun getTaskObservable(key: String): Observable<DownloadState> {
        val subject = synchronized(unitSubjects) {
            unitSubjects.getOrPut(key) { PublishSubject.create<DownloadTask>().toSerialized() }
        }
        val current = findDownloadingTask(key) ?: unitTasks[key]?.firstOrNull()
        val states = if (current != null) subject.startWithItem(current) else subject
        return states.map { it.toDownloadState() }
    }

    fun showNotification(book: Book, task: BookDownloadTask) {
        if (!notificationManager.areNotificationsEnabled()) return
        val notification = NotificationCompat.Builder(ViewerUtils.getInstance(), NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(book.title)
            .setContentText("다운로드가 완료되었습니다.")
            .setAutoCancel(true)
            .build()
        notificationManager.notify(task.bookId.hashCode(), notification)
    }

    /**
     * Shows the comic quality choice once, before the first comic download, then runs the
     * action; without a comic among the books, or once chosen, the action runs at once.
     */
    fun showComicQualityOnboardingOrRun(metadataList: List<*>, action: () -> Unit) {
        val comic = metadataList.firstOrNull { metadata ->
            metadata is BookApi.Metadata && metadata.file.isComic && metadata.file.format != "webtoon"
        } as BookApi.Metadata?
        val activity = RidibooksApp.currentActivity
        if (comic == null || !AppPreferences.shouldShowComicQualityOnboarding || activity == null || activity.isFinishing) {
            action()
            return
        }
        pendingOnboardingAction = action
        createComicQualityOnboarding(comic).show()
    }

    private var pendingOnboardingAction: (() -> Unit)? = null

    fun createComicQualityOnboarding(metadata: BookApi.Metadata): Dialog {
        val activity = RidibooksApp.currentActivity!!
        val qualityView = ComicQualityView(activity, AppPreferences.comicQuality ?: "recommended")
        return AlertDialog.Builder(activity.wrapWithTheme())
            .setTitle(metadata.title.main)
            .setView(qualityView)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                AppPreferences.comicQuality = qualityView.comicQuality
                AppPreferences.shouldShowComicQualityOnboarding = false
            }
            .setOnDismissListener(ComicQualityDismissListener())
            .create()
    }

    fun onComicQualityOnboardingDismissed(dialog: DialogInterface) {
        val action = pendingOnboardingAction
        pendingOnboardingAction = null
        action?.invoke()
    }

    /** Drops the queue and the library the manager holds; the next download starts afresh. */
    fun release() {
        cancelAll()
        releaseSubject.onComplete()
        releaseSubject = CompletableSubject.create()
        if (bookStoreLazy.isInitialized()) {
            (bookStoreLazy.value as LibraryRepository).close()
            bookStoreLazy = lazy(DownloadDependencyProvider(0))
        }
    }

    private fun register(task: DownloadTask) {
        tasks.remove(task.bookId)
        tasks[task.bookId] = task
        counter.queuedCount++
        counter.notifyChanged()
    }

    private fun finishBatchIfDone() {
        if (counter.queuedCount == counter.completedCount && pendingTasks.isEmpty()) {
            counter.failedCount = 0
            counter.completedCount = 0
            counter.queuedCount = 0
        }
    }
}
