package annotation

import com.jalvinor.books.viewer.common.util.RealmNotOpenedException
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe
import io.realm.Realm

class TransactionRunner(
    val worker: RealmWorker,
    val transaction: Function1<Realm, Any?>,
) : MaybeOnSubscribe<Any>, CompletableOnSubscribe {
    /**
     * As a Maybe: runs the function on the worker thread (outside a write transaction) and emits
     * its result; a null result or a failure completes empty.
     */
    override fun subscribe(emitter: MaybeEmitter<Any>) {
        worker.scheduler().scheduleDirect {
            val result = runCatching { transaction(worker.annotationRealm) }.getOrNull()
            if (result != null) emitter.onSuccess(result) else emitter.onComplete()
        }
    }

    /**
     * As a Completable: runs the function inside a write transaction on the worker thread;
     * completes when it is committed, fails with its error, or with RealmNotOpenedException when
     * the realm was never opened.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        worker.scheduler().scheduleDirect {
            val realm = runCatching { worker.annotationRealm }.getOrNull()
            if (realm == null) {
                emitter.onError(RealmNotOpenedException())
                return@scheduleDirect
            }
            runCatching { realm.executeTransaction { transaction(it) } }
                .onSuccess { emitter.onComplete() }
                .onFailure { emitter.onError(it) }
        }
    }
}
