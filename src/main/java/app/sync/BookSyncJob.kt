/*
 * Carries a book's id and format plus a sorter, and guards background work per book through the
 * shared loadingBookIds set. runWhenOnline does nothing when the user is logged out or the id is
 * already present. Otherwise it adds the id before scheduling, and the id blocks further calls
 * until setLoading(false) removes it.
 */
package app.sync

import app.storage.SortComparator
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.schedulers.e_2
import io.sentry.cache.f_2
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class BookSyncJob(
    book: Book,
    val store: SortComparator
) {
    val bookId: String = book.bookId
    val format: String = book.format

    var pending: Boolean = false

    fun runWhenOnline(runnable: () -> Any?) {
        if (AuthManager.isLoggedIn() && !loadingBookIds.contains(bookId)) {
            setLoading(true)
            e_2.c.scheduleDirect(f_2(20, this, runnable))
        }
    }

    fun setLoading(loading: Boolean) {
        if (loading) loadingBookIds.add(bookId)
        else loadingBookIds.remove(bookId)
    }

    companion object {
        @JvmField
        val loadingBookIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    }
}
