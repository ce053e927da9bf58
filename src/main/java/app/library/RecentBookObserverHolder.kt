package app.library

import androidx.lifecycle.LiveData
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.observers.RecentBookObserver
import io.realm.Sort

/**
 * The app-wide watcher of the most recently opened book: the library's recent-book bar and the
 * home-screen widget read the id of that book from here.
 */
object RecentBookObserverHolder {
    /** Null until [requireRecentBookObserver] first runs, and again after [release]. */
    @JvmStatic
    var recentBookObserver: RecentBookObserver? = null
        private set

    /** The last opened book that is not hidden from recent books, newest first. */
    @JvmStatic
    @Synchronized
    fun requireRecentBookObserver(): RecentBookObserver =
        recentBookObserver ?: RecentBookObserver { realm ->
            realm.where(Book::class.java)
                .isNotNull("lastOpenDate")
                .equalTo("isHiddenInRecentBooks", false)
                .sort("lastOpenDate", Sort.DESCENDING)
        }.also { recentBookObserver = it }

    /** Id of the most recently opened book, or null when there is none. */
    @JvmStatic
    val recentBookLiveData: LiveData<String?>
        get() = requireRecentBookObserver().bookId

    /** The same as [recentBookLiveData]. */
    @JvmStatic
    fun async(): LiveData<String?> = recentBookLiveData

    /** Stops watching; the next [requireRecentBookObserver] starts a new observer. */
    @JvmStatic
    @Synchronized
    fun release() {
        recentBookObserver?.close()
        recentBookObserver = null
    }
}
