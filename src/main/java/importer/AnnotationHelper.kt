package importer

import app.task.ActionRunnable
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookDelegation
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import com.jalvinor.books.viewer.reader.BookCountsHolder
import com.jalvinor.books.viewer.reader.lastpage.ResultFunction
import io.reactivex.rxjava3.internal.operators.completable.n_2
import java.util.concurrent.ConcurrentHashMap

object AnnotationHelper {
    @JvmField
    val EMPTY = AnnotationCounts(0, 0, 0)

    @JvmField
    val cache = ConcurrentHashMap<String, AnnotationCounts>()

    /**
     * A cache hit returns at once. A miss loads the counts through a SemaphoreHandlerThread named
     * after the book, then caches them.
     */
    fun getCounts(bookId: String): AnnotationCounts {
        val cached = cache[bookId]
        if (cached != null) {
            return cached
        }
        val thread = SemaphoreHandlerThread("AnnotationHelper-$bookId", 10)
        val loader = org.apache.commons.io.function.y(14, thread, bookId)
        val created = io.reactivex.rxjava3.internal.operators.single.b_2(loader, 0)
        val withFinally = io.reactivex.rxjava3.internal.operators.single.d_2(created, ActionRunnable(thread, 27), 0)
        val triple = n_2(withFinally, 1, ResultFunction(4), null).c() as Triple<*, *, *>
        val counts = AnnotationCounts(
            (triple.first as Number).toInt(),
            (triple.second as Number).toInt(),
            (triple.third as Number).toInt()
        )
        // The lookup and this put are not atomic. Two callers missing together both load, and the
        // later put wins.
        cache[bookId] = counts
        return counts
    }

    /**
     * ScopeProvider.UNBOUND keeps both subscriptions alive for as long as this object.
     * BookDelegation events evict entries and BookCountsHolder events overwrite them.
     */
    init {
        val provider = ScopeProvider.UNBOUND
        com.android.billingclient.api.a_2.f(
            AutoDispose.autoDisposable(provider),
            RxBus.observe(0, 6, BookDelegation::class.java),
            "this.to(AutoDispose.autoDisposable(provider))"
        ).b(AnnotationCacheUpdater.clearAction)
        com.android.billingclient.api.a_2.f(
            AutoDispose.autoDisposable(provider),
            RxBus.observe(0, 6, BookCountsHolder::class.java),
            "this.to(AutoDispose.autoDisposable(provider))"
        ).b(AnnotationCacheUpdater.updateAction)
    }
}
