/*
 * Caches highlight, memo and bookmark counts per book in a concurrent map. getCounts returns a
 * cached entry or reads the book's annotation store on a short-lived thread, blocking until done,
 * then caches the result. Because a Kotlin object runs init on first access, the RxBus listeners
 * that clear or refresh entries only start once AnnotationHelper is first used.
 */
package importer

import annotation.AnnotationUtils
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookDelegation
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import com.jalvinor.books.viewer.reader.BookCountsHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap

object AnnotationHelper {
    @JvmField
    val EMPTY = AnnotationCounts(0, 0, 0)

    @JvmField
    val cache = ConcurrentHashMap<String, AnnotationCounts>()

    /** The counts already known for the book, or null. */
    operator fun get(bookId: String): AnnotationCounts? = cache[bookId]

    /**
     * Blocks the calling thread until the read completes. Two callers racing on the same uncached
     * id both read, and the later cache write wins.
     */
    fun getCounts(bookId: String): AnnotationCounts {
        val cached = cache[bookId]
        if (cached != null) {
            return cached
        }
        val thread = SemaphoreHandlerThread("AnnotationHelper-$bookId", 10)
        // The book's annotation store is read on that thread (highlights, memos, bookmarks); the
        // thread quits afterwards, and a book or store that can't be read counts nothing.
        val triple = Single.fromCallable {
            // The book is copied out of Realm before the repository is closed by use, so it stays
            // usable afterwards.
            val book = library.openLibraryRepository().use { it.getBook(bookId)?.let { b -> it.realm.copyFromRealm(b) } }
            book?.let { AnnotationUtils.openBookRealm(it) }?.use { realm ->
                val (bookmarks, highlights, memos) = AnnotationUtils.getAnnotationCounts(realm)
                // The destructured order is bookmarks, highlights, memos; the triple is rebuilt
                // with highlights first to match the comment above.
                Triple(highlights, memos, bookmarks)
            } ?: Triple(0, 0, 0)
        }.subscribeOn(AndroidSchedulers.from(thread.looper))
            .doFinally { thread.quit() }
            .onErrorReturnItem(Triple(0, 0, 0))
            .blockingGet()
        val counts = AnnotationCounts(
            (triple.first as Number).toInt(),
            (triple.second as Number).toInt(),
            (triple.third as Number).toInt()
        )
        // A failed or missing read is cached as zeros too, so it is not retried until a
        // BookDelegation event removes it or a BookCountsHolder event overwrites it.
        cache[bookId] = counts
        return counts
    }

    init {
        val provider = ScopeProvider.UNBOUND
        // With the UNBOUND scope these subscriptions are never disposed by a lifecycle and last as
        // long as the process.
        RxBus.observe(0, 6, BookDelegation::class.java).to(AutoDispose.autoDisposable(provider))
            .subscribe(AnnotationCacheUpdater.clearAction)
        RxBus.observe(0, 6, BookCountsHolder::class.java).to(AutoDispose.autoDisposable(provider))
            .subscribe(AnnotationCacheUpdater.updateAction)
    }
}
