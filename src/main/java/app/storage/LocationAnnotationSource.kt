/*
 * Orders a comic's annotations by their location read as a whole-number page, and holds the
 * comic's page source. Realm lookup always returns null and positionOf throws, so only ordering
 * and the page source are usable here.
 */
package app.storage

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import annotation.AnnotationComparable
import io.realm.Realm

class LocationAnnotationSource(book: Book, val callback: ImagePageSource) : AnnotationComparable(book) {

    override fun findAnnotation(realm: Realm, bookId: String?): Annotation? = null

    /**
     * Locations compare as numbers, so "9" sorts before "12". A null location fails the !! check,
     * and non-numeric text makes parseInt throw NumberFormatException.
     */
    override fun sortKey(annotation: Annotation): Comparable<*> = Integer.parseInt(annotation.location!!)

    override fun positionOf(highlight: Annotation): Int {
        throw UnsupportedOperationException()
    }

    /** The comic's page source. */
    val data: ImagePageSource?
        get() = callback
}

/** The comic's annotation controller under the name the note list uses. */
typealias ComicBookAnnotationController = LocationAnnotationSource
