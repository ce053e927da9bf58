/*
 * Runs one of three Realm jobs for job's book, chosen by action. Action 0 rebuilds the stored
 * AnnotationCollection from every Annotation, sorts its bookmarks and posts new counts on RxBus.
 * Action 1 returns the annotations flagged isSyncRequired, converted with job.format. Any other
 * value settles those flagged annotations.
 */
package app.sync

import annotation.AnnotationUtils
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.BookCountsHolder
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection
import io.realm.Realm
import java.util.Collections

class AnnotationRealmAction(
    val job: BookSyncJob,
    val action: Int
) : (Realm) -> Any {
    override fun invoke(realm: Realm): Any {
        return when(action) {
            0 -> {
                // findFirst()!! throws when no AnnotationCollection is stored.
                val collection = realm.where(AnnotationCollection::class.java).findFirst()!!
                collection.bookmarks.clear()
                collection.highlights.clear()
                // Both lists are cleared first so refilling adds no duplicates; any type other
                // than bookmark lands in highlights.
                collection.realm.where(Annotation::class.java).findAll().forEach { annotation ->
                    if (annotation.type == "bookmark") collection.bookmarks.add(annotation)
                    else collection.highlights.add(annotation)
                }
                // Only bookmarks are sorted; highlights keep query order.
                Collections.sort(collection.bookmarks, job.store)
                RxBus.send(
                    BookCountsHolder(job.bookId, AnnotationUtils.getAnnotationCounts(realm))
                )
                Unit
            }
            1 -> {
                val annotations = job.run {
                    realm.where(Annotation::class.java)
                        .equalTo("isSyncRequired", true)
                        .findAll()
                }
                annotations.map { it.toAnnotationData(job.format) }
            }
            else -> {
                val annotations = job.run {
                    realm.where(Annotation::class.java)
                        .equalTo("isSyncRequired", true)
                        .findAll()
                }.filter { it.isValid }
                // Deleted annotations are removed from Realm, while the others stay stored with
                // their flag cleared.
                annotations.forEach { annotation ->
                    if (annotation.isDeleted) annotation.deleteFromRealm()
                    else annotation.isSyncRequired = false
                }
                Unit
            }
        }
    }
}
