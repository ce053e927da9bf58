package annotation

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/**
 * Orders annotations by their position in the book, as the owner reckons it.
 */
class SortListener(val owner: AnnotationComparable) : Comparator<Annotation> {
    override fun compare(a: Annotation, b: Annotation): Int = owner.positionOf(a).compareTo(owner.positionOf(b))
}
