package annotation

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.LocationEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.Realm
import java.io.Closeable
import java.util.Comparator

/**
 * Owns one RealmWorker per book; close must be called to complete the state subject and stop the
 * worker thread.
 */
abstract class AnnotationComparable(val book: Book) : Closeable {
    abstract fun sortKey(annotation: Annotation): Comparable<*>
    abstract fun positionOf(annotation: Annotation): Int

    val bookId: String = book.bookId
    /**
     * Building the worker schedules the realm open immediately, before any other task.
     */
    val worker = RealmWorker(bookId)

    @JvmField
    val state = lazy { AnnotationHighlightManager(worker, this) }

    val indexer = lazy { SortListener(this) }
    /**
     * Built eagerly, unlike state and indexer, which wait for first use.
     */
    val cleanup: Comparator<Any?> = Comparator { a, b ->
        // Sort keys are compared as raw Comparable, so the keys of one book are of one type.
        @Suppress("UNCHECKED_CAST")
        (sortKey(a as Annotation) as Comparable<Any>).compareTo(sortKey(b as Annotation))
    }

    /**
     * Defaults to false; subclasses decide which annotations may be deleted.
     */
    open fun isDeletable(annotation: Annotation): Boolean = false

    fun markAsDeleted(bookmark: Annotation) =
        deleteAsync(
            bookmark,
            DeleteAnnotationAction(this, bookmark, 0)
        )

    fun observeAnnotations(
        location: String,
        annotationComparator: Comparator<in Annotation>,
    ): Maybe<Annotation> {
        val source = BookmarkAtLocation(this, location, annotationComparator)
        return Maybe.create(source)
    }

    fun addBookmark(location: String, selectedText: String?) {
        FirebaseCrashlytics.getInstance().log("addBookmark $location")

        worker.scheduler().scheduleDirect {
            // A location holds at most one bookmark; an existing one is left as it is.
            var created: Annotation? = null
            worker.annotationRealm.executeTransaction { realm ->
                if (findAnnotation(realm, location) == null) {
                    val bookmark = realm.createObject(Annotation::class.java).apply {
                        type = "bookmark"
                        this.location = location
                        this.selectedText = selectedText
                        isSyncRequired = true
                    }
                    AnnotationUtils.getAnnotationCollection(realm)!!.bookmarks.add(bookmark)
                    created = realm.copyFromRealm(bookmark)
                }
            }
            val bookmark = created ?: return@scheduleDirect
            // The readers turn the bookmark on for the location's page, as they turn it off on
            // deletion (DeleteAnnotationAction).
            AndroidSchedulers.mainThread().scheduleDirect {
                RxBus.post(LocationEvent(sortKey(bookmark), true))
            }
        }
    }

    /** A stored bookmark found again (on a page being loaded): the readers show it as on. */
    fun updateBookmark(bookmark: Annotation) {
        RxBus.post(LocationEvent(sortKey(bookmark), true))
    }

    abstract fun findAnnotation(realm: Realm, location: String?): Annotation?

    fun deleteAsync(annotation: Annotation, onSuccess: () -> Unit) {
        FirebaseCrashlytics.getInstance()
            .log("markAsDeletedAsync ${annotation.location} ${annotation.selectedTextRange}")

        // The annotation stays stored, marked deleted and queued for sync, so the deletion
        // reaches the server; the lists leave deleted ones out.
        worker.deleteAnnotation(annotation, { _, live ->
            live.isDeleted = true
            live.isSyncRequired = true
        }) { onSuccess() }
    }

    fun getState() = state.value

    /** The loaded highlights of the book and their loading. */
    fun annotationStore(): AnnotationHighlightManager = getState()

    /** The highlight setting: its colour is the one new highlights get. */
    fun getCurrentHighlightSetting(): AnnotationHighlightManager = getState()

    fun indexOf(highlight: Annotation): HighlightManager.Index {
        // Goes through the state's owner, which is this instance when the state was built by this
        // class.
        val position = getState().owner.positionOf(highlight)
        return HighlightManager.Index(position, highlight.selectedTextRange)
    }

    override fun close() {
        // Complete the old subject before replacing it, so current subscribers terminate while
        // later use gets a fresh subject.
        getState().stateSubject.onComplete()
        getState().stateSubject = CompletableSubject.create()

        // Counts are posted before close, so this task runs before the realm-closing task queued
        // by worker.close.
        worker.scheduler().scheduleDirect(WorkerTask(worker, 0))
        worker.close()
    }

    /** The key of the highlight's group in the state's index: its position. */
    fun hashKeyOf(annotation: Annotation): Int = positionOf(annotation)

    /** The stored highlight over the given range, if any. */
    fun findByRange(realm: Realm, range: String?): Annotation? = findAnnotation(realm, range)

    /** Orders annotations by their sort keys. */
    val annotationComparator: Comparator<Any?>
        get() = cleanup

    /** Whether the annotation is left out of the lists. */
    open fun isFiltered(annotation: Annotation): Boolean = false
}
