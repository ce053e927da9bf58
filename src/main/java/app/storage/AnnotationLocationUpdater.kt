/*
 * Acts as a one-argument function whose work depends on the constructor: the book-and-locations
 * form remaps bookmarks in a given Realm, and the list form appends a given list to targets. Both
 * return Unit.
 */
package app.storage

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection
import io.realm.Realm
import io.realm.RealmList

class AnnotationLocationUpdater private constructor(
    val mode: Int,
    val targets: ArrayList<Any?>,
) : (Any?) -> Any? {

    constructor(book: Book, locations: ArrayList<Int>) : this(0, locations as ArrayList<Any?>)

    constructor(targets: ArrayList<Any?>) : this(1, targets)

    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val realm = p1 as Realm
                // A closed Realm cannot be queried, so an empty unsaved collection is used and the
                // loop has nothing to visit.
                val annotationCollection = if (realm.isClosed) {
                    AnnotationCollection().apply {
                        bookmarks = RealmList()
                        highlights = RealmList()
                    }
                } else {
                    realm.where(AnnotationCollection::class.java).findFirst()
                }
                // toList copies the bookmarks first, so deleting one mid-loop leaves the iteration
                // intact; a bookmark with a location gets the index findPageIndex picks from
                // targets and loses its text range, and one without is deleted.
                annotationCollection!!.bookmarks.toList().forEach {
                    it.location?.let { rawLocation ->
                        val newLocation = ImagePageSource.findPageIndex(rawLocation, targets as ArrayList<Int>)
                        it.location = newLocation
                        it.selectedTextRange = null
                    } ?: it.deleteFromRealm()
                }
            }
            else -> targets.addAll(p1 as List<*>)
        }
        return Unit
    }
}
