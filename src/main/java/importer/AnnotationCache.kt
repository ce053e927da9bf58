package importer

/** The annotation counts already known per book id (the cache of [AnnotationHelper]). */
object AnnotationCache {
    operator fun get(bookId: String): AnnotationCounts? = AnnotationHelper.cache[bookId]
}
