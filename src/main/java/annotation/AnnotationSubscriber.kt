package annotation

import autodispose2.autoDispose
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject

// kind 0: 이전 scope를 끝내고 새 scope에서 kind 1을 구독한다.
// 그 외: 어노테이션을 불러와 manager에 넘긴다.
class AnnotationSubscriber(val manager: AnnotationHighlightManager, val kind: Int) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        when (kind) {
            0 -> {
                // Completing the old subject disposes every stream bound to the previous scope
                // before a new one starts.
                manager.stateSubject.onComplete()
                manager.stateSubject = CompletableSubject.create()
                val completable = Completable.create(AnnotationSubscriber(manager, 1))
                emitter.setDisposable(completable.subscribe({}, { emitter.onError(it) }))
            }
            else -> {
                val realmProxy = manager.annotationRealmProxy
                // The query result is delivered on the main thread and dropped if the scope ends
                // first.
                // The book's highlights are read on the worker thread, frozen for the main thread.
                val single = Single.create<List<Annotation>> { query ->
                    realmProxy.scheduler().scheduleDirect {
                        runCatching { AnnotationUtils.getHighlights(realmProxy.annotationRealm).freeze().toList() }
                            .onSuccess { query.onSuccess(it) }
                            .onFailure { query.onError(it) }
                    }
                }
                single.observeOn(AndroidSchedulers.mainThread())
                    .doFinally { emitter.onComplete() }
                    .autoDispose(manager.stateSubject)
                    .subscribe { highlights -> highlights.forEach { manager.add(it) } }
            }
        }
    }
}
