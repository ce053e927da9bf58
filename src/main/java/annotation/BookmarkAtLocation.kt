package annotation

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe

/**
 * Looks up, on the worker thread, the bookmark stored at a location (the first one in the given
 * order when there are several); completes empty when there is none.
 */
class BookmarkAtLocation(
    val owner: AnnotationComparable,
    val location: String,
    val comparator: Comparator<in Annotation>,
) : MaybeOnSubscribe<Annotation> {
    override fun subscribe(emitter: MaybeEmitter<Annotation>) {
        owner.worker.scheduler().scheduleDirect {
            runCatching {
                AnnotationUtils.getAnnotationCollection(owner.worker.annotationRealm)!!.bookmarks
                    .filter { !it.isDeleted && it.location == location }
                    .sortedWith(comparator)
                    .firstOrNull()
                    ?.freeze<Annotation>()
            }.onSuccess { if (it != null) emitter.onSuccess(it) else emitter.onComplete() }
                .onFailure { emitter.onError(it) }
        }
    }
}
