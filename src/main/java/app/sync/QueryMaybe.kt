/*
 * Runs a query for job's book through a RealmWorker and reports to an RxJava emitter. k emits a
 * value obtained by running the query through TransactionRunner, while subscribe runs it in a
 * transaction and only signals completion. Both send any thrown error to onError, and use closes
 * the worker in every case.
 */
package app.sync

import annotation.RealmWorker
import annotation.TransactionRunner
import io.realm.Realm
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2
import io.reactivex.rxjava3.core.b_2
import io.reactivex.rxjava3.core.d_2

class QueryMaybe(
    val job: BookSyncJob,
    val query: (Realm) -> Any
) : d_2, C_2<Any> {
    override fun k(emitter: A_2<Any>) {
        runCatching {
            RealmWorker(job.bookId).use { worker ->
                val maybe = io.reactivex.rxjava3.internal.operators.maybe.c_2(TransactionRunner(worker, query), 0)
                val observer = io.reactivex.rxjava3.internal.observers.c_2(1)
                maybe.d(observer)
                // The !! turns a null value into a NullPointerException, which runCatching passes
                // to onError.
                observer.a()!!
            }
        }.onSuccess {
            emitter.onSuccess(it)
        }.onFailure {
            emitter.onError(it)
        }
    }

    override fun subscribe(emitter: b_2) {
        runCatching {
            RealmWorker(job.bookId).use { worker ->
                worker.runTransaction(query)
            }
        }.onSuccess {
            emitter.onComplete()
        }.onFailure {
            emitter.onError(it)
        }
    }
}
