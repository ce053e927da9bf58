/*
 * Keeps AnnotationHelper.cache in step with events. The clear action (mode 0) drops cached counts
 * for every id in a BookDelegation, and any other mode stores the three counts carried by a
 * BookCountsHolder.
 */
package importer

import functions.ValueConsumer
import com.jalvinor.books.viewer.common.BookDelegation
import com.jalvinor.books.viewer.reader.BookCountsHolder

class AnnotationCacheUpdater(
    @JvmField val mode: Int
) : ValueConsumer<Any> {
    companion object {
        @JvmField
        val clearAction = AnnotationCacheUpdater(0)

        @JvmField
        val updateAction = AnnotationCacheUpdater(1)
    }

    override fun accept(value: Any) {
        when (this.mode) {
            0 -> {
                val event = value as BookDelegation
                event.bookIds.forEach {
                    // Ids are converted with toString, since the cache is keyed by String.
                    AnnotationHelper.cache.remove(it.toString())
                }
            }
            else -> {
                val event = value as BookCountsHolder
                val counts = event.counts
                // Each count is taken as a Number and narrowed to Int, so any numeric boxed type
                // in the triple is accepted.
                AnnotationHelper.cache[event.bookId] = AnnotationCounts(
                    (counts.first as Number).toInt(),
                    (counts.second as Number).toInt(),
                    (counts.third as Number).toInt()
                )
            }
        }
    }
}
