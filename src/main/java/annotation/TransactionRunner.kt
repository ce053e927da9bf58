package annotation

import com.jalvinor.books.viewer.reader.bom.TaskRunnable2
import io.reactivex.rxjava3.core.b_2
import io.reactivex.rxjava3.core.d_2
import io.reactivex.rxjava3.core.l_2
import io.reactivex.rxjava3.core.n_2
import io.realm.Realm

class TransactionRunner(
    val worker: RealmWorker,
    val transaction: Function1<Realm, Any?>,
) : n_2, d_2 {
    /**
     * Both entry points run the same transaction on the worker thread and differ only in task mode
     * and emitter type.
     */
    override fun g(emitter: l_2) {
        worker.scheduler().scheduleDirect(TaskRunnable2(worker, 13, transaction, emitter))
    }

    override fun subscribe(emitter: b_2) {
        worker.scheduler().scheduleDirect(TaskRunnable2(worker, 10, transaction, emitter))
    }
}
