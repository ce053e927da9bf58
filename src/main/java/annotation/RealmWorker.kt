package annotation

import android.os.Process
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Completable
import io.realm.Realm
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import logging.CursorUtil

/**
 * Has an associated handler thread; all work on the book's annotation realm is scheduled on it.
 */
class RealmWorker(val bookId: String) : Closeable {

    /**
     * Set only on the worker thread by the open task; read it there after that task ran.
     */
    lateinit var annotationRealm: Realm

    val handlerThread = lazy {
        SemaphoreHandlerThread("RealmWorker-$bookId", Process.THREAD_PRIORITY_DEFAULT)
    }
    val scheduler: Scheduler by lazy {
        AndroidSchedulers.from(handlerThread.value.looper)
    }

    /**
     * The open task is queued first, so every task scheduled later sees the realm set.
     */
    init {
        scheduler().scheduleDirect(WorkerTask(this, 2))
    }

    /**
     * Declared after init, but init only schedules work, so closed is set before that task runs.
     */
    val closed = AtomicBoolean(false)

    fun runTransaction(transaction: Function1<Realm, Any?>) {
        val source = TransactionRunner(this, transaction)
        Completable.create(source).blockingAwait()
    }

    override fun close() {
        // getAndSet makes close run once even under concurrent calls; repeats are ignored.
        if (!closed.getAndSet(true)) {
            scheduler().scheduleDirect(WorkerTask(this, 1))
        }
    }

    /**
     * Runs the transaction on the stored copy of the (detached or frozen) annotation on the worker
     * thread, then hands a detached copy of the result to the completion on the main thread. A
     * failed transaction is logged with the caller's stack; when the annotation is no longer
     * stored nothing is changed and the completion does not run.
     */
    fun deleteAnnotation(
        frozen: Annotation,
        transaction: (Realm, Annotation) -> Any?,
        completion: ((Any?) -> Unit)?,
    ) {
        val callSite = Exception()
        scheduler().scheduleDirect {
            runCatching {
                var updated: Annotation? = null
                annotationRealm.executeTransaction { realm ->
                    AnnotationUtils.findExistingAnnotation(realm, frozen)?.let { live ->
                        transaction(realm, live)
                        updated = realm.copyFromRealm(live)
                    }
                }
                updated
            }.onSuccess { updated ->
                if (updated != null && completion != null) {
                    AndroidSchedulers.mainThread().scheduleDirect { completion(updated) }
                }
            }.onFailure {
                CursorUtil.logException(it.apply { addSuppressed(callSite) }, RealmWorker::class.java)
            }
        }
    }

    fun scheduler(): Scheduler = scheduler

    /** Runs the update on the live copy of the frozen annotation, as deleteAnnotation does. */
    fun updateAnnotation(
        frozen: Annotation,
        transaction: (Realm, Annotation) -> Any?,
        completion: ((Any?) -> Any?)?,
    ) = deleteAnnotation(frozen, transaction, completion?.let { done -> { result: Any? -> done(result); Unit } })

    /** Runs the transaction on the worker thread and waits for it. */
    fun executeTransaction(transaction: Function1<Realm, Any?>) = runTransaction(transaction)
}

/** The worker under the names its callers use. */
typealias HighlightList = RealmWorker
typealias AnnotationManager = RealmWorker
typealias AnnotationRealmHolder = RealmWorker
typealias AnnotationLoader = RealmWorker
typealias AnnotationDatabase = RealmWorker
