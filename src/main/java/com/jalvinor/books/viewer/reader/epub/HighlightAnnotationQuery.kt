/*
 * Looks up, orders, positions and filters a book's annotations through the hooks that the
 * AnnotationComparable base class calls. Highlights keep their position in selectedTextRange as
 * space-separated parts. The first two parts build an EpubHighlight.Location. If that throws, the
 * error is logged and the second part alone is used. Bookmarks instead parse their location
 * string.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.realm.Case
import io.realm.Realm
import logging.ErrorLogger
import annotation.AnnotationComparable

class HighlightAnnotationQuery(
    book: Book,
    private val blacklistFilter: HighlightBlacklistFilter
) : AnnotationComparable(book) {

    companion object {
        @JvmStatic
        fun toEpubLocation(annotation: Annotation): EpubLocation {
            return if (annotation.type == "bookmark") {
                EpubLocation.fromString(annotation.location)!!
            } else {
                // For a range "a b", parts is ["a", "b"]. The catch path still reads parts[1], so
                // the range needs at least one space.
                val parts = annotation.selectedTextRange!!.split(' ')
                try {
                    EpubHighlight.Location(parts[0], parts[1])
                } catch (e: Exception) {
                    ErrorLogger.logException(e, EpubHighlight.Location::class.java)
                    EpubHighlight.Location(parts[1])
                }
            }
        }
    }

    override fun findAnnotation(annotationRealm: Realm, location: String?): Annotation? {
        location ?: return null
        // start is everything after the first colon; with no colon, indexOf gives -1 and start is
        // the whole string. end is the text after the last space. For example, "x:p1 p2" gives
        // start "p1 p2" and end "p2".
        val start = location.substring(startIndex = location.indexOf(":") + 1)
        val end = location.split(' ').last()

        // Matches the first non-deleted highlight whose range begins with start and ends with end,
        // compared case-sensitively. findFirst yields null when nothing matches.
        val annotation: Annotation? = annotationRealm.where(Annotation::class.java)
            .equalTo("type", "highlight")
            .equalTo("isDeleted", false)
            .beginsWith("selectedTextRange", start, Case.SENSITIVE)
            .endsWith("selectedTextRange", end, Case.SENSITIVE)
            .findFirst()

        // Returns a frozen, read-only copy, which Realm lets any thread read.
        return annotation?.freeze()
    }

    override fun sortKey(annotation: Annotation): Comparable<*> {
        return toEpubLocation(annotation)
    }

    /**
     * Parses the range the same way as the highlight branch of toEpubLocation but returns only
     * spineIndex. It requires selectedTextRange to be non-null.
     */
    override fun positionOf(highlight: Annotation): Int {
        val parts = highlight.selectedTextRange!!.split(' ')
        val location: EpubLocation = try {
            EpubHighlight.Location(parts[0], parts[1])
        } catch (e: Exception) {
            ErrorLogger.logException(e, EpubHighlight.Location::class.java)
            EpubHighlight.Location(parts[1])
        }
        return location.spineIndex
    }

    /**
     * Delegates to the injected filter and casts the result, so the filter must return a Boolean.
     */
    override fun isFiltered(annotation: Annotation): Boolean {
        return blacklistFilter.invoke(annotation) as Boolean
    }
}
