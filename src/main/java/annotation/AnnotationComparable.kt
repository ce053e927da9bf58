package annotation

import callbacks.BookmarkCallback
import com.facebook.react.defaults.b_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.fragment.BookmarkTransaction
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.TaskRunnable2
import io.reactivex.rxjava3.internal.operators.maybe.c_2
import io.reactivex.rxjava3.subjects.d_2
import io.realm.Realm
import java.io.Closeable
import java.util.Comparator
import kotlin.jvm.internal.Ref
import org.apache.commons.lang3.o_2
import storage.MarkAsDeletedTransaction
import app.storage.SortComparator
import tasks.DeleteTransactionRunnable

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
    val state = lazy { AnnotationHighlightManager(this) }

    val indexer = lazy { SortListener(this) }
    /**
     * Built eagerly, unlike state and indexer, which wait for first use.
     */
    val cleanup = SortComparator(this, 10)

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
        annotationComparator: Comparator<Annotation>,
    ): c_2 {
        val source = o_2(location, 7, this, annotationComparator)
        return c_2(source, 0)
    }

    fun addBookmark(location: String, selectedText: String?) {
        FirebaseCrashlytics.getInstance().log("addBookmark $location")

        // Empty holder filled by the transaction and read later by the completion callback.
        val newAnnotation = Ref.ObjectRef<Annotation?>()
        val transaction = BookmarkTransaction(this, newAnnotation, selectedText, location, 2)
        val completion = BookmarkCallback(1, location, newAnnotation)

        // Transaction and completion both run on the worker thread, after the realm-open task.
        worker.scheduler().scheduleDirect(TaskRunnable2(worker, 11, transaction, completion))
    }

    abstract fun findAnnotation(realm: Realm, location: String): Annotation?

    fun deleteAsync(annotation: Annotation, onSuccess: () -> Unit) {
        FirebaseCrashlytics.getInstance()
            .log("markAsDeletedAsync ${annotation.location} ${annotation.selectedTextRange}")

        val transaction = MarkAsDeletedTransaction(28)
        val completion = b_2(onSuccess, 3)
        // Stack trace of the caller, handed to the scheduled task
        val callSite = Exception()
        worker.scheduler().scheduleDirect(
            DeleteTransactionRunnable(worker, annotation, transaction, completion, callSite, 5)
        )
    }

    fun getState() = state.value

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
        getState().stateSubject = d_2()

        // Counts are posted before close, so this task runs before the realm-closing task queued
        // by worker.close.
        worker.scheduler().scheduleDirect(WorkerTask(worker, 0))
        worker.close()
    }
}
