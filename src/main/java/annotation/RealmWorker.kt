package annotation

import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.internal.operators.completable.c_2
import io.realm.Realm
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import transactions.RealmTransactionRunnable

/**
 * Has an associated handler thread; all work on the book's annotation realm is scheduled on it.
 */
class RealmWorker(val bookId: String) : Closeable {

    /**
     * Set only on the worker thread by the open task; read it there after that task ran.
     */
    lateinit var annotationRealm: Realm

    val handlerThread = lazy {
        SemaphoreHandlerThread().apply {
            start()
        }
    }
    val scheduler = lazy<Scheduler> {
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
        c_2(source, 0).d()
    }

    override fun close() {
        // getAndSet makes close run once even under concurrent calls; repeats are ignored.
        if (!closed.getAndSet(true)) {
            scheduler().scheduleDirect(WorkerTask(this, 1))
        }
    }

    fun deleteAnnotation(
        frozen: Annotation,
        transaction: (Realm, Annotation) -> Any?,
        completion: ((Any?) -> Unit)?,
    ) {
        scheduler().scheduleDirect(RealmTransactionRunnable(this, frozen, completion, transaction, 16))
    }

    fun scheduler(): Scheduler = scheduler.value
}
