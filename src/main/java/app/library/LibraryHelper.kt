package app.library

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.FutureTask
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.RealmQuery

/**
 * The library thread, with the library opened on it, and the check of free books: the ids in
 * pendingIds are looked up on the server and their expiry is brought up to date.
 */
object LibraryHelper {

    private val thread: HandlerThread by lazy { HandlerThread("library").apply { start() } }

    @JvmField
    val handlerLazy: Lazy<Handler> = lazy { Handler(thread.looper) }

    private val schedulerLazy = lazy { AndroidSchedulers.from(thread.looper) }

    private var library: LibraryRepository? = null

    /** Books whose ownership is checked on the next sync. */
    @JvmField
    val pendingIds = ArrayList<String>()

    private var terminatedSubject = CompletableSubject.create()

    /** Ends the checks in flight; renewed on reset. */
    val subject = ScopeProvider { terminatedSubject }

    fun getScheduler(): Scheduler = schedulerLazy.value

    fun scheduler(): Scheduler = getScheduler()

    /**
     * The library of the library thread, opened there on first use; only for code that runs there.
     * Called from another thread, it waits until the library thread has opened it.
     */
    fun getLibrary(): LibraryRepository {
        if (Looper.myLooper() == thread.looper) {
            return library ?: AppComponentFactory.create().also { library = it }
        }
        val opened = FutureTask { getLibrary() }
        handlerLazy.value.post(opened)
        return opened.get()
    }

    fun library(): LibraryRepository = getLibrary()

    /** Ids of the free books among the given ones. */
    fun queryFreeBookIds(books: RealmQuery<Book>): List<String> =
        books.equalTo("isFree", true).findAll().map { it.bookId }

    /** Looks the pending books up on the server; runs on the library thread. */
    @JvmStatic
    fun syncRegisteredDevice() {
        if (pendingIds.isEmpty()) return
        val pendingItems = ArrayList(pendingIds)
        LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(pendingItems))
            .observeOn(getScheduler())
            .autoDispose(subject)
            .subscribe(ItemsSyncHandler(pendingItems), AppComponentFactory.errorConsumer)
    }

    /**
     * Checks the free books of the group [unit] on the server (their ownership may have changed);
     * runs on the library thread.
     */
    fun checkFreeBooksOf(unit: com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit) {
        val realm = getLibrary().realm
        val bookUnit = when {
            com.jalvinor.books.viewer.common.library.models.SearchBookUnit::class.java.isAssignableFrom(unit.originClass) -> LibraryRepository.findSearchBookUnit(realm, unit.id)
            com.jalvinor.books.viewer.common.library.models.DisplayBookUnit::class.java.isAssignableFrom(unit.originClass) -> LibraryRepository.findDisplayBookUnit(realm, unit.id)
            else -> null
        } ?: return
        val freeBookIds = queryFreeBookIds(bookUnit.books.where())
        if (freeBookIds.isNotEmpty()) {
            reset()
            pendingIds.addAll(freeBookIds)
            syncRegisteredDevice()
        }
    }

    fun reset() {
        pendingIds.clear()
        terminatedSubject.onComplete()
        terminatedSubject = CompletableSubject.create()
    }

    /** Stops the checks and closes the library of the library thread. */
    fun shutdown() {
        reset()
        handlerLazy.value.post {
            library?.close()
            library = null
        }
    }
}
