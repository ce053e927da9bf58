package com.jalvinor.books.viewer.reader.bom

import annotation.AnnotationComparable
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import io.realm.Realm

/**
 * The annotations of a BOM book. A highlight's range is "start,end" in raw text offsets; a
 * bookmark's location is a raw offset. Both are ordered by where they start.
 */
class HighlightAnnotationFinder(book: Book) : AnnotationComparable(book) {
    override fun sortKey(annotation: Annotation): Comparable<*> = toRawLocation(annotation)

    override fun positionOf(annotation: Annotation): Int = toRawLocation(annotation).rawOffset

    override fun findAnnotation(realm: Realm, location: String?): Annotation? {
        location ?: return null
        return realm.where(Annotation::class.java)
            .equalTo("type", "highlight")
            .equalTo("isDeleted", false)
            .equalTo("selectedTextRange", location)
            .findFirst()
    }

    /** Where the annotation starts: a bookmark's location, or the start of a highlight's range. */
    fun toRawLocation(annotation: Annotation): RawLocation {
        val text = if (annotation.type == "bookmark") annotation.location else annotation.selectedTextRange?.substringBefore(',')
        return RawLocation.fromString(text) ?: RawLocation(0)
    }

    fun highlightIndexOf(annotation: Annotation) = indexOf(annotation)

    val highlightManager
        get() = getState()

    fun highlightManager() = getState()

    fun deleteAnnotation(annotation: Annotation) = deleteAsync(annotation) {}

    fun removeAnnotation(annotation: Annotation) = deleteAnnotation(annotation)

    /** Adds a bookmark at the location, titled with the text found there. */
    fun add(location: String, title: String?) = addBookmark(location, title)
}

typealias BomAnnotationController = HighlightAnnotationFinder
