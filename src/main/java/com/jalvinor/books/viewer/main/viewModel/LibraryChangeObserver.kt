package com.jalvinor.books.viewer.main.viewModel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import io.reactivex.rxjava3.core.Scheduler
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import java.io.Closeable
import java.util.Date

/**
 * Watches the stored books that [query] selects (for example the books of one group) and tells
 * what happened to them: books that left the result or ran out ([Status.OnDeleted]) and books that
 * changed ([Status.OnEventExposed] with [LibraryEvent.BOOK_UPDATED], or BOOK_DOWNLOAD_COMPLETED when
 * they became downloaded). [attach] and [close] run on [scheduler], the thread of the library.
 */
class LibraryChangeObserver(private val query: (Realm) -> RealmQuery<Book>) : Closeable {

    sealed class Status {
        class OnDeleted(val expiredBookIdsExposed: List<String>, val deletedBookIdsExposed: List<String>) : Status()
        class OnEventExposed(val event: LibraryEvent, val bookIdsExposed: List<String>) : Status()
    }

    /** The thread the watched results live on; set before [attach] runs there. */
    var scheduler: Scheduler? = null

    private val status = MutableLiveData<Status>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** What happened last to the watched books; posted from the library thread. */
    val bookIdExposed: LiveData<Status> = status

    /** The same changes, for lists that only reload on any of them. */
    val changes: LiveData<Status>
        get() = status

    private var results: RealmResults<Book>? = null
    private var bookIds: List<String> = emptyList()
    private var downloadedIds: Set<String> = emptySet()

    /** Runs the query on [library] and starts watching its result; call on [scheduler]'s thread. */
    fun attach(library: LibraryRepository) {
        val watched = query(library.realm).findAll()
        remember(watched)
        watched.addChangeListener(OrderedRealmCollectionChangeListener { current, changes ->
            val previousIds = bookIds
            val previousDownloaded = downloadedIds
            remember(current)
            val deleted = changes.deletions.map { previousIds[it] }
            val expired = current.filter { it.isExpired(Date()) }.map { it.bookId }
            if (deleted.isNotEmpty() || expired.isNotEmpty()) {
                emit(Status.OnDeleted(expired, deleted))
            }
            val changed = changes.changes.map { current[it]!! }
            val completed = changed.filter { it.isDownloaded && it.bookId !in previousDownloaded }.map { it.bookId }
            if (completed.isNotEmpty()) {
                emit(Status.OnEventExposed(LibraryEvent.BOOK_DOWNLOAD_COMPLETED, completed))
            }
            val updated = changed.map { it.bookId } - completed.toSet()
            if (updated.isNotEmpty()) {
                emit(Status.OnEventExposed(LibraryEvent.BOOK_UPDATED, updated))
            }
        })
        results = watched
    }

    private fun emit(value: Status) {
        mainHandler.post { status.value = value }
    }

    private fun remember(books: RealmResults<Book>) {
        bookIds = books.map { it.bookId }
        downloadedIds = books.filter { it.isDownloaded }.map { it.bookId }.toSet()
    }

    /** Stops watching, on the library thread. */
    override fun close() {
        val watched = results ?: return
        results = null
        val worker = scheduler
        if (worker == null) watched.removeAllChangeListeners() else worker.scheduleDirect { watched.removeAllChangeListeners() }
    }
}

/** The stored books of the group [unit], for watching them. */
fun unitBooksQuery(unit: ParcelableBookUnit): (Realm) -> RealmQuery<Book> = { realm ->
    val unitField = if (SearchBookUnit::class.java.isAssignableFrom(unit.originClass)) "searchUnit.id" else "displayUnit.id"
    realm.where(Book::class.java).equalTo(unitField, unit.id)
}

/** What happened to books of the library, as the book lists hear of it. */
enum class LibraryEvent {
    BOOK_UPDATED,
    BOOK_DOWNLOAD_COMPLETED,
    BOOK_DELETED,
    BOOK_ADDED_TO_SHELF,
    BOOK_DELETED_FROM_SHELF,
}
